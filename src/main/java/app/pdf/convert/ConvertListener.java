package app.pdf.convert;

/**
 * Callbacks of a pdf conversion
 */
public interface ConvertListener {
    void onStart();

    void onError(Throwable error);

    void onCancelled();

    /**
     * Posted to the main thread; max is step * 4 + 1, which is 5 per conversion.
     */
    void onProgress(int current, int max);

    void onSuccess(String outputFile);
}
