package app.debug;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds listeners as weak references so registering does not keep them alive.
 */
public class ListenerRegistry {

    public static ListenerRegistry instance;
    public List listeners;

    public ListenerRegistry() {
        listeners = new ArrayList();
    }

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    /**
     * Each entry must be a WeakReference to a Refreshable; notifyListeners skips any other at the cast.
     */
    public void register(WeakReference reference) {
        listeners.add(reference);
    }

    public void notifyListeners() {

        // A copy, so a listener may register another while being notified.
        for (Object ref : new ArrayList(listeners)) {
            try {
                Refreshable refreshListener = (Refreshable)((WeakReference) ref).get();

                // Collected listeners are skipped but stay in the list.
                if (refreshListener != null) {
                    refreshListener.refresh();
                }
            } catch (Exception e) {
                // An exception from one listener is printed and the rest are still notified.
                e.printStackTrace();
            }
        }
    }
}
