/** The bounds of a found element; null when none was found. */
package app.capture;

import app.flow.BoundsAdjuster;

public interface ViewInfoCallback {
    void onBounds(BoundsAdjuster bounds);
}
