/*
 * AsyncRunner task for the download button. runInBackground writes the current wallpaper to a file
 * in the app folder, named by ShareHelper, and returns what downloadCurrentWallpaper returns.
 * onResult hides the progress dialog and reports success or failure.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.widget.Toast;

import java.io.File;

import elnoto.BlackAndWhitePhotoEffectEditor.tools.AsyncRunner;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.ShareHelper;

/**
 * Downloads the current wallpaper into the app's Pictures folder.
 */
class LoadCallback implements AsyncRunner.AsyncCallback {
    final WallpaperFullScreenActivity activity;

    LoadCallback(WallpaperFullScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public Object runInBackground() {
        return WallpaperFullScreenActivity.downloadCurrentWallpaper(activity, new File(ImageUtils.getAppFolderPath(), new ShareHelper().generateFileName()));
    }

    @Override
    public void onResult(Object result) {
        activity.dismissProgress();
        // Null is the only failure signal checked; any other return counts as downloaded.
        if (result == null) {
            Toast.makeText(activity, R.string.something_wrong_try_again, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Wallpaper downloaded", Toast.LENGTH_SHORT).show();
        }
    }
}
