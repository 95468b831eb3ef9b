package app.pdf.convert;

/**
 * Notifies the listener when the image could not be decoded
 */
class CancelNotifier implements Runnable {

    final ConvertTask task;

    CancelNotifier(ConvertTask task) {
        this.task = task;
    }

    /**
     * Posted when the image decodes to null. A set cancelled flag is reported in place of the
     * error.
     */
    @Override
    public void run() {
        if (task.converter.cancelled) {
            task.listener.onCancelled();
        } else {
            task.listener.onError(new RuntimeException("Error in File"));
        }
    }
}
