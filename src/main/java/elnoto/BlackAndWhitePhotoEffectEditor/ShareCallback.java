/*
 * AsyncRunner task shared by the black-and-white and share buttons. runInBackground fetches the
 * current wallpaper into a fixed cache file. onResult hides the progress dialog and either opens
 * the crop screen on that file or hands its path to ShareHelper; a null result shows only a toast.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import elnoto.BlackAndWhitePhotoEffectEditor.tools.AsyncRunner;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.ShareHelper;

/**
 * Downloads the current wallpaper into the cache, then crops it for the black-and-white editor
 * (cropForEditor) or shares it.
 */
class ShareCallback implements AsyncRunner.AsyncCallback {
    final WallpaperFullScreenActivity activity;
    final boolean cropForEditor;

    ShareCallback(WallpaperFullScreenActivity activity, boolean cropForEditor) {
        this.activity = activity;
        this.cropForEditor = cropForEditor;
    }

    @Override
    public void onStart() {
    }

    @Override
    public Object runInBackground() {
        // The fixed file name means each run replaces the copy cached by the previous one.
        return WallpaperFullScreenActivity.downloadCurrentWallpaper(activity, new File(activity.getCacheDir(), "wallpaper.jpg"));
    }

    @Override
    public void onResult(Object result) {
        activity.dismissProgress();
        if (result == null) {
            Toast.makeText(activity, R.string.something_wrong_try_again, Toast.LENGTH_SHORT).show();
        } else if (cropForEditor) {
            // The result is cast to File, so on success downloadCurrentWallpaper must return the
            // File it wrote.
            WallpaperFullScreenActivity.startCrop(activity, Uri.fromFile((File) result));
        } else {
            new ShareHelper().shareFile(activity, ((File) result).getAbsolutePath(), false);
        }
    }
}
