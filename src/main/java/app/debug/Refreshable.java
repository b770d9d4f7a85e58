/*
 * Callback that ListenerRegistry invokes through refresh on each notifyListeners call.
 */
package app.debug;

public interface Refreshable {
    void refresh();
}
