/*
 * Has a single method, so a lambda works; the extras hold only string keys and values.
 */
package app.callbacks;

import java.util.HashMap;

/**
 * The host app's listener for CALLBACK actions of shown messages: receives the action's extras.
 */
public interface EventListener {
    void onCallback(HashMap<String, String> extras);
}
