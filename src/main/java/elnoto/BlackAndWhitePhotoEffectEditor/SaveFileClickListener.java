/*
 * Handles taps on the saved image. When AdManager reports the save-view interstitial is due, it
 * shows the ad and SaveAdCallback opens the image afterwards; otherwise the image opens at once.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.view.View;

import java.io.File;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;

class SaveFileClickListener implements View.OnClickListener {
    final SaveActivity activity;
    final File file;

    SaveFileClickListener(SaveActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        if (AdManager.getInstance().shouldShowSaveViewInterstitial()) {
            AdManager.getInstance().showInterstitialAd(activity, new SaveAdCallback(this));
        } else {
            activity.openFullScreenImage(file.getAbsolutePath());
        }
    }
}
