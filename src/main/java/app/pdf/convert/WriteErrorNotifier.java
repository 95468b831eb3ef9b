/*
 * Runs on the main thread after ConvertTask catches an IOException or OutOfMemoryError while
 * writing the pdf, reporting cancellation if flagged, else the error.
 */
package app.pdf.convert;

/**
 * Notifies the listener of an error while writing the pdf file
 */
@SuppressWarnings({"squid:S2166","squid:S1166","squid:ClassVariationCheck"})
class WriteErrorNotifier implements Runnable {

    final ConvertTask task;
    final Throwable error;

    WriteErrorNotifier(ConvertTask task, Throwable error) {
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

        // Deletes a partly written file so no broken pdf stays at that path.
        if (task.outputFile.exists()) {
            task.outputFile.delete();
        }
    }
}
