package elnoto.BlackAndWhitePhotoEffectEditor;

import android.app.Dialog;
import android.view.View;

/**
 * Rows of the wallpaper dialogs. Each closes the dialog; 0 to 2 then set the wallpaper (home, lock,
 * both) and 3 downloads it.
 */
class DialogActionListener implements View.OnClickListener {
    final WallpaperFullScreenActivity activity;
    final Dialog dialog;
    final int row;

    DialogActionListener(WallpaperFullScreenActivity activity, Dialog dialog, int row) {
        this.activity = activity;
        this.dialog = dialog;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (row <= 2) {
            WallpaperFullScreenActivity.setAsWallpaper(activity, row);
        } else if (row == 3) {
            WallpaperFullScreenActivity.saveCurrentWallpaper(activity);
        }
    }
}
