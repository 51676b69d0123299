package task;

/**
 * Work run by {@link TaskExecutor}: doInBackground off the main thread, then onPostExecute with
 * its result on the main thread.
 */
public abstract class BackgroundTask<A, B> {

    protected abstract B doInBackground();

    protected void onPostExecute(B result) {
    }
}
