package elnoto.BlackAndWhitePhotoEffectEditor;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Every wallpaper takes one span of the grid.
 */
class WallPaperSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public int getSpanSize(int position) {
        return 1;
    }
}
