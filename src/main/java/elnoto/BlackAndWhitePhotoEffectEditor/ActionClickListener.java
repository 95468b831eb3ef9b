/*
 * Maps one button index to its action. Index 0 closes the activity at once, while 1 to 3 go
 * through showAdThenAction, so an interstitial may show before the black-and-white, share or
 * download action runs.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.view.View;

/**
 * The full-screen wallpaper buttons: 0 back, 1 black and white, 2 share, 3 download.
 */
class ActionClickListener implements View.OnClickListener {
    final WallpaperFullScreenActivity activity;
    final int button;

    ActionClickListener(WallpaperFullScreenActivity activity, int button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (button == 0) {
            activity.finish();
        } else if (button == 1) {
            WallpaperFullScreenActivity.showAdThenAction(activity, WallpaperAction.BLACK_AND_WHITE);
        } else if (button == 2) {
            WallpaperFullScreenActivity.showAdThenAction(activity, WallpaperAction.SHARE);
        } else {
            WallpaperFullScreenActivity.showAdThenAction(activity, WallpaperAction.DOWNLOAD);
        }
    }
}
