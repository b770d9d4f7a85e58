// Compile placeholder (pending/README.md) for app.story.FeedbackPrompt, the in-app message, which
// a later issue writes: the message is shown as a toast.
package app.story;

import android.content.Context;
import android.widget.Toast;

public class FeedbackPrompt {
    public static void show(Context context, String message, String type) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
