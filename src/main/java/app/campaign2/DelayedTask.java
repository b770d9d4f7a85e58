package app.campaign2;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * An AsyncTask implementation for executing a Runnable action after a specified delay.
 *
 */
public class DelayedTask extends AsyncTask<Void, Void, Void> {
    public Runnable action;
    public Integer delaySeconds;


    /**
     * Constructs a new DelayedTask.
     *
     * @param action The Runnable to be executed after the delay.
     * @param delaySeconds The delay before the action is executed, in seconds.
     */
    public DelayedTask(Runnable action, Integer delaySeconds) {
        this.action = action;
        this.delaySeconds = delaySeconds;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Delay for the specified number of seconds
            Thread.sleep(this.delaySeconds * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (this.action != null) {
            // Execute the Runnable on the UI thread
            new Handler(Looper.getMainLooper()).post(this.action);
        }
    }
}
