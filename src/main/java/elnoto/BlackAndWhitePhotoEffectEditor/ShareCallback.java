package elnoto.BlackAndWhitePhotoEffectEditor;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;

import elnoto.BlackAndWhitePhotoEffectEditor.tools.AsyncRunner;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.ShareHelper;

/**
 * Downloads the current wallpaper into the cache, then crops it for the black-and-white editor
 * (isDownloadShare) or shares it.
 */
class ShareCallback implements AsyncRunner.AsyncCallback {
    final WallpaperFullScreenActivity activity;
    final boolean isDownloadShare;

    ShareCallback(WallpaperFullScreenActivity activity, boolean isDownloadShare) {
        this.activity = activity;
        this.isDownloadShare = isDownloadShare;
    }

    @Override
    public void onStart() {
    }

    @Override
    public Object runInBackground() {
        // Null when the download or the write fails.
        try {
            Bitmap bitmap = Glide.with(activity).asBitmap().load(WallpaperFullScreenActivity.getCurrentWallpaper(activity).getImageUrl()).submit().get();
            File file = new File(activity.getCacheDir(), "wallpaper.jpg");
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
        } else if (isDownloadShare) {
            WallpaperFullScreenActivity.startCrop(activity, Uri.fromFile((File) result));
        } else {
            new ShareHelper().shareFile(activity, ((File) result).getAbsolutePath(), false);
        }
    }
}
