package elnoto.BlackAndWhitePhotoEffectEditor;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdCallback;

/**
 * Opens the full-screen image after the interstitial is dismissed, closed or fails. A skipped ad
 * opens nothing.
 */
class SaveAdCallback implements AdCallback {
    private final SaveFileClickListener listener;

    SaveAdCallback(SaveFileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdDismissed() {
        listener.activity.openFullScreenImage(listener.file.getAbsolutePath());
    }

    @Override
    public void onAdClosed() {
        listener.activity.openFullScreenImage(listener.file.getAbsolutePath());
    }

    @Override
    public void onAdFailed() {
        listener.activity.openFullScreenImage(listener.file.getAbsolutePath());
    }

    @Override
    public void onAdSkipped() {

    }
}
