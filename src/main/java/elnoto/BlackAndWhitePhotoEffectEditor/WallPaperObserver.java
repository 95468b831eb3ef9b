package elnoto.BlackAndWhitePhotoEffectEditor;

import android.view.View;

import java.util.List;

import elnoto.BlackAndWhitePhotoEffectEditor.prefsessions.AdCountPrefs;
import io.reactivex.observers.DisposableObserver;
import model.WallpaperItem;

/**
 * Shows a fetched page of wallpapers. An empty page or a failed fetch falls back to the saved
 * list.
 */
class WallPaperObserver extends DisposableObserver<List<WallpaperItem>> {
    final WallPaperListActivity activity;

    // isRefresh is the caller's flag; a page is shown the same way either way.
    WallPaperObserver(WallPaperListActivity activity, boolean isRefresh) {
        this.activity = activity;
    }

    @Override
    public void onNext(List<WallpaperItem> page) {
        if (page.isEmpty()) {
            WallPaperListActivity.loadSavedWallpapers(activity, false);
            return;
        }
        activity.wallpapers.addAll(page);
        AdCountPrefs.saveWallpapers(activity.wallpapers);
        activity.adapter.notifyDataSetChanged();
        activity.progressBar.setVisibility(View.GONE);
        activity.noStatusText.setVisibility(View.GONE);
        activity.hasLoaded = true;
        activity.loading = false;
    }

    @Override
    public void onError(Throwable e) {
        WallPaperListActivity.loadSavedWallpapers(activity, true);
    }

    @Override
    public void onComplete() {
    }
}
