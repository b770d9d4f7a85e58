/*
 * Sends DOM queries to a WebView by loading javascript: URLs, and keeps each caller's
 * ScriptCallback in pendingCallbacks under a fresh random id that the script hands back to
 * window.PlotlineNative. All three request methods follow the same steps: pick an id, give up if
 * the map already holds more than 10 entries, store the callback, then post the script to the
 * WebView's thread. One script returns every visible element with an id. One returns a single
 * element's position on a matching host. One filters a list of FlowElement descriptors down to
 * those on screen. A single lazily created instance holds the WebView, the ready flag, the user id
 * and the callback map, and webView must be set before any request, since each request
 * dereferences it.
 */
package app.debug;

import app.campaign.Plotline;

import app.capture.FlowElement;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs DOM queries in a WebView through javascript: URLs. Each script reports back by calling
 * window.PlotlineNative with the request's callback id, and the ScriptCallback for that request
 * is held in pendingCallbacks under that id.
 */
public class PlotlineJsBridge {

    /**
     * Called with a request's elements as a JSONArray; the scripts below send their results to
     * window.PlotlineNative as JSON text, tagged with the callback id.
     */
    public interface ScriptCallback {
        void onResult(JSONArray elements);
    }

    /**
     * Shared instance, created lazily by getInstance; every static request method reaches its
     * state through it.
     */
    public static PlotlineJsBridge instance = null;

    /**
     * Target of every script; the request methods call post and loadUrl on it without a null
     * check, so it has to be assigned first.
     */
    public WebView webView;
    /**
     * Public flag read by isReady() and isReadyForCurrentUser().
     */
    public boolean isReady = false;
    /**
     * Compared with Plotline's current screen name in isReadyForCurrentUser.
     */
    public String currentUserId = "";
    /**
     * Callbacks waiting for a script result, keyed by the id embedded in that script; its size is
     * the backlog limit checked before each request.
     */
    public Map<String, ScriptCallback> pendingCallbacks;


    public PlotlineJsBridge() {
        this.pendingCallbacks = new HashMap<>();
    }

    /**
     * Returns a decimal string from 0 to 9999999, e.g. nextInt giving 4821 yields "4821"; a new
     * Random is created on every call.
     */
    public static String randomCallbackId() {
        Random generator = new Random();
        return String.valueOf(generator.nextInt(10000000));
    }

    public static void requestAllElements(ScriptCallback callback) {
        //Get a random callback Id and putting in the callback to be run once the result is set.
        String callbackId = randomCallbackId();
        // Backlog cap: with 10 entries the request still goes in and makes 11, but with 11 it
        // returns at once, the callback is never stored, and this request never reports back.
        if (PlotlineJsBridge.getInstance().pendingCallbacks.size() > 10) {
            return;
        }
        PlotlineJsBridge.getInstance().pendingCallbacks.put(callbackId, callback);

        // post runs the Runnable on the WebView's UI thread, where loadUrl has to be called.
        PlotlineJsBridge.getInstance().webView.post(new Runnable() {
            @Override
            public void run() {
                // isHidden treats an element as hidden when offsetParent is null, its width or
                // height is zero, it has no id, or it lies partly outside the viewport. The +1
                // allows one pixel of slack, so with innerHeight 800 a bottom of 801 passes and
                // 802 does not.
                String script =
                        "(function() { " +
                                "var url = new URL(window.location.href);" +
                                "var hostname = url.hostname;" +
                                "var elements = document.getElementsByTagName('*');" +
                                "function isHidden(el) {" +
                                "var rect = el.getBoundingClientRect(); return (el.offsetParent === null || rect.width == 0 || rect.height == 0 || !el.id || rect.top < 0 || rect.left < 0 || rect.bottom > (window.innerHeight || document.documentElement.clientHeight) + 1 || rect.right > (window.innerWidth || document.documentElement.clientWidth) + 1)" +
                                "};" +
                                "var elementsArray = [];" +
                                "for (var i = 0; i < elements.length; i++) {" +
                                "var element = elements[i];" +
                                "var rect = element.getBoundingClientRect();" +
                                "var elementObject = {" +
                                "    'clientFragmentId':  hostname," +
                                "    'clientElementId': element.id," +
                                "    'position': {" +
                                "        'x': Math.round(rect.left)," +
                                "        'y': Math.round(rect.top)," +
                                "        'width': Math.round(rect.width)," +
                                "        'height': Math.round(rect.height)," +
                                "     }" +
                                "};" +
                                "if (!isHidden(element)) elementsArray.push(elementObject);" +
                                "}" +
                                "window.PlotlineNative.allElements(" + callbackId + ", JSON.stringify(elementsArray));" +
                                "})()";

                // Loading a javascript: URL evaluates the script in the current page instead of
                // navigating away.
                PlotlineJsBridge.getInstance().webView.loadUrl("javascript:" + script);

            }
        });
    }

