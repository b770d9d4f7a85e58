/*
 * Captures the current screen for page registration. A static pass walks the view hierarchy, plus
 * elements reported by a JS bridge when it is ready, into a JSON array of visible, identifiable
 * elements with positions, and delivers it through a callback because the bridge answers
 * asynchronously. A task instance then writes a supplied bitmap to a PNG in the app's files
 * directory, uploads it, and registers the page using the returned key, the screen name, the
 * screen size, an element array and the orientation. The constructor records size, screen name and
 * orientation on the calling thread; doInBackground does the file and network work; onPostExecute
 * notifies the callback and shows the status as a toast.
 */
package app.campaign2;

import app.campaign.Plotline;
import app.campaign.PlotlineWidgetView;

import app.capture.FlowCallback;
import app.capture.FlowManager;
import app.capture.MediaUtils;

import app.debug.DebugLog;
import app.debug.PlotlineJsBridge;
import app.debug.PlotlineViewUtils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.navigation.fragment.NavHostFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import network.JsonResultCallback;
import network.ApiCalls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenshotTask extends AsyncTask<Void, Void, String> {
    public Activity activity;
    public JSONArray elements;
    /**
     * Every capture uses the same file name in the activity's files directory, so each save
     * overwrites the previous one.
     */
    public String screenshotPath;
    public int screenHeight;
    public int screenWidth;
    /**
     * Screen name read at construction; it is used both as the upload key and as the page name at
     * registration.
     */
    public String key;
    public Bitmap screenshot;
    public String orientation = "PORTRAIT";
    public ScreenshotCallback callback;

    public interface ScreenshotCallback {
        void onFinished();
    }

    public ScreenshotTask(Activity activity,
                          ScreenshotCallback callback,
                          Bitmap screenshot,
                          JSONArray elements) {
        this.activity = activity;
        this.callback = callback;
        this.elements = elements;
        this.screenshotPath = activity.getFilesDir() + "/lumcsbtjdersaxql.png";
        this.screenHeight = MediaUtils.getRootHeight(activity, 0);
        this.screenWidth = MediaUtils.getRootWidth(activity, 0);
        this.key = Plotline.getInstance().getCurrentScreenName();
        // Any orientation other than landscape, including an undefined one, leaves the default
        // "PORTRAIT".
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.orientation = "LANDSCAPE";
        }
        this.screenshot = screenshot;
    }

    /**
     * Flattens a subtree in pre-order: a leaf yields itself, and a group yields itself followed by
     * each child's flattened list; for group G with leaf A and group B holding leaf C the result
     * is [G, A, B, C].
     */
    public static ArrayList<View> collectChildViews(View view) {
        if (view instanceof ViewGroup) {
            ArrayList<View> views = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                ArrayList<View> childList = collectChildViews(child);
                ArrayList<View> foundViews = new ArrayList<>();
                // The group is added only on the first child, so it appears once before its
                // children, and a group with no children is left out entirely.
                if (i == 0) foundViews.add(view);
                foundViews.addAll(childList);
                views.addAll(foundViews);
            }
            return views;
        } else {
            ArrayList<View> childList = new ArrayList<>();
            childList.add(view);
            return childList;
        }
    }

    /**
     * Builds descriptors holding clientElementId, clientFragmentId, isWidget and position for
     * views under the content root or the visible native fragment's view, skipping views with no
     * id, floating-button ids, zero size, views not visible to the user and, when enabled, views
     * hidden by overlapping fragments.
     */
    public static void collectVisibleElements(Activity activity, FlowCallback callback) {

        // Collect Elements and send to callback

        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        final Fragment fragment = FlowManager.findNativeFragment();
        DebugLog.log("ViewGroup Present : " + root + " Visible Fragment : " + fragment);
        int statusBarHeight = 0;
        if (fragment != null) {
            // With a native fragment present, its view replaces the content root, and every y
            // position is shifted by the height FlowManager returns.
            root = (ViewGroup) fragment.getView();
            statusBarHeight = FlowManager.getNavBarHeight(activity);
        }
        JSONArray viewArray = new JSONArray();

        // --- Overlapping fragment support ---
        List<android.util.Pair<String, android.graphics.RectF>> visibleFragments = new ArrayList<>();
        // Fragment rectangles are gathered once before the walk and are used only when the
        // notifications flag is on, checked again for each element below.
        if (Plotline.getInstance().getNotificationsEnabled()) {
            visibleFragments.addAll(PlotlineViewUtils.getVisibleFragments());
        }

        // Only the flattened subtrees of root's children are visited; root itself is never
        // reported.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            ArrayList<View> children = collectChildViews(child);
            DebugLog.log("Children : " + children);
            for (int j=0; j < children.size(); j++) {
                View element = children.get(j);
                String clientElementId = PlotlineViewUtils.getViewIdentifier(element);
                DebugLog.log("ClientElementId: " + clientElementId);
                if (clientElementId != null) {
                    int[] location = new int[2];
                    element.getLocationInWindow(location);
                    JSONObject elementInfo = new JSONObject();
                    try {
                        if (clientElementId.contains("plotlinefloatingbutton")) {
                            continue;
                        }

                        String clientFragmentId = "";
                        // On native platforms without a fragment root, each fragment (a nav host
                        // is replaced by its primary navigation fragment) is matched when looking
                        // up this id inside its view returns this exact view; the last match wins,
                        // and the id stays empty when none match.
                        if (Plotline.getInstance().getPlatformType().equals("NATIVE") && fragment == null) {
                            // If this is not a fragment then find the anchor fragment for the element
                            try {
                                List<Fragment> fragments = PlotlineViewUtils.getAllFragments();
                                for (Fragment frg : fragments) {
                                    if (frg instanceof NavHostFragment) {
                                        frg = ((NavHostFragment) frg).getChildFragmentManager().getPrimaryNavigationFragment();
                                    }

                                    if(frg != null && frg.isVisible() && (frg).getView() != null && PlotlineViewUtils.findElementById( activity, (frg).getView(), clientElementId) != null &&  PlotlineViewUtils.findElementById(activity, (frg).getView(), clientElementId) == element) {
                                        clientFragmentId = frg.getClass().getSimpleName();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (Plotline.getInstance().getPlatformType().equals("NATIVE") && fragment != null) {
                            clientFragmentId = fragment.getClass().getSimpleName();
                        }
                        DebugLog.log("Adding element with clientElementId:" +clientElementId + " FragmentId: " + clientFragmentId);
                        elementInfo.put("clientElementId", clientElementId);
                        elementInfo.put("clientFragmentId", clientFragmentId);
                        if (element instanceof PlotlineWidgetView) {
                            elementInfo.put("isWidget", true);
                        } else {
                            elementInfo.put("isWidget", false);
                        }

                        JSONObject viewInfo = new JSONObject();
                        viewInfo.put("x", location[0]);
                        // statusBarHeight is nonzero only when a fragment root was chosen above.
                        viewInfo.put("y", location[1] + statusBarHeight);
                        viewInfo.put("width", element.getWidth());
                        viewInfo.put("height", element.getHeight());
                        elementInfo.put("position", viewInfo);

                        // The position is built first, but a zero width or height skips the
                        // element before it is added.
                        if (element.getHeight() == 0 || element.getWidth() == 0) {
                            continue;
                        }
                        DebugLog.log("Element has valid height/width");

                        // The node is recycled on both the skip path and the keep path after its
                        // visibility flag is read.
                        AccessibilityNodeInfo nodeInfo = AccessibilityNodeInfo.obtain();
                        element.onInitializeAccessibilityNodeInfo(nodeInfo);
                        if (!nodeInfo.isVisibleToUser()) {
                            nodeInfo.recycle();
                            continue;
                        }
                        DebugLog.log("nodeInfo is visible to user");
                        nodeInfo.recycle();

                        if (Plotline.getInstance().getNotificationsEnabled()) {
                            DebugLog.log("[Overlapping Fragment] Is Overlapping Fragment " +  clientElementId + ", " + clientFragmentId);
                            if (PlotlineViewUtils.isOverlappingFragment(element, clientFragmentId, visibleFragments)) {
                                continue;
                            }
                        }
                        DebugLog.log("Adding element");
                        viewArray.put(elementInfo);
                    } catch (Exception e) {
                        // Any exception drops only this element, and the walk continues with the
                        // next view.
                        continue;
                    }

                }
            }
        }
        // When the bridge is ready, its elements are appended after the native ones and the
        // callback fires from the bridge's result; otherwise the callback fires at once with
        // native elements only.
        if (PlotlineJsBridge.isReadyForCurrentUser()) {
            PlotlineJsBridge.requestAllElements(new PlotlineJsBridge.ScriptCallback() {

                @Override
                public void onResult(JSONArray elements) {
                    for (int i = 0; i < elements.length(); i++) {
                        JSONObject elementInfo = elements.optJSONObject(i);
                        if (elementInfo == null) {
                            continue;
                        }
                        // Widget entries from the bridge are dropped, and the "wvcl" key is
                        // stripped from the rest before they are added.
                        if (elementInfo.has("isWidget") && elementInfo.optBoolean("isWidget")) {
                            continue;
                        }
                        elementInfo.remove("wvcl");
                        try {
                            JSONObject pos = elementInfo.optJSONObject("position");
                            // A missing position becomes a 1x1 box at the origin, so every added
                            // element carries x, y, width and height.
                            if (pos == null) {
                                // set defaults if something weird happens
                                pos = new JSONObject();
                                pos.put("x", 0);
                                pos.put("y", 0);
                                pos.put("width", 1);
                                pos.put("height", 1);
                                elementInfo.put("position", pos);
                            }

                            elementInfo.put("shouldAdjustRootScroll", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        viewArray.put(elementInfo);
                    }
                    callback.onResult(viewArray);
                }
            });
        } else {
            callback.onResult(viewArray);
        }
    }

    /**
     * Returns the status text for the toast; a null bitmap returns early, with no file written and
     * no upload.
     */
    public String saveAndUploadScreenshot(Void... params) {
        if (screenshot == null) {
            return "Screenshot Capture Failed";
        }

        // Crops only when the bitmap is at least the screen size in both dimensions: a 1080x2400
        // bitmap on a 1080x2340 screen keeps its top 2340 rows, while a smaller bitmap is saved
        // uncropped.
        if (screenshot.getHeight() >= screenHeight && screenshot.getWidth() >= screenWidth) {
            screenshot = Bitmap.createBitmap(screenshot, 0, 0, screenWidth, screenHeight);
        }
        File saveFile = new File(screenshotPath);
        try {
            FileOutputStream fos = new FileOutputStream(saveFile);
            // PNG is lossless, so Bitmap.compress ignores the quality value 85.
            screenshot.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "Screenshot Save Failed";
        }
        // The upload is asynchronous, so the success text is returned once the request is issued,
        // before upload or registration has finished.
        ApiCalls.uploadScreenshot(key, screenshotPath, new JsonResultCallback() {
            @Override
            public void onResult(JSONObject result) {
                try {
                    // Registration uses the key returned by the server; a response without "key"
                    // throws, the exception is printed and the page is not registered.
                    String screenshotKey = result.getString("key");
                    ApiCalls.registerPage(screenshotKey, ScreenshotTask.this.key, ScreenshotTask.this.screenHeight, ScreenshotTask.this.screenWidth, ScreenshotTask.this.elements, ScreenshotTask.this.orientation);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return "Screenshot Capture Successful";
    }


    /**
     * Runs as the onPostExecute body on the main thread; the callback is notified before the
     * toast, so a toast failure cannot stop it.
     */
    public void showToast(String toastMessage) {
        super.onPostExecute(toastMessage);
        callback.onFinished();
        try {
            // Display on the UI Thread
            Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String doInBackground(Void... voids) {
        return saveAndUploadScreenshot(voids);
    }

    @Override
    public void onPostExecute(String result) {
        showToast(result);
    }
}
