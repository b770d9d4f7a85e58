/** The elements of a list that are actually on screen. */
package app.capture;

import java.util.List;

/**
 * A single callback; the list holds the surviving elements in their original order.
 */
public interface ListCallback {
    void onFiltered(List<FlowElement> filteredElements);
}
