/*
 * Shows one story slide, either an image loaded with Glide or a video played in a
 * VideoTextureView, over an optional Lottie loading animation. Its arguments bundle carries the
 * media URL, slide type and background colour; the adapter sets the controller and settings as
 * fields before the view is built. Image slides start the slide's progress when the image arrives
 * and skip ahead on failure. Video slides first run a background size task that reports back
 * through onReady or onError, then pause and resume the story as playback buffers and recovers.
 */
package app.story;

import app.campaign.IdRes;
import app.campaign.LayoutIds;

import app.campaign2.AsyncTaskRunner;

import app.capture.MediaUtils;
import app.capture.VideoTextureView;

import app.debug.DebugLog;
import app.debug.LottieCache;
import app.debug.StoryDownloader;
import app.debug.StudyStyles;

import app.flow.PipSettings;
import app.flow.Slide;
import app.flow.StorySettings;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class StorySlideFragment extends Fragment implements SlideCallback {
    /**
     * Replaced through setSettings() before the view is created. onCreateView reads loadingLottie
     * from it.
     */
    public StorySettings settings = new StorySettings();
    public StoryDialogController listener;
    public VideoTextureView videoView;
    public LottieAnimationView loader;
    public VideoWatchListener watchListener;

    public FrameLayout videoContainer;
    public ImageView imageView;

    /**
     * Set true by a long press and cleared by the following release, both in SlideTouchListener.
     */
    public Boolean held = false;

    public static StorySlideFragment newInstance(Slide page, VideoWatchListener watchListener) {
        StorySlideFragment fragment = new StorySlideFragment();
        Bundle args = new Bundle();
        // Only these three values travel as arguments; the watch listener is set directly on the
        // instance.
        args.putString("story_url", page.getMediaUrl());
        args.putString("slide_type", page.slideType);
        args.putString("slide_background_color", page.backgroundColor);
        fragment.setArguments(args);

        fragment.watchListener = watchListener;
        return fragment;
    }

    @Override
    public void onReady(String videoSource, int height, int width) {
        // Receives a downloaded file path or an HLS URL, plus the video's size. With a null or
        // empty source, only the add and play steps run.
        try {
            if (videoSource != null && !videoSource.isEmpty()) {

                loader.setVisibility(View.GONE);

                videoView.setHeightVideo(height);
                videoView.setWidthVideo(width);

                // Tells the dialog the slide has started, which records the slide and starts its
                // progress bar.
                listener.onStoryStarted();

                // HLS addresses are streamed by URI; any other source is treated as a local file
                // path.
                if (PipSettings.isHlsUrl(videoSource)) {
                    videoView.setVideoURI(Uri.parse(videoSource));
                } else {
                    videoView.setVideoURI(Uri.fromFile(new File(videoSource)));
                }
            }

            // The player view is added to the container only here, after its size has been set.
            videoContainer.addView(videoView);

            videoView.play();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e) {
        // A failed video skips to the next page, or to the next story on the last slide.
        listener.nextPage();
        DebugLog.log(e.getMessage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reads the arguments that newInstance put in the bundle.
        String media = getArguments().getString("story_url");
        String slideType = getArguments().getString("slide_type");
        String backgroundColor = getArguments().getString("slide_background_color");


        View view;

        // Any type other than IMAGE gets the video layout, but only VIDEO sets up a player.
        if (slideType != null && slideType.equals("IMAGE")) {
            view = inflater.inflate(LayoutIds.imageSlide, container, false);
        } else {
            view = inflater.inflate(LayoutIds.videoSlide, container, false);

        }

        // The colour is applied only when isHexColor accepts it.
        if (StudyStyles.isHexColor(backgroundColor)) {
            view.setBackgroundColor(Color.parseColor(backgroundColor));
        }

        loader = view.findViewById(IdRes.slideLoader);

        //load lottie
        if (!settings.loadingLottie.isEmpty()) {
            loader.setRepeatCount(LottieDrawable.INFINITE);
            LottieCache.loadAnimationInto(getContext(), loader, settings.loadingLottie);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    (int) MediaUtils.dpToPixels(settings.loaderSize),
                    (int) MediaUtils.dpToPixels(settings.loaderSize));
            layoutParams.gravity = Gravity.CENTER; // center in parent
            loader.setLayoutParams(layoutParams);
            loader.playAnimation();
        }

        if (slideType != null && slideType.equals("IMAGE")) {
            imageView = view.findViewById(IdRes.slideImage);
            // The image starts invisible and fades in once the load succeeds, which also starts
            // the slide's progress. A slide whose image fails to load is skipped.
            imageView.setAlpha(0f);

            Glide.with(this)
                    .load(media)
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failed image skips the slide; returning false lets Glide still
                            // pass the failure on to the target.
                            listener.nextPage();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                // Starting progress here means the slide's timer counts only after
                                // the image is on hand.
                                listener.onStoryStarted();
                                loader.setVisibility(View.GONE);

                                imageView.animate()
                                        .alpha(1f)
                                        .setDuration(300)
                                        .start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        } else if (slideType != null && slideType.equals("VIDEO")) {
            videoContainer = view.findViewById(IdRes.slideVideoContainer);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            params.gravity = Gravity.CENTER;

            // Built in code so onReady can add it to the container once the video's size is known.
            videoView = new VideoTextureView(getContext(), null, Boolean.FALSE, Boolean.FALSE, watchListener);
            videoView.setLayoutParams(params);
            videoView.setVideoStatusListener(new VideoTextureView.VideoStatusListener() {
                @Override
                public void onReady() {
                    try {
                        listener.resume();
                        loader.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBuffering() {
                    // Buffering pauses the story so the slide does not advance while the video
                    // stalls.
                    try {
                        listener.pauseStory();
                        loader.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            try {
                // The size task gets this fragment as its SlideCallback and reports through
                // onReady or onError.
                AsyncTaskRunner.executeOnPool(new StoryDownloader.VideoSizeTask(getContext(), media, this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Installed for every slide type; the listener reads the imageView or videoContainer set
        // above.
        view.setOnTouchListener(new SlideTouchListener(this, slideType));

        return view;
    }

    /**
     * Must be called before the view is created, since the load callbacks use it.
     */
    public void setListener(StoryDialogController listener) {
        this.listener = listener;
    }

    public void setSettings(StorySettings settings) {
        this.settings = settings;
    }
}
