/*
 * Declares a single no-argument callback that `run()` invokes.
 */
package app.capture;

public interface ActionCallback {
    void run();
}
