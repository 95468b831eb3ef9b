/*
 * Load callback for the interstitial: on success it stores the ad in the activity's interstitialAd
 * field for later use. A failed load leaves that field unchanged, since onAdFailedToLoad is not
 * overridden.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the preloaded interstitial in the activity's interstitialAd field.
 */
class AdLoadListener extends InterstitialAdLoadCallback {
    final WallpaperFullScreenActivity activity;

    AdLoadListener(WallpaperFullScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.interstitialAd = ad;
    }
}
