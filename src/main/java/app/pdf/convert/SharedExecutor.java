/*
 * Holds one lazily created single-thread executor, so every ConvertTask runs one after another on
 * the same background thread, in submission order.
 */
package app.pdf.convert;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared single-thread executor
 */
@SuppressWarnings("squid:S2444")
public class SharedExecutor {

    private static SharedExecutor instance = null;
    private static final Object lock = new Object();

    private final Executor executor;

    private SharedExecutor(Executor executor) {
        this.executor = executor;
    }

    public static SharedExecutor getInstance() {
        // The outer check skips locking once set; the inner check stops two threads that both saw
        // null from creating two executors.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SharedExecutor(Executors.newSingleThreadExecutor());
                }
            }
        }
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }
}
