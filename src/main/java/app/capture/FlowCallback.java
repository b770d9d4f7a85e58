/** The elements collected from a screen, as JSON. */
package app.capture;

import org.json.JSONArray;

/**
 * A single callback; the elements arrive as one JSONArray rather than as parsed objects.
 */
public interface FlowCallback {
    void onResult(JSONArray elements);
}
