/*
 * Watches the wallpaper grid's scrolling. When the last item comes into view, it sets the
 * activity's loading flag, advances the page counter and asks for the next page.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolling down to the last wallpaper fetches the next page, one page at a time.
 */
class WallPaperScrollListener extends RecyclerView.OnScrollListener {
    final WallPaperListActivity activity;
    final GridLayoutManager manager;

    WallPaperScrollListener(WallPaperListActivity activity, GridLayoutManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dy > 0 ignores upward scrolls and layout passes. The loading flag blocks repeat requests
        // until it is cleared, as WallPaperObserver does when a page arrives.
        if (dy > 0 && !activity.loading && manager.findLastVisibleItemPosition() == manager.getItemCount() - 1) {
            activity.loading = true;
            activity.page++;
            activity.fetchWallpapers(true);
        }
    }
}
