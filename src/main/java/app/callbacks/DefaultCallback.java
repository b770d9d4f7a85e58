package app.callbacks;

/**
 * Type of Plotline.getDefaultCallback, which provides none.
 */
public interface DefaultCallback {
}
