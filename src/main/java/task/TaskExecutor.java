/*
 * Runs BackgroundTask work on one shared worker thread and posts each result to the main looper.
 * getInstance creates the instance on first use. Because there is a single worker, tasks run
 * strictly in the order they are executed, and their onPostExecute calls reach the main thread in
 * that same order.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background tasks one after another on a single worker thread and hands each result back
 * to the main thread.
 */
public class TaskExecutor {

    private static TaskExecutor instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * synchronized, so two threads calling first at the same time still get a single instance.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public <A, B> void execute(final BackgroundTask<A, B> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final B result = task.doInBackground();
                // Posting to the main handler means onPostExecute runs on the main thread, after
                // messages already queued there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(result);
                    }
                });
            }
        });
    }
}
