/*
 * Turns touches on a story slide into story navigation and pause control, and forwards each result
 * to the fragment's controller listener. Every touch goes first to a GestureDetector. Horizontal
 * flings switch stories, vertical flings close the story or run its action, long presses pause it,
 * and single taps page forward or back by screen half. The fragment's held flag links onLongPress
 * with onTouch, so the release that ends a long press resumes the story and, for video, playback.
 */
package app.story;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SlideTouchListener implements View.OnTouchListener {
    public final StorySlideFragment fragment;
    public final String slideType;
    public GestureDetector gestureDetector;

    public SlideTouchListener(StorySlideFragment fragment, String slideType) {
        this.fragment = fragment;
        this.slideType = slideType;
        gestureDetector = new GestureDetector(fragment.getContext(), new GestureListener());
    }

    public final void close() {
        fragment.listener.closeStory();
    }

    public final void nextStory() {
        fragment.listener.nextStory();
    }

    public final void previousStory() {
        fragment.listener.previousStory();
    }

    public final void handleAction() {
        fragment.listener.handleAction();
    }

    /**
     * Acts only on the finger-up event and splits the slide's content view at half its width. On a
     * 500-pixel-wide image, a tap at x 300 calls nextPage and a tap at x 200 calls previousPage.
     * For a type other than IMAGE or VIDEO the width stays 0, so any tap right of x 0 advances.
     */
    public final void handleTap(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float viewWidth = 0;

            if (slideType != null && slideType.equals("IMAGE")) {
                viewWidth = fragment.imageView.getWidth();
            } else if (slideType != null && slideType.equals("VIDEO")) {
                viewWidth = fragment.videoContainer.getWidth();
            }

            float x = event.getX();

            if (x > viewWidth / 2f) {
                fragment.listener.nextPage();
            } else {
                fragment.listener.previousPage();
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector sees every event first so flings, long presses and taps are recognised; the
        // release check below runs whatever the detector made of the event.
        gestureDetector.onTouchEvent(event);

        // Only a release that follows a long press (held true) resumes progress and video
        // playback; clearing held stops a later ordinary release from resuming again.
        if (event.getAction() == MotionEvent.ACTION_UP && fragment.held) {
            fragment.listener.resume();
            if (slideType != null && slideType.equals("VIDEO")) {
                fragment.videoView.play();
            }
            fragment.held = false;
        }

        // Returning true keeps this listener receiving the rest of each gesture.
        return true;
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();

            // Threshold for detecting the intent
            int SWIPE_THRESHOLD = 100;
            int SWIPE_VELOCITY_THRESHOLD = 100;

            // check if the horizontal swipe is greater than vertical
            if (Math.abs(diffX) > Math.abs(diffY) &&
                    Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {

                if (diffX > 0) {
                    // swipe from left to right
                    previousStory();
                } else {
                    // swipe from right to left
                    nextStory();
                }
                return true;
            }

            // Reached by vertical flings and by horizontal ones too short or slow. The same limit
            // of 100 applies on the y axis: downward closes the story, upward runs the slide's
            // action.
            if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    // swipe from top to bottom
                    close();
                } else {
                    // swipe from bottom to top
                    handleAction();
                }
                return true;
            }
            // Flings that pass neither test are left unhandled.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Tells onTouch that the next finger release must resume the story.
            fragment.held = true;

            if (slideType != null && slideType.equals("VIDEO")) {
                fragment.videoView.pause();
            }
            fragment.listener.pauseStory();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The tap is routed on its up event, which is the only action handleTap acts on.
            handleTap(e);
            return super.onSingleTapUp(e);
        }
    }
}
