/*
 * Shows the given message as a short Toast on the supplied context; the type argument is ignored
 * and no state is kept between calls.
 */
package app.story;

import android.content.Context;
import android.widget.Toast;

/**
 * The in-app message that Plotline.showInAppMessage shows, as a toast. Nothing in the SDK gives a
 * meaning to the type, so every type is shown the same way.
 */
public class FeedbackPrompt {
    public static void show(Context context, String message, String type) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
