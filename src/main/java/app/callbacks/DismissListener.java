/*
 * A single no-argument callback that carries no result; a lambda can implement it.
 */
package app.callbacks;

/**
 * Told when the story player has closed.
 */
public interface DismissListener {
    void onDismiss();
}
