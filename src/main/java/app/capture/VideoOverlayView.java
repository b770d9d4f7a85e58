/*
 * Builds the player view for a VIDEO layout node by stacking a texture-view player, an optional
 * Lottie loader, the step's content view and play/pause and mute/unmute icons in one frame.
 * setUpViews does all construction: it picks an HLS URL or a local file path as the source,
 * autoplays when set, and shows the loader while the player buffers. The first rendered frame
 * reveals background content, applies repeat and the default mute state. For PIP steps, the
 * dialog's setState shows or hides the content and resizes the mute icons. Click handlers toggle
 * playback and mute and report mute changes.
 */
package app.capture;

import app.campaign.OverlayManager;
import app.debug.DebugLog;
import app.debug.LottieCache;
import app.flow.ElementLayout;
import app.flow.FlowStep;
import app.flow.PipSettings;
import app.story.VideoWatchListener;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class VideoOverlayView extends FrameLayout {

    public Context context;
    public ElementLayout videoNode;
    public VideoTextureView player;
    public View contentView;
    public LottieAnimationView animationView;
    public ImageView pauseButton;
    public ImageView playButton;
    public ImageView muteButton;
    public ImageView unmuteButton;
    public Boolean expanded = false;
    /**
     * Pixel gap between the screen top and a full-width video; setState can raise it to the
     * content height, and it lifts the mute icons when expanded.
     */
    public int verticalOffset = 0;
    public VideoWatchListener watchListener;
    public OverlayManager.ActionListener actionListener;
    public FlowStep placement;

    /**
     * Every child view and player listener is created inside this constructor.
     */
    public VideoOverlayView(Context context, ElementLayout videoNode, View contentView, FlowStep placement, VideoWatchListener watchListener, OverlayManager.ActionListener actionListener) {
        super(context);
        this.context = context;
        this.videoNode = videoNode;
        this.contentView = contentView;
        this.placement = placement;
        this.watchListener = watchListener;
        this.actionListener = actionListener;
        setUpViews();
    }

    public void setUpViews() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        int pauseButtonSize = (int) MediaUtils.dpToPixels(40F);

        // Computed only when endOffset is non-zero. Example: screen 1080x2340 with endOffset 1920
        // and startOffset 1080 gives (2340-1920)/2 = 210.
        if (videoNode.videoSettings.endOffset != 0) {
            verticalOffset = (MediaUtils.getScreenHeight() - (videoNode.videoSettings.endOffset * MediaUtils.getScreenWidth() / videoNode.videoSettings.startOffset)) / 2;
        }

        playButton = MediaUtils.createImageView(context, videoNode.videoSettings.playButtonUrl, pauseButtonSize, Gravity.CENTER, 0, 0, 0, 0);
        if (playButton != null) {
            playButton.setOnClickListener(this::onPlayClick);
        }

        // The pause icon starts hidden and appears only through onToggleControls while the video
        // plays.
        pauseButton = MediaUtils.createImageView(context, videoNode.videoSettings.pauseButtonUrl, pauseButtonSize, Gravity.CENTER, 0, 0, 0, 0);
        if (pauseButton != null) {
            pauseButton.setVisibility(View.GONE);
            pauseButton.setOnClickListener(this::onPauseClick);
        }

        int size = (int) MediaUtils.dpToPixels(pauseButtonSize);

        // These four step types size the mute icons from minPipIconSize; other types keep the
        // default size above.
        List<String> viewTypes = Arrays.asList("BOTTOMSHEET", "MODAL", "PIPVIDEO", "FULLPAGECONTENT");

        if (viewTypes.contains(placement.stepType)) {
            size = (int) MediaUtils.dpToPixels(videoNode.videoSettings.minPipIconSize);
        }

        // muteButton, which mutes on click, uses the unmuteUrl image, and unmuteButton uses the
        // muteUrl image. Both start invisible until the first frame picks one.
        muteButton = MediaUtils.createImageView(context, videoNode.videoSettings.unmuteUrl, size, Gravity.BOTTOM | Gravity.RIGHT, 0, (int) MediaUtils.dpToPixels(videoNode.videoSettings.pipIconMargin), (int) MediaUtils.dpToPixels(videoNode.videoSettings.pipIconMargin), 0);
        if (muteButton != null) {
            muteButton.setVisibility(View.INVISIBLE);
            muteButton.setOnClickListener(this::onMuteClick);
        }

        unmuteButton = MediaUtils.createImageView(context, videoNode.videoSettings.muteUrl, size, Gravity.BOTTOM | Gravity.RIGHT, 0, (int) MediaUtils.dpToPixels(videoNode.videoSettings.pipIconMargin), (int) MediaUtils.dpToPixels(videoNode.videoSettings.pipIconMargin), 0);
        if (unmuteButton != null) {
            unmuteButton.setVisibility(View.INVISIBLE);
            unmuteButton.setOnClickListener(this::onUnmuteClick);
        }

        player = new VideoTextureView(
                context, null, videoNode.width == -1F && videoNode.height == -1F, placement.stepType.equals("PIPVIDEO"), this.watchListener
        );

        // The offsets are passed as the video's height and width, the same pairing applyVideoSize
        // uses for the aspect ratio.
        player.setHeightVideo(videoNode.videoSettings.endOffset);
        player.setWidthVideo(videoNode.videoSettings.startOffset);
        player.setLayoutParams(layoutParams);

        String url = PipSettings.getHeaderText(videoNode);

        // HLS URLs are streamed directly; any other URL is resolved to a local file path first.
        if (PipSettings.isHlsUrl(url)) {
            player.setVideoURI(Uri.parse(url));
        } else {
            String videoPath = MediaUtils.getVideoFilePath(context, url);
            if (url != null) player.setVideoURI(Uri.fromFile(new File(videoPath)));
        }

        player.setClipToOutline(true);

        if (videoNode.videoSettings.autoplay) {
            player.play();
            if (playButton != null) {
                playButton.setVisibility(View.GONE);
            }
        } else {
            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        addView(player);

        // The loader exists only when loadingLottie is non-empty; it starts playing at once and is
        // hidden by onReady and shown again by onBuffering.
        if (!videoNode.videoSettings.loadingLottie.isEmpty()) {
            animationView = new LottieAnimationView(getContext());
            animationView.setRepeatCount(LottieDrawable.INFINITE);
            LottieCache.loadAnimationInto(this.context, animationView, videoNode.videoSettings.loadingLottie);

            FrameLayout.LayoutParams lottieParams = new FrameLayout.LayoutParams((int) MediaUtils.dpToPixels(videoNode.videoSettings.loaderSize), (int) MediaUtils.dpToPixels(videoNode.videoSettings.loaderSize));
            lottieParams.gravity = Gravity.CENTER;
            animationView.setLayoutParams(lottieParams);
            animationView.playAnimation();

            addView(animationView);
        }

        // Children added later draw on top. A background video places the content over the player,
        // hidden until the first frame, and has no play/pause icons or tap toggle.
        if (videoNode.videoSettings.isBackground) {
            if (contentView != null) addView(contentView);
            if (contentView != null) contentView.setVisibility(View.INVISIBLE);
            if (videoNode.videoSettings.showMuteButton && muteButton != null && unmuteButton != null && viewTypes.contains(placement.stepType)) {
                addView(muteButton);
                addView(unmuteButton);
            }
        } else {
            if (playButton != null && pauseButton != null) {
                addView(playButton);
                addView(pauseButton);
            }
            if (videoNode.videoSettings.showMuteButton && muteButton != null && unmuteButton != null && viewTypes.contains(placement.stepType)) {
                addView(muteButton);
                addView(unmuteButton);
            }
            // A tap anywhere on a foreground video shows the play or pause control.
            setOnClickListener(this::onToggleControls);
        }

        player.setVideoStatusListener(new VideoTextureView.VideoStatusListener() {

            @Override
            public void onReady() {
                if (animationView != null) animationView.setVisibility(View.GONE);
            }

            @Override
            public void onBuffering() {
                if (animationView != null) animationView.setVisibility(View.VISIBLE);
            }
        });

        player.setOnPlayerListener(new androidx.media3.common.Player.Listener() {

            @Override
            public void onRenderedFirstFrame() {
                DebugLog.log("[HLS] First Frame Rendered");

                try {
                    // Removes itself, so this setup runs for the first rendered frame only.
                    player.getExoPlayer().removeListener(this);

                    // PIP content stays hidden here until setState shows it on expand.
                    if (contentView != null && videoNode.videoSettings.isBackground && !placement.stepType.equals("PIPVIDEO")) {
                        contentView.setVisibility(View.VISIBLE);
                    }

                    if (playButton != null) {
                        playButton.setVisibility(View.GONE);
                    }

                    if (videoNode.videoSettings.repeat) {
                        player.getExoPlayer().setRepeatMode(androidx.media3.common.Player.REPEAT_MODE_ALL);
                    }

                    // Exactly one of the two icons is visible afterwards, matching the player's
                    // mute state.
                    if (muteButton != null && unmuteButton != null) {
                        if (videoNode.videoSettings.defaultMute) {
                            player.mute();
                            muteButton.setVisibility(View.GONE);
                            unmuteButton.setVisibility(View.VISIBLE);
                        } else {
                            player.unmute();
                            muteButton.setVisibility(View.VISIBLE);
                            unmuteButton.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from the player here are printed and not rethrown.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Acts only while playing; onPlayClick likewise acts only while paused and hides both icons.
     */
    public final void onPauseClick(View v) {
        if (player.isPlaying()) {
            player.pause();
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    public final void onPlayClick(View v) {
        if (!player.isPlaying()) {
            player.play();
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the change first, then unmutes and swaps which icon is shown; onMuteClick mirrors
     * this.
     */
    public final void onUnmuteClick(View v) {
        if (actionListener != null) {
            actionListener.onAction(placement.stepId, "UNMUTE", "UNMUTE", null, "ANDROID", false, false);
        }
        player.unmute();
        muteButton.setVisibility(View.VISIBLE);
        unmuteButton.setVisibility(View.GONE);
    }

    public final void onMuteClick(View v) {
        if (actionListener != null) {
            actionListener.onAction(placement.stepId, "MUTE", "MUTE", null, "ANDROID", false, false);
        }
        player.mute();
        muteButton.setVisibility(View.INVISIBLE);
        unmuteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only when neither icon is visible. A paused video gets the play icon, which stays up; a
     * playing one gets the pause icon, which hidePauseButton removes 2000 ms later.
     */
    public final void onToggleControls(View v) {
        final int delayMillis = 2000;
        if (playButton != null && pauseButton != null && playButton.getVisibility() != View.VISIBLE && pauseButton.getVisibility() != View.VISIBLE) {
            if (!player.isPlaying()) {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                playButton.bringToFront();
            } else {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                pauseButton.bringToFront();
                postDelayed(this::hidePauseButton, delayMillis);
            }
        }
    }

    public final void hidePauseButton() {
        pauseButton.setVisibility(View.GONE);
    }

    /**
     * Records the state for every step type, but changes visibility and icons only for PIPVIDEO
     * steps that have a content view.
     */
    public void setState(boolean expanded) {
        this.expanded = expanded;

        if (contentView == null || !placement.stepType.equals("PIPVIDEO")) return;

        if (expanded) {
            contentView.setVisibility(View.VISIBLE);

            // When the content is not screen-high, the offset becomes the larger of the two
            // values; for example, offset 210 with content height 300 gives 300.
            if (contentView.getHeight() != MediaUtils.getScreenHeight()) {
                verticalOffset = Math.max(verticalOffset, contentView.getHeight());
            }

            if (muteButton != null && unmuteButton != null) {
                // Posted to the UI thread's queue rather than run inline, so the icons are
                // repositioned after this call has returned.
                muteButton.post(this::positionMuteButtons);
            }

        } else {
            contentView.setVisibility(View.INVISIBLE);

            if (muteButton != null && unmuteButton != null) {
                muteButton.post(this::positionUnmuteButtons);
            }
        }

        invalidate();
        requestLayout();

    }

    /**
     * Expanded: icons grow to the max size, and their bottom margin rises by verticalOffset to
     * clear the area below the video.
     */
    public final void positionMuteButtons() {
        int buttonSize = (int) MediaUtils.dpToPixels(videoNode.videoSettings.maxPipIconSize);
        MediaUtils.setViewSizeAndMargins(muteButton, buttonSize, 0, (int) MediaUtils.dpToPixels(videoNode.videoSettings.pipIconMargin), (int) MediaUtils.dpToPixels(videoNode.videoSettings.pipIconMargin) + verticalOffset, 0);
        MediaUtils.setViewSizeAndMargins(unmuteButton, buttonSize, 0, (int) MediaUtils.dpToPixels(videoNode.videoSettings.pipIconMargin), (int) MediaUtils.dpToPixels(videoNode.videoSettings.pipIconMargin) + verticalOffset, 0);
    }

    /**
     * Collapsed: icons shrink to the min size with only the plain icon margin.
     */
    public final void positionUnmuteButtons() {
        int buttonSize = (int) MediaUtils.dpToPixels(videoNode.videoSettings.minPipIconSize);
        MediaUtils.setViewSizeAndMargins(muteButton, buttonSize, 0, (int) MediaUtils.dpToPixels(videoNode.videoSettings.pipIconMargin), (int) MediaUtils.dpToPixels(videoNode.videoSettings.pipIconMargin), 0);
        MediaUtils.setViewSizeAndMargins(unmuteButton, buttonSize, 0, (int) MediaUtils.dpToPixels(videoNode.videoSettings.pipIconMargin), (int) MediaUtils.dpToPixels(videoNode.videoSettings.pipIconMargin), 0);
    }
}
