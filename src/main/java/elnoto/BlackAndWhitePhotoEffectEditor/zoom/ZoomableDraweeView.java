package elnoto.BlackAndWhitePhotoEffectEditor.zoom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeView;

/**
 * A DraweeView (Fresco or Glide may fill it) whose drawing zooms by pinch, pans with one finger
 * while zoomed, and toggles zoom on double tap through the tap listener.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private float lastX, lastY;
    private boolean panning;
    private boolean allowTouchInterceptionWhileZoomed = true;
    private final ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                zoomBy(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        setTapListener(new TapGestureListener(this));
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapDetector = new GestureDetector(getContext(), listener);
    }

    /**
     * When false, a zoomed view keeps its parent (the pager) from taking the swipe.
     */
    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        allowTouchInterceptionWhileZoomed = allow;
    }

    /**
     * Zooms in around the point when at full view, else back to full view.
     */
    void toggleZoom(float x, float y) {
        zoomBy(scale > 1f ? 1f / scale : DOUBLE_TAP_SCALE, x, y);
    }

    private void zoomBy(float factor, float x, float y) {
        scale *= factor;
        if (scale <= 1f) {
            scale = 1f;
            matrix.reset();
        } else {
            matrix.postScale(factor, factor, x, y);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // Panning follows one finger and stops once a second finger comes down, until the next
        // touch begins.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            panning = true;
        } else if (event.getPointerCount() > 1) {
            panning = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && panning && scale > 1f) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        if (scale > 1f && !allowTouchInterceptionWhileZoomed && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
