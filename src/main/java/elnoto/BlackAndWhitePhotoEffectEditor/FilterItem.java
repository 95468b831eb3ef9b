package elnoto.BlackAndWhitePhotoEffectEditor;

/**
 * One filter of the edit screen: its lookup table image, its key and whether it is locked.
 */
public class FilterItem {
    private final int imageResId;
    private final String filterName;
    private boolean locked;

    public FilterItem(int imageResId, String filterName, boolean locked) {
        this.imageResId = imageResId;
        this.filterName = filterName;
        this.locked = locked;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getFilterName() {
        return filterName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
