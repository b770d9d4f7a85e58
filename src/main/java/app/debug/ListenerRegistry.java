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
     * Each entry must be a WeakReference to a Refreshable, or notifyListeners stops at the cast.
     */
    public void register(WeakReference reference) {
        listeners.add(reference);
    }

    public void notifyListeners() {

        try {
            for (Object ref : listeners) {
                Refreshable refreshListener = (Refreshable)((WeakReference) ref).get();

                // Collected listeners are skipped but stay in the list.
                if (refreshListener != null) {
                    refreshListener.refresh();
                }
            }
        } catch (Exception e) {
            // An exception from one listener stops notification of the rest.
            e.printStackTrace();
        }
    }
}