    /**
     * Looks up one element by id, but only when the page hostname equals clientFragmentId; in that
     * case, or when the element is missing or hidden, the script reports an empty string instead
     * of a position.
     */
    public static void requestViewPosition(String clientFragmentId, String clientElementId, ScriptCallback callback) {
        //Get a random callback Id and putting in the callback to be run once the result is set.
        //Request ids are needed because the result arrives later through the JS bridge.
        String callbackId = randomCallbackId();
        if (PlotlineJsBridge.getInstance().pendingCallbacks.size() > 10) {
            return;
        }
        PlotlineJsBridge.getInstance().pendingCallbacks.put(callbackId, callback);

        PlotlineJsBridge.getInstance().webView.post(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote turns both ids into escaped, double-quoted JS string literals,
                // so quotes or backslashes in them stay inside the literal.
                String script =
                        "(function() { " +
                                "var url = new URL(window.location.href);" +
                                "var hostname = url.hostname;" +
                                "function isHidden(el) {" +
                                "var rect = el.getBoundingClientRect(); return (el.offsetParent === null || rect.width == 0 || rect.height == 0 || !el.id || rect.top < 0 || rect.left < 0 || rect.bottom > (window.innerHeight || document.documentElement.clientHeight) + 1 || rect.right > (window.innerWidth || document.documentElement.clientWidth) + 1)" +
                                "};" +
                                "if (hostname !== " + JSONObject.quote(clientFragmentId) + ") {" +
                                "window.PlotlineNative.viewPosition('" + callbackId + "', \"\"); return;" +
                                "}" +
                                "var element = document.getElementById(" + JSONObject.quote(clientElementId) + ");" +
                                "if (!element || isHidden(element)) {" +
                                "window.PlotlineNative.viewPosition('" + callbackId + "', \"\"); return;" +
                                "}" +
                                "var rect = element.getBoundingClientRect();" +
                                "var position = {" +
                                "        'x': Math.round(rect.left)," +
                                "        'y': Math.round(rect.top)," +
                                "        'width': Math.round(rect.width)," +
                                "        'height': Math.round(rect.height)," +
                                "};" +
                                "window.PlotlineNative.viewPosition(" + callbackId + ", JSON.stringify(position));" +
                                "})()";

                PlotlineJsBridge.getInstance().webView.loadUrl("javascript:" + script);

            }
        });
    }

    /**
     * Serializes each FlowElement with toJson on the calling thread. The script then keeps,
     * unchanged, those whose clientFragmentId equals the page hostname and whose clientElementId
     * names a visible element.
     */
    public static void requestViewsPresent(List<FlowElement> elements, ScriptCallback callback) {
        String callbackId = randomCallbackId();
        if (PlotlineJsBridge.getInstance().pendingCallbacks.size() > 10) {
            return;
        }
        PlotlineJsBridge.getInstance().pendingCallbacks.put(callbackId, callback);

        JSONArray searchObjects = new JSONArray();
        for (FlowElement element : elements) {
            searchObjects.put(element.toJson());
        }

        PlotlineJsBridge.getInstance().webView.post(new Runnable() {
            @Override
            public void run() {
                // JSON array text is valid JS, so searchObjects.toString() is spliced in directly
                // as an array literal.
                String script =
                        "(function() { " +
                                "function isHidden(el) {" +
                                "var rect = el.getBoundingClientRect(); return (el.offsetParent === null || rect.width == 0 || rect.height == 0 || !el.id || rect.top < 0 || rect.left < 0 || rect.bottom > (window.innerHeight || document.documentElement.clientHeight) + 1 || rect.right > (window.innerWidth || document.documentElement.clientWidth) + 1)" +
                                "};" +
                                "var url = new URL(window.location.href);" +
                                "var hostname = url.hostname;" +
                                "var elementSearchObjects = " + searchObjects.toString() + ";" +


                                "var elementSearchObjectsPresent = [];" +
                                "for (let i = 0; i < elementSearchObjects.length; i++) {" +
                                "   var searchObj = elementSearchObjects[i];" +
                                "   if (searchObj.clientFragmentId !== hostname) continue;" +
                                "   var element = document.getElementById(searchObj.clientElementId);" +
                                "   if (!element || isHidden(element)) continue;" +
                                "    " +
                                "   elementSearchObjectsPresent.push(searchObj);" +
                                "} " +
                                "" +
                                "window.PlotlineNative.areViewsPresentJS(" + callbackId + ", JSON.stringify(elementSearchObjectsPresent));" +

                                "})()";
                PlotlineJsBridge.getInstance().webView.loadUrl("javascript:" + script);

            }
        });
    }

    public boolean isReady() {
        return this.isReady;
    }

    /**
     * Creates the instance on first use; later calls return the same object.
     */
    public static PlotlineJsBridge getInstance() {
        if (instance == null) {
            instance = new PlotlineJsBridge();
        }
        return instance;
    }

    /**
     * True only when isReady is set and currentUserId equals the string returned by
     * Plotline.getInstance().getCurrentScreenName().
     */
    public static boolean isReadyForCurrentUser() {
        return PlotlineJsBridge.getInstance().isReady() && PlotlineJsBridge.getInstance().currentUserId.equals(Plotline.getInstance().getCurrentScreenName());
    }
}
