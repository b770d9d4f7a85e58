/*
 * Receives a slide video's source and size when ready, or its failure.
 */
package app.story;

public interface SlideCallback {
    void onReady(String videoSource, int height, int width);

    void onError(Exception exception);
}
