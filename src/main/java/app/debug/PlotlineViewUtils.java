/*
 * Finds the native Android views that campaign selectors point to, using a String tag, a React
 * Native native id, a resource id, a content description, text or a regex, and checks whether a
 * found view sits under another fragment. findElement is the entry point: a valid ElementSelector
 * goes through text search and an ancestor climb, anything else goes through findElementById, and
 * both end in depth-first tree walks that return the first hit. Campaign timing runs through
 * Plotline's screen cache in a fixed order: recordStartTimes stores a start, recordEndTime adds an
 * end, and stopTiming reads and removes the pair. The rest converts org.json values into Java
 * collections, builds text and popup styles and animations, and forwards events to the deep link
 * handler on the main thread; the only static state here is the cached nativeIdTag.
 */
package app.debug;

import app.campaign.OverlayManager;
import app.campaign.Plotline;

import app.capture.FlowManager;
import app.capture.MediaUtils;
import app.capture.ViewFactory;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.plotline.ui.TimedPopupWindow;

import app.animation.WebViewPl;

import app.flow.ElementLayout;
import app.flow.ElementSelector;
import app.flow.TextStyle;
import app.flow.LoaderConfig;
import app.flow.StoryItem;
import app.flow.Campaign;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static; abstract only stops direct instantiation.
 */
public abstract class PlotlineViewUtils {

    /**
     * Resource id of view_tag_native_id, looked up once by getNativeIdTag; it is null before that
     * lookup and 0 if the lookup throws.
     */
    public static Integer nativeIdTag;

    /**
     * The last intersecting entry in fragmentList decides. E.g. with [A, B] where both cover the
     * view, B is checked first, so a view of A reports true and a view of B reports false. Names
     * are compared with equals against the simple class names that getVisibleFragments pairs with
     * each rect.
     */
    public static boolean isOverlappingFragment(View elementView, String currentFragment, List<Pair<String, RectF>> fragmentList) {
        DebugLog.log("[Overlapping Fragment] Checking for Overlapping Fragment for " + currentFragment);
        if (elementView == null || currentFragment == null || fragmentList == null) {
            DebugLog.log("[Overlapping Fragment] View or fragmentId or fragmentRects is null");
            return false; // Element, fragment id or fragment list is missing
        }

        // Get the bounding rectangle of the elementView on the screen.
        RectF elementRect = MediaUtils.getRectInWindow(elementView);

        // Iterate through the fragmentList in reverse (front to back)
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            Pair<String, RectF> fragmentRect = fragmentList.get(i);

            // Check for overlapping
            if (RectF.intersects(elementRect, fragmentRect.second)) {
                // Check if the front fragment is the same as the current fragment
                if (currentFragment.equals(fragmentRect.first)) {
                    DebugLog.log("[Overlapping Fragment] Same Fragment Found: " + fragmentRect.first + " with position " + fragmentRect.second);
                    // The element is displayed, and its front fragment is the same as the current fragment
                    return false;
                } else {
                    DebugLog.log("[Overlapping Fragment] Overlapping Fragment Found: " + fragmentRect.first + " with position " + fragmentRect.second);
                    // The element is hidden because its front fragment is different from the current fragment
                    return true;
                }
            }
        }

