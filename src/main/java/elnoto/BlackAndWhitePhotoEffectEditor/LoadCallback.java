package elnoto.BlackAndWhitePhotoEffectEditor;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;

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
        // Null when the download or the write fails.
        try {
            Bitmap bitmap = Glide.with(activity).asBitmap().load(WallpaperFullScreenActivity.getCurrentWallpaper(activity).getImageUrl()).submit().get();
            File file = new File(ImageUtils.getAppFolderPath(), new ShareHelper().generateFileName());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onResult(Object result) {
        activity.dismissProgress();
        if (result == null) {
            Toast.makeText(activity, R.string.something_wrong_try_again, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Wallpaper downloaded", Toast.LENGTH_SHORT).show();
        }
    }
}
