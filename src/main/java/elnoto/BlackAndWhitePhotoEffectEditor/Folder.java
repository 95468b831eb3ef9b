package elnoto.BlackAndWhitePhotoEffectEditor;

import java.util.ArrayList;

/**
 * One day of saved images: the day's title and the paths of its images. Both getter pairs return
 * the same values.
 */
public class Folder {
    private final String title;
    private final ArrayList<String> images;

    public Folder(String title, ArrayList<String> images) {
        this.title = title;
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return title;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<String> getImageList() {
        return images;
    }
}
