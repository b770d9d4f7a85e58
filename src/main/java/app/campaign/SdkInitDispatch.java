/*
 * Abstract and static-only, so it is never instantiated; it hands SDK start-up, with the caller's
 * context, token and user id, to a pooled task.
 */
package app.campaign;

import android.content.Context;

import app.campaign2.AsyncTaskRunner;
import app.campaign2.SdkInitTask;

public abstract class SdkInitDispatch {
    /**
     * Starts SdkInitTask with the token and user id on AsyncTaskRunner's pool.
     */
    public static void dispatchInit(Context context, String token, String userId) {
        AsyncTaskRunner.executeOnPool(new SdkInitTask(context, token, userId));
    }
}
