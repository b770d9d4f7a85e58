// Compile placeholder (pending/README.md) for app.capture.MediaUtils, the media and view-geometry
// helpers, which a later issue brings into the build: only the members the core calls. The sizes
// are the system display's, as in the real class; no image is loaded and no rect is on screen.
package app.capture;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.view.View;

import org.json.JSONArray;

public abstract class MediaUtils {
    public static float getScreenWidthDp() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / Resources.getSystem().getDisplayMetrics().density;
    }

    public static float getScreenHeightDp() {
        return Resources.getSystem().getDisplayMetrics().heightPixels / Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPixels(float px) {
        return px * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getRootHeight(Context context, int level) {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getRootWidth(Context context, int level) {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static boolean isRectVisible(Activity activity, RectF rect, JSONArray buffer) {
        return false;
    }

    public static RectF getRectInWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new RectF(at[0], at[1], at[0] + view.getMeasuredWidth(), at[1] + view.getMeasuredHeight());
    }

    public static void loadImageWithListener(String imageUrl, Context context, ImageLoadListener listener) {
    }

    public interface ImageLoadListener {
        void onSuccess();

        void onFailure();
    }
}
