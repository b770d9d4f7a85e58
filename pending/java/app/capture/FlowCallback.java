// Compile placeholder (pending/README.md) for app.capture.FlowCallback, which a later issue
// writes: the elements collected from a screen.
package app.capture;

import org.json.JSONArray;

public interface FlowCallback {
    void onResult(JSONArray elements);
}
