/*
 * Abstract and static-only, so it is never instantiated; its one method queues the attribute
 * upload work.
 */
package app.campaign;

import org.json.JSONObject;

import app.campaign2.AsyncTaskRunner;
import app.insights.storage.AttributeUploadTask;

public abstract class AttributeDispatch {
    /**
     * Hands the attributes to an AttributeUploadTask run through AsyncTaskRunner's pool.
     */
    public static void dispatchAttributes(JSONObject attributes) {
        AsyncTaskRunner.executeOnPool(new AttributeUploadTask(attributes));
    }
}
