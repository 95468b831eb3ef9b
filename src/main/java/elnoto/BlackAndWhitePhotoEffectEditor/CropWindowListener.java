package elnoto.BlackAndWhitePhotoEffectEditor;

import android.graphics.Rect;

import com.canhub.cropper.CropImageView;

/**
 * Shows the size of the crop, in pixels of the image, as "W x H".
 */
class CropWindowListener implements CropImageView.OnSetCropWindowChangeListener {
    final CustomCropImageActivity activity;

    CropWindowListener(CustomCropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCropWindowChanged() {
        Rect cropRect = activity.cropImageView.getCropRect();
        if (cropRect != null) {
            activity.expectedImageSizeText.setText(cropRect.width() + " x " + cropRect.height());
        }
    }
}
