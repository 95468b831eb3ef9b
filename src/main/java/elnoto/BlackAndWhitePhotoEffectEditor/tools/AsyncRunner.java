/*
 * Runs a caller's three-step callback through AsyncTask. onStart runs on the UI thread before the
 * work, runInBackground runs on the shared thread pool, and onResult then receives the returned
 * Object on the UI thread. Each execute call builds a new task, so one runner can be executed
 * repeatedly and its runs may overlap.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.tools;

import android.os.AsyncTask;

public class AsyncRunner {
    private final AsyncCallback callback;

    public AsyncRunner(AsyncCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        // THREAD_POOL_EXECUTOR lets tasks run in parallel instead of queueing them on AsyncTask's
        // serial default. executeOnExecutor must be called from the UI thread.
        new CallbackAsyncTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface AsyncCallback {
        void onStart();

        /**
         * The result is passed to onResult untyped, so the callback must cast it itself. A null
         * return arrives as null.
         */
        Object runInBackground();

        void onResult(Object result);
    }

    private class CallbackAsyncTask extends AsyncTask<Void, Void, Object> {

        private final AsyncCallback callback;

        CallbackAsyncTask(AsyncCallback callback) {
            this.callback = callback;
        }

        @Override
        public Object doInBackground(Void... voids) {
            return callback.runInBackground();
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            callback.onResult(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            callback.onStart();
        }
    }
}
