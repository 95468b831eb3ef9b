package app.pdf.convert;

/**
 * Notifies the listener of the written pdf file
 */
class SuccessNotifier implements Runnable {

    final ConvertTask task;

    SuccessNotifier(ConvertTask task) {
        this.task = task;
    }

    /**
     * Runs on the main thread after the document and stream were closed.
     */
    @Override
    public void run() {
        task.listener.onSuccess(task.outputFile.getPath());
    }


}
