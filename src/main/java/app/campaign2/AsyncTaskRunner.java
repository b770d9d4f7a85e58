/*
 * Starts an AsyncTask on AsyncTask's shared parallel thread pool, logging instead of throwing when
 * the submission fails, such as for a task that has already started.
 */
package app.campaign2;

import android.os.AsyncTask;

import app.debug.DebugLog;

public abstract class AsyncTaskRunner {
    public static void executeOnPool(AsyncTask<Void, ?, ?> task) {
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e ) {
            DebugLog.log("Task submission failed:" + e);
        } catch (Throwable ex) {
            ex.printStackTrace();

        }
    }
}
