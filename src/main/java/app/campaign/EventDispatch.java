package app.campaign;

import org.json.JSONObject;

import app.campaign2.AsyncTaskRunner;
import app.insights.storage.AttributeUploadTask;

public abstract class EventDispatch {
    /**
     * Hands the data to an AttributeUploadTask run through AsyncTaskRunner's pool.
     */
    public static void dispatchEvent(JSONObject data) {
        AttributeUploadTask runnable = new AttributeUploadTask(data);
        AsyncTaskRunner.executeOnPool(runnable);
    }
}
