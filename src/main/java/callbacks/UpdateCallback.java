/*
 * Single-method listener, usable as a lambda taking the comparison result.
 */
package callbacks;

/**
 * Tells whether a fetched widget differs from the one shown.
 */
public interface UpdateCallback {
    void onResult(boolean update);
}
