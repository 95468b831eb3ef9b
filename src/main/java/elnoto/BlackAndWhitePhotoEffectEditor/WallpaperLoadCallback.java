/*
 * AsyncRunner task behind the set-wallpaper rows. runInBackground downloads the current wallpaper
 * as a Bitmap and hands it to WallpaperManager, returning true on success and false if any step
 * throws. onResult hides the progress dialog and shows a toast with the outcome.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import elnoto.BlackAndWhitePhotoEffectEditor.tools.AsyncRunner;

/**
 * Downloads the current wallpaper and sets it: type 0 on the home screen, 1 on the lock screen,
 * 2 on both.
 */
class WallpaperLoadCallback implements AsyncRunner.AsyncCallback {
    final WallpaperFullScreenActivity activity;
    final int type;

    WallpaperLoadCallback(WallpaperFullScreenActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onStart() {
    }

    @Override
    public Object runInBackground() {
        try {
            Bitmap bitmap = WallpaperFullScreenActivity.downloadCurrentWallpaper(activity);
            WallpaperManager manager = WallpaperManager.getInstance(activity);
            // Before Android 7 there is one wallpaper for both screens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Example: type 1 gives FLAG_LOCK, while type 2 or any value besides 0 and 1 gives
                // both flags ORed together.
                int which = type == 0 ? WallpaperManager.FLAG_SYSTEM : type == 1 ? WallpaperManager.FLAG_LOCK
                        : WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
                // A null visibleCropHint uses the whole bitmap, and allowBackup true lets the
                // system back the wallpaper up.
                manager.setBitmap(bitmap, null, true, which);
            } else {
                // type is ignored on this path because only the single shared wallpaper can be
                // set.
                manager.setBitmap(bitmap);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onResult(Object result) {
        activity.dismissProgress();
        // Boolean.TRUE.equals also treats a null result as failure.
        if (Boolean.TRUE.equals(result)) {
            Toast.makeText(activity, "Wallpaper set", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.something_wrong_try_again, Toast.LENGTH_SHORT).show();
        }
    }
}
