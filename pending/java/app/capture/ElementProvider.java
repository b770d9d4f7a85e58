// Compile placeholder (pending/README.md) for app.capture.ElementProvider, which a later issue
// writes: only the members the core calls; no element is found on screen.
package app.capture;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.flow.ElementSelector;

public class ElementProvider {
    public void findElement(Activity activity, String clientFragmentId, String clientElementId, ElementSelector selector, ViewInfoCallback callback) {
        callback.onBounds(null);
    }

    public void findElements(Activity activity, List<FlowElement> elements, ListCallback callback) {
        callback.onFiltered(new ArrayList<>());
    }
}
