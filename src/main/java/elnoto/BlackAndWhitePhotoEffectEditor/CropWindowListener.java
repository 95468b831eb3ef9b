package elnoto.BlackAndWhitePhotoEffectEditor;

import android.util.Size;

import com.canhub.cropper.CropImageView;

/**
 * Shows the size of the crop, in pixels of the image as rotated, as "W x H".
 */
class CropWindowListener implements CropImageView.OnSetCropWindowChangeListener {
    final CustomCropImageActivity activity;

    CropWindowListener(CustomCropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCropWindowChanged() {
        Size size = activity.cropImageView.expectedImageSize();
        if (size != null) {
            activity.expectedImageSizeText.setText(size.getWidth() + " x " + size.getHeight());
        }
    }
}
