package elnoto.BlackAndWhitePhotoEffectEditor.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import transformer.VerticalPageTransformer;

public class VerticalViewPager extends ViewPager {
    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installs the page transformer directly and repopulates if none was set before
        VerticalPageTransformer transformer = new VerticalPageTransformer(null);
        boolean needsPopulate = mPageTransformer == null;
        mPageTransformer = transformer;
        setChildrenDrawingOrderEnabled(true);
        D0 = 2;
        C0 = 2;
        if (needsPopulate)
            populate();
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    // Swaps the event's x and y, scaled to the view's size, so vertical swipes act as horizontal ones
    public final void swapEventAxes(MotionEvent motionEvent) {
        float width = getWidth();
        float height = getHeight();
        // Example: on a 100x200 view, a touch at (50, 20) becomes (10, 100).
        motionEvent.setLocation((motionEvent.getY() / height) * width, (motionEvent.getX() / width) * height);
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public final boolean canScrollVertically(int direction) {
        // Pages still move along ViewPager's internal horizontal axis, so that check answers for
        // vertical scrolling.
        return super.canScrollHorizontally(direction);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        try {
            this.swapEventAxes(motionEvent);
            boolean intercept = super.onInterceptTouchEvent(motionEvent);
            // Swapping again restores the original coordinates, because the mapping is its own
            // inverse, so later handlers see the event unchanged, also when the intercept throws.
            this.swapEventAxes(motionEvent);
            return intercept;
        } catch (Exception e) {
            this.swapEventAxes(motionEvent);
            return false;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        this.swapEventAxes(motionEvent);
        boolean touch = super.onTouchEvent(motionEvent);
        this.swapEventAxes(motionEvent);
        return touch;
    }
}
