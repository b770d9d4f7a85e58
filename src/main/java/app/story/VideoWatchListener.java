/*
 * Receives a value when a slide's video reports being watched.
 */
package app.story;

public interface VideoWatchListener {
    void onVideoWatched(String value);
}
