/*
 * Maps a crop-screen button index to its step; any index other than 0 and 1 rotates.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.app.Activity;
import android.view.View;

/**
 * The crop screen's buttons: 0 saves the crop, 1 goes back, 2 rotates the image by 90 degrees.
 */
class ClickHandler implements View.OnClickListener {
    final CustomCropImageActivity activity;
    final int action;

    ClickHandler(CustomCropImageActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            // The cropped bitmap goes back through the static sharedBitmap rather than the result
            // intent; RESULT_OK tells the caller to read it there.
            CustomCropImageActivity.sharedBitmap = activity.cropImageView.getCroppedImage();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (action == 1) {
            activity.finish();
        } else {
            activity.cropImageView.rotateImage(90);
        }
    }
}
