// Compile placeholder (pending/README.md) for app.capture.ListCallback, which a later issue
// writes: the elements actually on screen.
package app.capture;

import java.util.List;

public interface ListCallback {
    void onFiltered(List<FlowElement> filteredElements);
}
