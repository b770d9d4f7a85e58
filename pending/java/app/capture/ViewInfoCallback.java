// Compile placeholder (pending/README.md) for app.capture.ViewInfoCallback, which a later issue
// writes: the bounds of a found element, null when none was found.
package app.capture;

import app.flow.BoundsAdjuster;

public interface ViewInfoCallback {
    void onBounds(BoundsAdjuster bounds);
}
