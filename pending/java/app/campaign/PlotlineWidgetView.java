// Compile placeholder (pending/README.md) for app.campaign.PlotlineWidgetView, the embedded
// widget view, which a later issue brings into the build: only the members the core calls.
package app.campaign;

import android.content.Context;
import android.widget.LinearLayout;

public class PlotlineWidgetView extends LinearLayout {
    public PlotlineWidgetView(Context context) {
        super(context);
    }

    public interface RenderCallback {
        void onComplete();
    }
}
