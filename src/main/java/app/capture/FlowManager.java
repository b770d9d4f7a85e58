/*
 * A lazily made shared instance that holds one ElementProvider and one ScreenshotCapturer. It also
 * offers static helpers for the topmost dialog fragment and a system bar height.
 */
package app.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.List;

import app.debug.PlotlineViewUtils;

/**
 * The element service: finds the views flows are anchored to, and takes screenshots of the
 * current screen for the page capture.
 */
public class FlowManager {
    public static FlowManager instance;
    public final ElementProvider elementProvider = new ElementProvider();
    public final ScreenshotCapturer screenshotCapturer = new ScreenshotCapturer();

    public static FlowManager getInstance() {
        if (instance == null) {
            instance = new FlowManager();
        }
        return instance;
    }

    public ElementProvider getElementProvider() {
        return elementProvider;
    }

    public ScreenshotCapturer getScreenshotCapturer() {
        return screenshotCapturer;
    }

    /**
     * The topmost visible fragment whose view lies outside the activity's content view (a dialog
     * fragment), or null.
     */
    public static Fragment findNativeFragment() {
        List<Fragment> fragments = PlotlineViewUtils.getAllFragments();
        // Walks the fragment list from its end, so the last matching entry in getAllFragments'
        // order is returned. The result is a visible DialogFragment that has a view, or null when
        // no fragment qualifies.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof DialogFragment && fragment.isVisible() && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    /** The height of the system bar above the app's window. */
    public static int getNavBarHeight(Activity activity) {
        // The platform dimen is looked up by name at run time. When the system defines none, the
        // id is 0 and the returned height is 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Draws the activity's window into a bitmap on the main thread. */
    public static class ScreenshotCapturer {
        public void capture(final Activity activity, final BitmapCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                View root = activity.getWindow().getDecorView().getRootView();
                // Math.max(1, ...) stops a root that is not laid out yet, and measures 0, from
                // making createBitmap throw; it gets a 1x1 bitmap instead.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                // Draws the decor view's hierarchy on the main thread, where view drawing has to
                // happen, and the callback receives the bitmap on that same thread.
                root.draw(new android.graphics.Canvas(bitmap));
                callback.onCaptured(bitmap);
            });
        }
    }

    public interface BitmapCallback {
        void onCaptured(Bitmap bitmap);
    }
}
