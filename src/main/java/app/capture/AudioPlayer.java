/*
 * Wraps a MediaPlayer for one flow step. start finds the local copy of the step's audio, prepares
 * it and plays it; stop releases the player so that start can build a new one later.
 */
package app.capture;

import android.app.Activity;
import android.media.MediaPlayer;

import java.io.File;

import app.debug.DebugLog;
import app.flow.FlowStep;

/**
 * Plays a step's audio from the file StoryDownloader saved for step.audioUrl, looping when
 * step.audioRepeat. A step without audio, or whose file is absent, plays nothing.
 */
public class AudioPlayer {
    public boolean isPlaying = false;
    public final Activity activity;
    public final FlowStep step;
    public MediaPlayer player;

    public AudioPlayer(Activity activity, FlowStep step) {
        this.activity = activity;
        this.step = step;
    }

    public void start() {
        try {
            // Missing audio or a missing file returns before any player exists. isPlaying is set
            // only after playback has started, and a failure is only logged.
            if (step.audioUrl == null || step.audioUrl.isEmpty()) return;
            String path = MediaUtils.getLocalPath(activity, step.audioUrl);
            if (path == null || !new File(path).exists()) return;
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setLooping(step.audioRepeat);
            // prepare() is synchronous, so start() returns only after the file is ready to play.
            player.prepare();
            player.start();
            isPlaying = true;
        } catch (Exception e) {
            DebugLog.log("Audio could not play: " + e);
        }
    }

    public void stop() {
        // Also works when start never created a player. Nulling the field lets a later start
        // create a fresh one.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        isPlaying = false;
    }
}
