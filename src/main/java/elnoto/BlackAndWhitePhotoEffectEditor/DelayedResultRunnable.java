package elnoto.BlackAndWhitePhotoEffectEditor;

/**
 * Runs from the delayed post in onAdClosed. It opens the result with the same values as the
 * no-ad branch.
 */
class DelayedResultRunnable implements Runnable {

    final AdResultListener listener;

    DelayedResultRunnable(AdResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        listener.callback.activity.showConversionResult(listener.callback.filePath, listener.outputPath, listener.callback.fileName);
    }
}
