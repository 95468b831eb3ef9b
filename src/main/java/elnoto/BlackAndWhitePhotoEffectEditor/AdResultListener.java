/*
 * Connects interstitial ad outcomes to the PDF conversion result. If no ad is available or loading
 * fails, it opens the result at once. On load it raises the shared PDF interstitial counter and
 * saves it. On close it posts a delayed task that opens the result. It reads the activity, source
 * path and file name from the ConvertCallback it holds.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.os.Handler;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdCallback;
import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;
import elnoto.BlackAndWhitePhotoEffectEditor.prefs.PrefManager;
import elnoto.BlackAndWhitePhotoEffectEditor.tools.AppConstants;

class AdResultListener implements AdCallback {
    /**
     * Supplies the activity, source image path and PDF file name for every result call.
     */
    final ConvertCallback callback;
    /**
     * Path of the finished PDF, taken from ConvertCallback.onSuccess.
     */
    final String outputPath;

    AdResultListener(ConvertCallback callback, String outputPath) {
        this.callback = callback;
        this.outputPath = outputPath;
    }

    @Override
    public void onAdUnavailable() {

        this.callback.activity.showConversionResult(callback.filePath, outputPath, callback.fileName);
    }

    @Override
    public void onAdLoadFailed() {
        this.callback.activity.showConversionResult(callback.filePath, outputPath, callback.fileName);
    }

    @Override
    public void onAdLoaded() {
        // The in-memory counter and the saved preference are updated together, so a restart
        // resumes from the same count.
        AppConstants.pdfInterstitialAdCount += 1;
        PrefManager.putInt(
                AdManager.pdfInterstitialAdCountKey,
                AppConstants.pdfInterstitialAdCount
        );
    }

    /**
     * A shown ad never opens the result itself; only its closing does.
     */
    @Override
    public void onAdClosed() {
        // Short delay before opening the result screen
        new Handler().postDelayed(
                new DelayedResultRunnable(this),
                500L
        );
    }

    @Override
    public void onAdRequested() {

    }
}
