// Compile placeholder (pending/README.md) for app.capture.ViewFactory, which a later issue brings
// into the build: only the member the core's helpers call; no style is applied.
package app.capture;

import android.content.Context;
import android.widget.TextView;

import app.flow.ElementLayout;
import app.flow.TextStyle;

public class ViewFactory {
    public static void applyTextStyle(Context context, ElementLayout elementLayout, TextStyle textStyle, TextView textView, String finalValue, Boolean useFadeAnimation) {
    }
}
