/*
 * Forwards a ViewPager's page selections to a one-method listener, so callers need not write a
 * full page change listener.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.tools;

import androidx.viewpager.widget.ViewPager;

public class PagerHelper {

    public interface ToolbarToggleListener {
        void onPageChanged(int position);
    }

    /**
     * Tells the listener of every page selection.
     */
    public static void attachToolbarToggle(ViewPager pager, ToolbarToggleListener listener) {
        // This adds a listener rather than replacing one, so each call stacks another on the
        // pager.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPageChanged(position);
            }
        });
    }
}
