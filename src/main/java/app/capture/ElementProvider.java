/*
 * Locates anchor views through OverlayManager.findElement and reports results through callbacks.
 * findElement turns one view into window bounds, and findElements filters a list by whether each
 * view is on screen. fetchMarginFilters defers to ScreenshotTask, and searchElementView is a plain
 * alias of findElement.
 */
package app.capture;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.campaign.OverlayManager;
import app.campaign2.ScreenshotTask;
import app.flow.BoundsAdjuster;
import app.flow.ElementSelector;

/**
 * Finds the native views that flows are anchored to on the current screen. Lookups run on the
 * main thread; callbacks get null (or an empty list) when nothing is found.
 */
public class ElementProvider {

    /** The view itself, looked up at once (the caller is on the main thread). */
    public View findElementView(Activity activity, String clientFragmentId, String clientElementId, ElementSelector selector) {
        return OverlayManager.findElement(activity, clientFragmentId, clientElementId, selector);
    }

    /** The bounds of the view in the window, or null when it is not on screen. */
    public void findElement(final Activity activity, final String clientFragmentId, final String clientElementId, final ElementSelector selector, final ViewInfoCallback callback) {
        // Posting to the main looper runs the lookup on the UI thread even when the caller is on
        // another thread. The callback is always delivered later, never within this call.
        new Handler(Looper.getMainLooper()).post(() -> {
            View view = findElementView(activity, clientFragmentId, clientElementId, selector);
            if (view == null) {
                callback.onBounds(null);
                return;
            }
            RectF rect = MediaUtils.getRectInWindow(view);
            // The window rect is passed twice, the second time as a separate RectF copy, so the
            // two arguments are different objects that hold equal bounds.
            callback.onBounds(new BoundsAdjuster(rect, new RectF(rect)));
        });
    }

    public void searchElementView(Activity activity, String clientFragmentId, String clientElementId, ElementSelector selector, ViewInfoCallback callback) {
        findElement(activity, clientFragmentId, clientElementId, selector, callback);
    }

    /** The visible elements of the screen, which the page capture uploads beside the screenshot. */
    public void fetchMarginFilters(Activity activity, FlowCallback callback) {
        ScreenshotTask.collectVisibleElements(activity, callback);
    }

    /** Keeps the elements whose view is found and lies within the screen less their margins. */
    public void findElements(final Activity activity, final List<FlowElement> elements, final ListCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The output keeps the input order, and an empty input list still gets a callback with
            // an empty list.
            List<FlowElement> found = new ArrayList<>();
            for (FlowElement element : elements) {
                View view = findElementView(activity, element.clientFragmentId, element.clientElementId, element.selector);
                // An element is dropped when its view is missing, or when the view's window rect
                // fails the visibility test against the element's own marginFilter.
                if (view != null && MediaUtils.isRectVisible(activity, MediaUtils.getRectInWindow(view), element.marginFilter)) {
                    found.add(element);
                }
            }
            callback.onFiltered(found);
        });
    }
}
