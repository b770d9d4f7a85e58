/*
 * Has only one method, so a caller can pass a lambda.
 */
package ui;

/**
 * Receives the embedded widget's size in dp after each render (0 x 0 when nothing shows).
 */
public interface WidgetSizeListener {
    void onSizeChanged(int widthDp, int heightDp);
}
