package elnoto.BlackAndWhitePhotoEffectEditor.zoom;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap toggles the view's zoom; subclasses add what a single tap does.
 */
public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ZoomableDraweeView view;

    public TapGestureListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        view.toggleZoom(e.getX(), e.getY());
        return true;
    }
}
