/*
 * Runnable that AdActionCallback posts after an ad closes; when it runs, it shares the listener's
 * image through the activity's shareViaWhatsApp.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

class DelayedShareRunnable implements Runnable {

    final AdActionCallback callback;

    DelayedShareRunnable(AdActionCallback adActionCallback) {
        callback = adActionCallback;
    }

    @Override
    public void run() {
        callback.listener.activity.shareViaWhatsApp(this.callback.listener.imagePath);
    }
}
