/*
 * Completes the share that ActionPermissionListener deferred for an interstitial: unavailable ads,
 * failed loads and closed ads all end in shareViaWhatsApp for the listener's path, and a loaded ad
 * resets the interstitial counter.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.os.Handler;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdCallback;
import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.prefs.PrefManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

class AdActionCallback implements AdCallback {

    final ActionPermissionListener listener;

    AdActionCallback(ActionPermissionListener actionPermissionListener) {
        listener = actionPermissionListener;
    }

    @Override
    public void onAdUnavailable() {
        listener.activity.shareViaWhatsApp(listener.imagePath);
    }

    @Override
    public void onAdLoadFailed() {
        listener.activity.shareViaWhatsApp(listener.imagePath);
    }

    @Override
    public void onAdLoaded() {
        // Resets the counter in memory and persists the zero under the AdManager key, so counting
        // starts over after every loaded interstitial.
        AppConstants.interstitialAdCount = 0;
        PrefManager.putInt(AdManager.interstitialAdCountKey, AppConstants.interstitialAdCount);
    }

    @Override
    public void onAdClosed() {
        // The Handler binds to the calling thread's looper and runs the share 500 ms after the ad
        // closes.
        new Handler().postDelayed(new DelayedShareRunnable(this), 500);
    }

    @Override
    public void onAdRequested() {
    }
}
