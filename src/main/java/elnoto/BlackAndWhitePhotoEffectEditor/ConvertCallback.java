/*
 * Gets conversion events from the PDF converter for one image and updates the calling activity.
 * onStart hides the buttons behind a progress bar, and onError and onCancelled swap them back.
 * onSuccess either opens the result directly or first sends it through an interstitial ad, whose
 * listener later calls the same activity method.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.view.View;
import android.widget.Toast;

import app.pdf.convert.ConvertListener;

import elnoto.BlackAndWhitePhotoEffectEditor.ad_setup.AdManager;

class ConvertCallback implements ConvertListener {
    final ImageToPdfActivity activity;
    /**
     * Source image path. showConversionResult treats a null value here as a failed conversion.
     */
    final String filePath;
    /**
     * Name of the generated PDF, passed on to the review screen.
     */
    final String fileName;

    ConvertCallback(ImageToPdfActivity activity,
                    String filePath,
                    String fileName) {
        this.activity = activity;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public void onStart() {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.buttonsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onProgress(int current, int max) {

    }

    @Override
    public void onSuccess(String outputPath) {
        // On the ad route the progress bar stays visible until the ad listener or its delayed task
        // calls showConversionResult, which restores the buttons.
        if (AdManager.getInstance().shouldShowPdfInterstitial()) {
            AdManager.getInstance().showInterstitialAd(activity,
                    new AdResultListener(this, outputPath));
        } else {
            activity.showConversionResult(filePath, outputPath, fileName);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // The throwable is not shown, so every failure gives the same generic message.
        Toast.makeText(activity, "Please try again later", Toast.LENGTH_SHORT).show();
        activity.progressBar.setVisibility(View.GONE);
        activity.buttonsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelled() {
        activity.progressBar.setVisibility(View.GONE);
        activity.buttonsLayout.setVisibility(View.VISIBLE);
    }


}
