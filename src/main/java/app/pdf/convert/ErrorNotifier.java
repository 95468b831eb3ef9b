/*
 * Runs on the main thread through the converter's handler after ConvertTask fails to build the
 * page, reporting cancellation if the cancelled flag is set, else the error.
 */
package app.pdf.convert;

/**
 * Notifies the listener of an error while building the page
 */
@SuppressWarnings("squid:S2166")
class ErrorNotifier implements Runnable {
    final ConvertTask task;
    final Throwable error;

    ErrorNotifier(ConvertTask task, Throwable error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        if (task.converter.cancelled) {
            task.listener.onCancelled();
        } else {
            task.listener.onError(error);
        }
        // Removes any output file already at that path.
        if (task.outputFile.exists()) {
            task.outputFile.delete();
        }
    }

}