        // No fragment overlaps the element
        return false;
    }

    /**
     * Returns null for an invalid selector, an unknown type, no match, or any exception during the
     * search, including a malformed REGEX pattern thrown from findViewByRegex.
     */
    public static View findElementByText(Activity context, View rootView, ElementSelector campaignElement) {
        if (rootView == null || context == null) return null;

        if (ElementSelector.isValidSelector(campaignElement)) {
            DebugLog.log("Finding Element with Text Value: " + campaignElement.text +
                            " in function findPlotlineView");
            try {
                switch(campaignElement.type) {
                    case "CONTAINS":
                        ArrayList<View> results = new ArrayList<>();
                        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches case-insensitive
                        // containment, and the loop below returns only the first result in that
                        // order.
                        rootView.findViewsWithText(results, campaignElement.text, View.FIND_VIEWS_WITH_TEXT);
                        if (results.size() > 0) {
                            for (View v : results) {
                                return v;
                            }
                        }
                        break;
                    case "REGEX":
                        return findViewByRegex(rootView, campaignElement);
                    // EQUALS narrows those containment hits to TextViews whose whole text matches
                    // ignoring case, and the last match wins. For text "Buy", views "Buy now" and
                    // "BUY" are both found, but only "BUY" is kept.
                    case "EQUALS":
                        results = new ArrayList<>();
                        rootView.findViewsWithText(results, campaignElement.text, View.FIND_VIEWS_WITH_TEXT);
                        View matchedView = null;
                        for (View v : results) {
                            if (v instanceof TextView) {
                                String viewText = ((TextView)v).getText().toString().toLowerCase();
                                if (Objects.equals(viewText, campaignElement.text.toLowerCase())) {
                                    matchedView = v;
                                }
                            }
                        }
                        return matchedView;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Climbs parentsNum levels by recursion: 0 returns the view itself and 2 its parent's parent.
     * A negative count, or a chain that reaches a non-View parent first, returns null.
     */
    public static View getAncestorView(View view, int parentsNum) {
        if (view == null) return null;
        if (parentsNum < 0) return null;
        if (parentsNum == 0) return view;
        View parent = null;
        try {
            ViewParent vp = view.getParent();
            if (vp instanceof View) parent = getAncestorView((View) vp, parentsNum - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parent;
    }

    /**
     * Returns the String stored under the view_tag_native_id tag key, or null when that tag is
     * absent or not a String. The key is resolved once from the first view's package and cached
     * for every later view.
     */
    public static String getNativeIdTag(View view) {
        if (nativeIdTag == null) {
            try {
                // getIdentifier returns 0 when no such id resource exists, and that 0 is cached
                // just like a real id.
                nativeIdTag = view.getResources().getIdentifier("view_tag_native_id", "id", view.getContext().getPackageName());
                DebugLog.log("Found RN Native ID: " + nativeIdTag);
            } catch(Exception e) {
                e.printStackTrace();
                nativeIdTag = 0;
            }
        }
        if (nativeIdTag != null) {
            Object nativeIdTagValue = view.getTag(nativeIdTag);
            if (nativeIdTagValue instanceof String) {
                return nativeIdTagValue.toString();
            }
        }
        return null;
    }

    /**
     * A key whose value is not a JSONArray is skipped with a logged trace; each array becomes a
     * set, so duplicate strings collapse.
     */
    public static HashMap<String, Set<String>> jsonToStringSetMap(JSONObject object) {
        HashMap<String, Set<String>> result = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                JSONArray valueArr = object.getJSONArray(key);
                result.put(key, jsonArrayToStringSet(valueArr));
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Keeps only fragments that are visible and whose view is attached to a window, pairing each
     * simple class name with its rect. The list follows getAllFragments order, which
     * isOverlappingFragment reads from the end.
     */
    public static List<Pair<String, RectF>> getVisibleFragments() {
        List<Fragment> fragments = getAllFragments();
        List<Pair<String, RectF>> fragmentRects = new ArrayList<>();
        for (Fragment fragment : fragments) {
            try {
                if (fragment.isVisible() && fragment.getView() != null & fragment.getView().getWindowToken() != null) {
                    String fragmentName = fragment.getClass().getSimpleName();
                    RectF fragmentRect = MediaUtils.getRectInWindow(fragment.getView());
                    fragmentRects.add(new Pair<>(fragmentName, fragmentRect));
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // The captured list is logged only when data sync is enabled.
        if (Plotline.getInstance().getDataSyncEnabled()) DebugLog.log("[Overlapping Fragment] Fragments Captured: " + fragmentRects);
        return fragmentRects;
    }

    /**
     * A null array gives an empty list; entries that getString rejects are skipped, so the result
     * can be shorter than arr.
     */
    public static List<String> jsonArrayToStringList(JSONArray arr) {
        List<String> result = new ArrayList<>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    result.add(arr.getString(i));
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Stores (now, null) under each campaignId, replacing any earlier timing for that id; an
     * exception ends the loop and leaves the later campaigns unrecorded.
     */
    public static void recordStartTimes(List<Campaign> campaigns) {
        try {
            for (Campaign campaign : campaigns) {
                Plotline.getInstance().getScreenCache().put(campaign.campaignId, new Pair<>(System.currentTimeMillis(), null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static float getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Returns (end - start, now - start) and removes the entry, so a second call returns null.
     * E.g. start 1000, end 4000 and now 5000 give (3000, 4000). If recordEndTime was not called
     * with the same key, the first value is null.
     */
    public static Pair<Long, Long> stopTiming(String campaignId) {
        try {
            if (!Plotline.getInstance().getScreenCache().containsKey(campaignId)) return null;

            Pair<Long, Long> timeValue = Plotline.getInstance().getScreenCache().get(campaignId);
            if (timeValue == null) return null;
            Long startTime = timeValue.first;
            Long endTime = timeValue.second;
            Long diffFromStart = System.currentTimeMillis() - startTime;
            Long diffFromEnd = null;
            if (endTime != null) {
                diffFromEnd = endTime - startTime;
            }
            Plotline.getInstance().getScreenCache().remove(campaignId);
            return new Pair<Long, Long>(diffFromEnd, diffFromStart);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same conversion as jsonArrayToStringList, except that duplicates collapse and order is not
     * kept.
     */
    public static Set<String> jsonArrayToStringSet(JSONArray arr) {
        Set<String> result = new HashSet<>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    result.add(arr.getString(i));
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Moves translationY from -20 to 0 pixels over 800 ms, reversing on every repeat without end,
     * so one full down-and-up takes 1600 ms.
     */
    public static void animateBounce(View view) {
        // Create an animation using ValueAnimator
        ValueAnimator animator = ValueAnimator.ofFloat(-20f, 0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE); // Reverse the animation on each repeat

        animator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            view.setTranslationY(animatedValue);
        });

        // Start the animation
        animator.start();
    }

    /**
     * Only the first campaign whose loader settings have showLoader set is used; if there is none,
     * nothing is shown.
     */
    public static void postPlotlineDisplay(List<Campaign> campaigns) {
        LoaderConfig loaderSettings = null;
        for (Campaign campaign : campaigns) {
            if (campaign.loaderSettings != null && campaign.loaderSettings.showLoader) {
                loaderSettings = campaign.loaderSettings;
                break;
            }
        }
        if (loaderSettings == null) return;
        Handler handler = new Handler(Looper.getMainLooper());
        // loaderSettings is reassigned in the loop, so the lambda captures this effectively final
        // copy.
        LoaderConfig finalLoaderSettings = loaderSettings;
        // The popup is built and shown on the main thread, then handed to OverlayManager.
        handler.post(() -> {
            TimedPopupWindow popup = new TimedPopupWindow(finalLoaderSettings);
            popup.show();
            OverlayManager.getInstance().setLoadingDialog(popup);
        });
    }

    /**
     * Any orientation other than landscape, undefined included, is reported as PORTRAIT.
     */
    public static String getOrientation() {
        if (Resources.getSystem().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return "PORTRAIT";
        }
        return "LANDSCAPE";
    }

    /**
     * Keeps the stored start and sets the end to now. A key with no start is left alone, and a
     * second call overwrites the end.
     */
    public static void recordEndTime(String variantId) {
        try {
            if (!Plotline.getInstance().getScreenCache().containsKey(variantId)) return;
            Pair<Long, Long> startEndPair = Plotline.getInstance().getScreenCache().get(variantId);
            Plotline.getInstance().getScreenCache().put(variantId, new Pair<>(startEndPair.first, System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Masks screenLayout down to its size bits; LARGE and XLARGE count as tablet, while NORMAL and
     * SMALL do not.
     */
    public static boolean isTablet() {
        int screenLayoutSize = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return (screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    /**
     * Maps -1 to MATCH_PARENT, 0 to WRAP_CONTENT, and a positive dp value to pixels truncated to
     * int. Any other negative value, such as -2.5, also maps to WRAP_CONTENT.
     */
    public static int toDimensionPx(double widthInDp) {
        if (widthInDp == -1) {
            return WindowManager.LayoutParams.MATCH_PARENT;
        } else if (widthInDp == 0) {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        } else if (widthInDp > 0) {
            return (int) MediaUtils.dpToPixels((float) widthInDp);
        }
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Builds a new drawable on every call; the dp radius is converted to pixels and truncated to
     * int.
     */
    public static GradientDrawable createRoundedBackground(final int cornerRadiusDp, final int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);

        // The radii are (x, y) pairs in top-left, top-right, bottom-right, bottom-left order.
        // Only the top corners are rounded.
        int cornerRadiusPx = (int) MediaUtils.dpToPixels(cornerRadiusDp);
        drawable.setCornerRadii(new float[] { cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, 0, 0, 0, 0 });
        return drawable;
    }

    /**
     * On React Native it tries a String tag, then the native id tag across the tree. Otherwise it
     * tries a tag, then, for an id like "CD_Submit", the first view whose content description
     * contains "Submit", then a visible view with the resource id named elementId. A bare "CD_"
     * skips the description search, and any exception returns null.
     */
    public static View findElementById(Activity context, View rootView, String elementId) {
        if (rootView == null || context == null || elementId == null) return null;

        DebugLog.log("Finding Element Id: " + elementId + " in function findPlotlineView");
        View viewFound = null;
        try {
            if (Plotline.getInstance().getPlatformType() != null &&
                    Plotline.getInstance().getPlatformType().equals("REACT_NATIVE")) {
                // try finding React Native tag
                viewFound = rootView.findViewWithTag(elementId);
                DebugLog.log("Found view with tag:" + viewFound);
                if (viewFound == null) {
                    viewFound = findViewByNativeTag(rootView, elementId);
                }
            } else {
                viewFound = rootView.findViewWithTag(elementId);
                if (viewFound == null) {
                    if (elementId.startsWith("CD_") && elementId.length() > 3) {
                        String value = elementId.substring(3);
                        ArrayList<View> viewsWithText = new ArrayList<>();
                        rootView.findViewsWithText(viewsWithText, value, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                        if (viewsWithText.size() > 0) {
                            for (View v : viewsWithText) {
                                viewFound = v;
                                break;
                            }
                        }
                    }
                    // getIdentifier gives 0 when elementId names no id resource in the package. It
                    // runs even after a description match, but its result is only used when
                    // nothing has been found.
                    int id = context.getResources()
                            .getIdentifier(elementId, "id", context.getPackageName());
                    if (viewFound == null) viewFound = findVisibleViewById(rootView, id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return viewFound;
    }

    /**
     * A valid selector takes precedence, and elementId is then ignored.
     */
    public static View findElement(Activity context, View rootView, String elementId, ElementSelector campaignElement) {
        View element = null;
        if (ElementSelector.isValidSelector(campaignElement)) {
            element = findElementByTextAncestor(context, rootView, campaignElement);
        } else {
            element = findElementById(context, rootView, elementId);
        }
        return element;
    }

    /**
     * Searches rootView first and, if that fails, the view of FlowManager.findNativeFragment. From
     * the text match it climbs nthParent levels, then returns that ancestor if it is visible, or
     * else the first visible descendant with the same id. E.g. with nthParent 1 and a matched
     * label inside a row, the row is returned when it is visible to the user.
     */
    public static View findElementByTextAncestor(Activity context, View rootView,
                                                       ElementSelector campaignElement) {
        View viewFound = null;
        try {
            View view = findElementByText(context, rootView, campaignElement);
            if (view == null) {
                Fragment fragment = FlowManager.findNativeFragment();
                if (fragment != null) {
                    view = findElementByText(context, fragment.getView(), campaignElement);
                }
            }
            if (view != null) {
                int parentsNum = campaignElement.nthParent;
                View ancestorView = PlotlineViewUtils.getAncestorView(view, parentsNum);
                if (ancestorView != null) {
                    // Recursively find the view with its ID
                    int viewId = ancestorView.getId();
                    viewFound = findVisibleViewById(ancestorView, viewId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewFound;
    }

    /**
     * Pre-order depth-first walk. A view counts only if its id matches and its accessibility node
     * reports it visible to the user, and the children of a match that fails the visibility test
     * are still searched. An exception while reading visibility counts as not visible.
     */
    public static View findVisibleViewById(View targetView, int viewId) {
        // Check if the current View's ID matches the given ID
        if (targetView.getId() == viewId) {
            boolean isViewVisible = false;
            try {
                AccessibilityNodeInfo nodeInfo = AccessibilityNodeInfo.obtain();
                targetView.onInitializeAccessibilityNodeInfo(nodeInfo);
                isViewVisible = nodeInfo.isVisibleToUser();
                // recycle hands the obtained node back to its pool, so nodeInfo must not be read
                // after this line.
                nodeInfo.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isViewVisible) return targetView;
        }

        // If not, check the ViewChildren (if it is a ViewGroup)
        if (targetView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) targetView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                View result = findVisibleViewById(childView, viewId);
                if (result != null) {
                    // Found the View in the child, return it
                    return result;
                }
            }
        }

        // View with the given ID is not found in this path
        return null;
    }

    /**
     * Pre-order depth-first walk that returns the first view whose native id tag equals nativeId;
     * getNativeIdTag runs on every visited view.
     */
    public static View findViewByNativeTag(View rootView, String nativeId) {
        String nativeIdTagValue = getNativeIdTag(rootView);
        if (nativeIdTagValue != null && nativeIdTagValue.equals(nativeId)) {
            return rootView;
        }

        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                View result = findViewByNativeTag(childView, nativeId);
                if (result != null) {
                    // Found the View in the child, return it
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Pre-order walk that tests every TextView, Buttons and EditTexts included as subclasses.
     * find() matches anywhere in the text, so the pattern "\d+ items" matches "3 items left". The
     * pattern is compiled again for each TextView visited, and a syntax error is thrown to the
     * caller.
     */
    public static View findViewByRegex(View rootView, ElementSelector elementSelector) {
        if (rootView == null) return null;

        if (rootView instanceof TextView) {
            String text = ((TextView)rootView).getText().toString();
            Pattern pattern = Pattern.compile(elementSelector.text);
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                return rootView;
            }
        }

        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                View result = findViewByRegex(childView, elementSelector);
                if (result != null) {
                    // Found the View in the child, return it
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Appends length characters drawn from A-Z and 0-9 after "PL-", with a hyphen before index 4,
     * 8 and so on. Length 8 gives the shape PL-XXXX-XXXX, and length 0 gives just "PL-".
     */
    public static String generateRandomId(int length) {
        StringBuilder stringBuilder = new StringBuilder();
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();

        stringBuilder.append("PL-"); // Prepend the "PL-" string
        for (int i = 0; i < length; i++) {
            if (i > 0 && i % 4 == 0) {
                stringBuilder.append('-'); // Add hyphen every 4 characters
            }
            int index = random.nextInt(characters.length());
            stringBuilder.append(characters.charAt(index));
        }

        return stringBuilder.toString();
    }

    /**
     * A String tag wins on both platforms. React Native then falls back to the native id tag.
     * Elsewhere the view's resource entry name is used, with null for NO_ID or for an id whose
     * name lookup throws.
     */
    public static String getViewIdentifier(View view) {
        if (view == null) return null;
        if (Plotline.getInstance().getPlatformType() != null &&
                Plotline.getInstance().getPlatformType().equals("REACT_NATIVE")) {
            if (view.getTag() != null && view.getTag() instanceof String) {
                return view.getTag().toString();
            }
            // try getting React Native identifier
            return getNativeIdTag(view);
        } else {
            if (view.getTag() != null && view.getTag() instanceof String) {
                return view.getTag().toString();
            }
            if (view.getId() == View.NO_ID) return null;

            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Entries that are not JSON objects are skipped, so later objects shift to lower positions in
     * the returned list.
     */
    public static ArrayList<JSONObject> jsonArrayToObjects(JSONArray jArray) {
        ArrayList<JSONObject> arrayList = new ArrayList<>();
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    JSONObject obj = jArray.getJSONObject(i);
                    arrayList.add(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return arrayList;
    }

    /**
     * When notifications are disabled, the list from getLifecycleActivities is returned as is,
     * without child fragments. Otherwise each top-level fragment is followed by its descendants in
     * pre-order. An exception keeps whatever was collected before it.
     */
    public static List<Fragment> getAllFragments() {
        if (!Plotline.getInstance().getNotificationsEnabled()) {
            return Plotline.getInstance().getLifecycleActivities();
        }
        List<Fragment> allFragments = new ArrayList<>();
        try {
            // Get all top-level fragments
            List<Fragment> topLevelFragments = Plotline.getInstance().getLifecycleActivities();

            // Recursively collect nested fragments (child fragments) and add them to the list
            for (Fragment topLevelFragment : topLevelFragments) {
                allFragments.add(topLevelFragment);
                allFragments.addAll(getChildFragments(topLevelFragment));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allFragments;
    }

    /**
     * Returns an empty list for a null, hidden or view-less parent. Every child is listed, but
     * only visible children that have a view get their own children added, because the recursion
     * applies the same check.
     */
    public static List<Fragment> getChildFragments(Fragment parentFragment) {
        List<Fragment> childFragments = new ArrayList<>();
        if (parentFragment == null || !parentFragment.isVisible() || parentFragment.getView() == null) {
            return childFragments;
        }

        FragmentManager childFragmentManager = parentFragment.getChildFragmentManager();
        if (childFragmentManager == null) {
            return new ArrayList<>();
        }
        List<Fragment> nestedFragments = parentFragment.getChildFragmentManager().getFragments();
        for (Fragment child : nestedFragments) {
            childFragments.add(child);
            childFragments.addAll(getChildFragments(child));
        }
        return childFragments;
    }

    /**
     * Gathers each item's storyId; a null list gives an empty set, and repeated ids appear once.
     */
    public static Set<String> collectElementIds(List<StoryItem> storyItems) {
        Set<String> result = new HashSet<>();
        if (storyItems != null) {
            for (StoryItem item : storyItems) {
                result.add(item.storyId);
            }
        }
        return result;
    }

    /**
     * Copies the keys whose getString form is at most 200 characters: a 200-character value is
     * kept and a 201-character one dropped. A key that getString rejects is also dropped, and a
     * null input returns null.
     */
    public static JSONObject copyShortValues(JSONObject jObj) {
        if (jObj == null) return null;

        JSONObject newObj;
        try {
            newObj = new JSONObject();
            Iterator<String> keys = jObj.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                try {
                    if (jObj.getString(key).length() > 200) continue;
                    newObj.put(key, jObj.get(key));
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            newObj = new JSONObject();
        }
        return newObj;
    }

    /**
     * Mutates and returns target. Values from source overwrite on duplicate keys. A failure stops
     * the merge partway, leaving the keys already copied; a null source returns target unchanged.
     */
    public static JSONObject mergeJson(JSONObject target, JSONObject source) {
        try {
            Iterator<String> keys = source.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                target.put(key, source.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * Runs on the main thread through a Handler; the WebViewPl built for the empty page is not
     * stored anywhere, and any exception is only logged.
     */
    public static void warmUpWebView(Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            try {
                // Perform some operation or load to WebView to prevent the first load time hit
                DebugLog.log("Initializing Plotline WebView for optimal load time");
                ElementLayout layout = new ElementLayout();
                layout.value = "<html><body></body></html>"; // sample HTML content
                WebViewPl webViewPl = new WebViewPl(context, layout);
            } catch (Exception e) {
                // Handle exceptions, if any
                e.printStackTrace();
            }
        });
    }

    /**
     * Starts from the outline style, which colors the text bgColor on a transparent background.
     * Over 600 ms it then fades the background from transparent to bgColor while the text goes
     * from bgColor to fontColor, with both animators running together. bgColor and fontColor must
     * be strings Color.parseColor accepts, because a bad one throws out of this method.
     */
    public static void animateTextHighlight(Context context, ElementLayout layout, TextStyle textStyle, TextView textView, String campaignId) {
        PlotlineViewUtils.applyOutlineStyle(context, layout, textStyle, textView, campaignId, false);
        int bgColor = Color.parseColor(textStyle.bgColor);
        int fontColor = Color.parseColor(textStyle.fontColor);

        GradientDrawable gradientDrawable = null;
        // An existing GradientDrawable background is recolored in place; any other background is
        // replaced by a new one that uses borderRadius as given.
        if (textView.getBackground() instanceof GradientDrawable) {
            gradientDrawable = (GradientDrawable) textView.getBackground();
        } else {
            gradientDrawable = new GradientDrawable(); // Create a new GradientDrawable object
            gradientDrawable.setCornerRadius(textStyle.borderRadius); // Set the desired corner radius
            textView.setBackground(gradientDrawable); // Set the new background
        }

        ValueAnimator backgroundColorAnimator = ValueAnimator.ofArgb(Color.parseColor("#00000000"), bgColor);
        if (backgroundColorAnimator != null) {
            backgroundColorAnimator.setDuration(600);
            GradientDrawable finalGradientDrawable = gradientDrawable;
            backgroundColorAnimator.addUpdateListener(animator -> {
                finalGradientDrawable.setColor((int) animator.getAnimatedValue());
            });
        }

        ValueAnimator fontColorAnimator = ValueAnimator.ofArgb(bgColor, fontColor);
        if (fontColorAnimator != null) {
            fontColorAnimator.setDuration(600);
            fontColorAnimator.addUpdateListener(animator -> {
                textView.setTextColor((int) animator.getAnimatedValue());
            });
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(backgroundColorAnimator, fontColorAnimator);

        animatorSet.start();
    }

    /**
     * Styles a clone, so the caller's textStyle is left untouched: the text and a border of size 1
     * take bgColor, and the background becomes transparent.
     */
    public static void applyOutlineStyle(Context context, ElementLayout layout, TextStyle textStyle,
                                         TextView textView, String value, Boolean isFlow) {
        TextStyle textStyleLink = textStyle.clone();
        textStyleLink.fontColor = textStyle.bgColor;
        textStyleLink.bgColor = "#00000000";
        textStyleLink.borderColor = textStyle.bgColor;
        textStyleLink.borderSize = 1;
        ViewFactory.applyTextStyle(context, layout, textStyleLink, textView, value, isFlow);
    }

    /**
     * Clears Plotline's screen views; an exception is only logged.
     */
    public static void flushQueue(String campaignId) {
        try {
            Plotline.getInstance().clearScreenViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notes in the debug log that the init call was refused or failed; the SDK stays uninitialized.
     */
    public static void reportInitError(String error) {
        DebugLog.log("Init failed: " + error);
    }

    /**
     * Tracks the event with rulesObj before anything is added to it. If a deep link handler
     * exists, rulesObj is then extended in place with a timestamp in seconds, userId and deviceId,
     * and payload keys overwrite any of these, so a payload {"userId":"x"} wins. The handler's
     * onEvent runs later on the main thread.
     */
    public static void trackEvent(String eventName, JSONObject rulesObj, JSONObject payload) {
        Plotline.trackEventWithProperties(eventName, rulesObj);
        if (Plotline.getInstance().getDeepLinkHandler() != null) {
            try {
                long seconds = System.currentTimeMillis() / 1000;
                if (rulesObj == null) rulesObj = new JSONObject();
                rulesObj.put("timestamp", seconds);
                rulesObj.put("userId", Plotline.getInstance().getSessionStore().getUserId());
                rulesObj.put("deviceId", Plotline.getInstance().getSessionStore().getDeviceId());
                if (payload != null) {
                    Iterator<String> keys = payload.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        rulesObj.put(key, payload.get(key));
                    }
                }
                // rulesObj may be reassigned above, so the Runnable captures this final reference
                // instead.
                JSONObject finalRulesObj = rulesObj;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        // Code to be executed on the main/UI thread
                        Plotline.getInstance().getDeepLinkHandler().onEvent(eventName, finalRulesObj);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mutates target. Sets already in target are extended in place. New keys get their own copy, so
     * later changes to source's sets do not reach target.
     */
    public static void mergeSetMaps(Map<String, Set<String>> target, Map<String, Set<String>> source) {
        for (Map.Entry<String, Set<String>> entry : source.entrySet()) {
            String key = entry.getKey();
            Set<String> valuesSet = entry.getValue();

            if (target.containsKey(key)) {
                // If the key already exists, merge the sets using addAll
                target.get(key).addAll(valuesSet);
            } else {
                // If the key doesn't exist in target, simply add the whole set
                target.put(key, new HashSet<>(valuesSet));
            }
        }
    }
}
