// Compile placeholder (pending/README.md) for app.plotline.ui.TimedPopupWindow, the loading
// popup, which a later issue brings into the build: only the members the core calls; nothing is shown.
package app.plotline.ui;

import app.flow.LoaderConfig;

public class TimedPopupWindow {
    public TimedPopupWindow(LoaderConfig config) {
    }

    public void show() {
    }

    public void dismiss() {
    }
}
