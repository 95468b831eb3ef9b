package elnoto.BlackAndWhitePhotoEffectEditor.ad_setup;

/**
 * The outcomes of AdManager.showInterstitialAd. A call ends in onAdUnavailable, onAdLoadFailed or,
 * after a shown ad is dismissed, onAdClosed.
 */
public interface AdCallback {
    /**
     * No network, ads switched off, the setup threw, or the loaded ad failed to show.
     */
    void onAdUnavailable();

    /**
     * Called before the ad is requested.
     */
    void onAdRequested();

    void onAdLoadFailed();

    /**
     * The ad loaded and is about to show.
     */
    void onAdLoaded();

    /**
     * The shown ad was dismissed.
     */
    void onAdClosed();
}
