/*
 * Owns an ExoPlayer that is created in the constructor and bound to this TextureView. setVideoURI
 * loads and prepares a source, play and pause drive it, and the player is released when the view
 * leaves the window. Buffering and ready states go to the optional status listener, and the ended
 * state sends the URI string to the watch listener.
 */
package app.capture;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import app.story.VideoWatchListener;

/**
 * A video surface played by a media3 ExoPlayer: fits the video's size into the space it is given
 * (fills it when fillParent), reports buffering and readiness, and reports the video as watched
 * when it plays to its end.
 */
public class VideoTextureView extends TextureView {
    public final boolean fillParent;
    public final boolean isPip;
    public final VideoWatchListener watchListener;
    public final ExoPlayer player;
    public int videoHeight;
    public int videoWidth;
    public Uri uri;
    public VideoStatusListener statusListener;

    public VideoTextureView(Context context, AttributeSet attrs, boolean fillParent, boolean isPip, VideoWatchListener watchListener) {
        super(context, attrs);
        this.fillParent = fillParent;
        this.isPip = isPip;
        this.watchListener = watchListener;
        this.player = new ExoPlayer.Builder(context).build();
        player.setVideoTextureView(this);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // statusListener is read each time a state arrives, so a listener set after
                // construction still receives later changes.
                if (state == Player.STATE_BUFFERING && statusListener != null) statusListener.onBuffering();
                if (state == Player.STATE_READY && statusListener != null) statusListener.onReady();
                // Fires only when a URI has been set, so an ended state with no source reports
                // nothing.
                if (state == Player.STATE_ENDED && watchListener != null && uri != null) watchListener.onVideoWatched(uri.toString());
            }
        });
    }

    public void setHeightVideo(int height) {
        // The video size comes from outside rather than from the player. Each setter requests a
        // new layout so that onMeasure can fit the video again.
        videoHeight = height;
        requestLayout();
    }

    public void setWidthVideo(int width) {
        videoWidth = width;
        requestLayout();
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
    }

    public void play() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public boolean isPlaying() {
        // Also true while playback is requested but not yet running, for example while buffering
        // after play().
        return player.isPlaying() || player.getPlayWhenReady();
    }

    public void mute() {
        player.setVolume(0f);
    }

    public void unmute() {
        player.setVolume(1f);
    }

    public void setVideoStatusListener(VideoStatusListener listener) {
        statusListener = listener;
    }

    public void setOnPlayerListener(Player.Listener listener) {
        player.addListener(listener);
    }

    public ExoPlayer getExoPlayer() {
        return player;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the parent's size under AT_MOST or EXACTLY, and uses the video size
        // only when the spec is unspecified.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (!fillParent && videoWidth > 0 && videoHeight > 0) {
            // aspect fit of the video within the given space
            if (videoWidth * height > width * videoHeight) {
                // Example: in a 1080x1920 space with a 1920x1080 video, 1920*1920 exceeds
                // 1080*1080, so the video is relatively wider. The width stays 1080, and the
                // height becomes 1080*1080/1920 = 607 by integer division.
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the player's resources when the view leaves the window; the final player field is
        // never rebuilt afterwards.
        player.release();
    }

    public interface VideoStatusListener {
        void onReady();

        void onBuffering();
    }
}
