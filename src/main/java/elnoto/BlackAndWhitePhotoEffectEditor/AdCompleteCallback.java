/*
 * Bridges AdCallback to the activity: the three ending outcomes each call onActionSelected with
 * the stored action. The user's choice therefore runs whether the ad was unavailable, failed to
 * load, or was shown and closed.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdCallback;

/**
 * Runs the chosen wallpaper action once the interstitial path ends, whether or not an ad showed.
 */
class AdCompleteCallback implements AdCallback {
    final WallpaperFullScreenActivity activity;
    final WallpaperAction action;

    AdCompleteCallback(WallpaperFullScreenActivity activity, WallpaperAction action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onAdUnavailable() {
        activity.onActionSelected(action);
    }

    /**
     * Intermediate step; running the action here as well would run it a second time when the ad
     * later closes.
     */
    @Override
    public void onAdRequested() {
    }

    @Override
    public void onAdLoadFailed() {
        activity.onActionSelected(action);
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClosed() {
        activity.onActionSelected(action);
    }
}
