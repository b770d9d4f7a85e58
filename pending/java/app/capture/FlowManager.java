// Compile placeholder (pending/README.md) for app.capture.FlowManager, the on-screen element
// service, which a later issue writes: only the members the core calls; it finds no element.
package app.capture;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class FlowManager {
    public static FlowManager instance;
    public ElementProvider elementProvider = new ElementProvider();

    public static FlowManager getInstance() {
        if (instance == null) {
            instance = new FlowManager();
        }
        return instance;
    }

    public ElementProvider getElementProvider() {
        return elementProvider;
    }

    public static Fragment findNativeFragment() {
        return null;
    }

    public static int getNavBarHeight(Activity activity) {
        return 0;
    }
}
