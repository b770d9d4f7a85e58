// Compile placeholder (pending/README.md) for app.animation.AnimationSettings, the web content
// view of a flow step, which a later issue writes: only the members the core calls.
package app.animation;

import android.content.Context;
import android.webkit.WebView;

import app.campaign.OverlayManager;
import app.flow.ElementLayout;

public class AnimationSettings extends WebView {
    public AnimationSettings(Context context, ElementLayout layout) {
        super(context);
    }

    public void setActionListener(OverlayManager.ActionListener listener) {
    }
}
