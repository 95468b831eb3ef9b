package elnoto.BlackAndWhitePhotoEffectEditor;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdCallback;

/**
 * Opens the full-screen image when the interstitial is unavailable, closed or fails to load. A
 * request opens nothing.
 */
class SaveAdCallback implements AdCallback {
    private final SaveFileClickListener listener;

    SaveAdCallback(SaveFileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdUnavailable() {
        listener.activity.openFullScreenImage(listener.file.getAbsolutePath());
    }

    @Override
    public void onAdClosed() {
        listener.activity.openFullScreenImage(listener.file.getAbsolutePath());
    }

    @Override
    public void onAdLoadFailed() {
        listener.activity.openFullScreenImage(listener.file.getAbsolutePath());
    }

    @Override
    public void onAdRequested() {

    }
}
