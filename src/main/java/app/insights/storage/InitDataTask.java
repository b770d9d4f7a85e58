/*
 * Background task that turns an init response into cached init data and hands the result to a
 * callback on the main thread. doInBackground reads the response's data object. If that object has
 * a patchString, it applies the patch to initDataJson; otherwise it uses the data object as is. It
 * then clears the cache and inserts a row holding the result, its initCacheTTL (0 when absent) and
 * the current time. onPostExecute passes patchedData to the callback; after an error, that is
 * whatever was last assigned. loadInitData reads the cached row and returns null on any exception.
 */
package app.insights.storage;

import android.os.AsyncTask;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import app.campaign.Plotline;
import so.plotline.insights.Database.UserDatabase;
import app.debug.DebugLog;
import jsonpatch.JsonPatch;
import network.JsonResultCallback;

public class InitDataTask extends AsyncTask<Void, Void, Void> {
    public final String initDataJson;
    public final JSONObject initData;
    public final JsonResultCallback callback;
    /**
     * Starts as an empty object, so the callback gets a non-null object even when parsing fails
     * before any assignment.
     */
    public JSONObject patchedData = new JSONObject();

    public InitDataTask(String initDataJson, JSONObject initData, JsonResultCallback callback) {
        this.initDataJson = initDataJson;
        this.initData = initData;
        this.callback = callback;
    }

    public static InitData loadInitData() {
        try {
            Plotline core = Plotline.getInstance();
            UserDatabase roomDB = core.getDatabase();
            InitDataDao initCache = roomDB.getInitCache();
            return initCache.getInitData();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            JSONObject json = initData.getJSONObject("data");
            if(json.has("patchString")){
                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(initDataJson);
                JsonPatch jsonPatch = JsonPatch.parse(json.getString("patchString"));
                JsonElement patchedResult = jsonPatch.apply(element);
                patchedData = new JSONObject(patchedResult.toString());
                DebugLog.log("Patching Init Data with Patch String");
            } else {
                patchedData = json;
                DebugLog.log("Using Init Data Completely");
            }
            Plotline core = Plotline.getInstance();
            UserDatabase roomDB = core.getDatabase();
            InitDataDao initCache = roomDB.getInitCache();
            initCache.clearInitData();
            InitData cachedInit = new InitData();
            cachedInit.initData = patchedData.toString();
            cachedInit.ttl = patchedData.optLong("initCacheTTL", 0);
            cachedInit.lastInitTime = System.currentTimeMillis();
            initCache.insertInitData(cachedInit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onPostExecute(Void result) {
        callback.onResult(patchedData);
        super.onPostExecute(result);
    }
}
