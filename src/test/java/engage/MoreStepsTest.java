package engage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.campaign.OverlayManager;
import app.campaign.Plotline;
import app.capture.MediaUtils;
import app.capture.ReferenceImageView;
import app.capture.ReferenceLottieView;
import app.capture.SwitchableFrame;
import app.capture.VideoDialog;
import app.capture.ViewFactory;
import app.debug.PlotlineViewUtils;
import app.debug.RewardCallbacks;
import app.flow.ElementLayout;
import app.flow.FlowStep;
import app.plotline.ui.DraggableDialog;
import tech.tortaza.tortaza_app.MainActivity;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import tooltip.TooltipPresenter;

/** Anchored steps, the picture-in-picture video, element views and element actions (examples/engage-ui-steps2.json). */
public class MoreStepsTest extends EngageTest {
    private void start() throws Exception {
        start("examples/engage-ui-steps2.json");
    }

    /**
     * Polls the server's reported actions for a "show" on STEPID.
     */
    private boolean shown(String stepId) throws InterruptedException {
        return waitFor(() -> server.actions.stream().anyMatch(a -> a.optString("stepId").equals(stepId) && a.optString("actionType").equals("show")));
    }

    private boolean reported(String stepId, String actionType, String action) throws InterruptedException {
        return waitFor(() -> server.actions.stream().anyMatch(a -> a.optString("stepId").equals(stepId)
                && a.optString("actionType").equals(actionType) && a.optString("action").equals(action)));
    }

    /**
     * Clicks the view in the latest dialog whose text is exactly TEXT; get throws if there is no
     * such view.
     */
    private void tap(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).get().performClick();
        idle();
    }

    /** The view under ROOT whose text is TEXT. */
    private static java.util.Optional<View> find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches case-insensitively on contained text, so this filter keeps
        // only an exact match; every match is assumed to be a TextView.
        return found.stream().filter(v -> ((TextView) v).getText().toString().equals(text)).findFirst();
    }

    @Test
    public void tooltipFollowsItsViewCoachmarkShowsItsContentAndAMissingTargetShowsNothing() throws Exception {
        start();
        MainActivity activity = (MainActivity) Plotline.getInstance().getCurrentActivity();
        TextView pay = new TextView(activity);
        pay.setTag("pay-button");
        pay.setText("Pay bill");
        // The anchor view gets a tag and a content description; the content description is set
        // after the view is added.
        activity.getContainer().addView(pay, new FrameLayout.LayoutParams(200, 80));
        pay.setContentDescription("Pay now");
        // An element id starting with "CD_" is looked up by the rest of the id as a content
        // description.
        assertSame(pay, PlotlineViewUtils.findElementById(activity, activity.getWindow().getDecorView(), "CD_Pay now"));
        call("setCurrentScreen", "screen", "home");
        call("trackEvent", "event", "ShowTooltip");
        assertTrue(shown("tooltip-1"));
        TooltipPresenter tooltip = (TooltipPresenter) OverlayManager.getInstance().presenter;
        assertEquals(View.VISIBLE, tooltip.overlay.getVisibility());
        pay.setVisibility(View.GONE);
        // The tooltip follows its anchor on each pre-draw pass, so hiding the anchor and
        // dispatching pre-draw hides the overlay.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(View.GONE, tooltip.overlay.getVisibility());
        call("setCurrentScreen", "screen", "cart"); // leaving the screen closes the step
        idle();
        assertFalse(tooltip.isShowing());
        call("setCurrentScreen", "screen", "home");
        call("trackEvent", "event", "ShowCoachmark");
        assertTrue(shown("coachmark-1"));
        View decor = activity.getWindow().getDecorView();
        // The coachmark's content is drawn in the activity's own decor view, not in a dialog, so
        // it is searched there.
        assertTrue(find(decor, "Tap your rewards").get().isShown());
        find(decor, "Got it").get().performClick();
        assertTrue(reported("coachmark-1", "click", "Got it"));
        assertTrue(waitFor(() -> find(decor, "Tap your rewards").isEmpty())); // gone with the coachmark
        call("trackEvent", "event", "ShowMissing");
        assertTrue(waitFor(() -> server.fetches.stream().anyMatch(f -> f.toString().contains("flow-missing"))));
        Thread.sleep(2000);
        // The missing-target flow was fetched, but even after 2 s no action is ever reported for
        // its step.
        assertFalse(server.actions.stream().anyMatch(a -> a.optString("stepId").equals("missing-1")));
    }

    @Test
    @Config(shadows = host.PageLoadingWebView.class) // the web engine's stand-in: a page finishes loading
    public void assetsArePreparedBeforeTheStepShows() throws Exception {
        start();
        call("trackEvent", "event", "ShowAssets");
        assertTrue(shown("assets-1")); // after its web page is preloaded
        // The image, sound and animation files were all downloaded before the step was shown.
        assertTrue(server.fileFetches.containsAll(List.of("banner.png", "chime.m4a", "spinner.json")));
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "Hello friend", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size()); // the placeholder's default, as the user has no plan
    }

    @Test
    public void pipVideoReportsExpandCollapseAndMute() throws Exception {
        start();
        // Metadata is registered for the local path where MediaUtils keeps the downloaded clip, so
        // the dialog reads a 160x240 video.
        String clip = MediaUtils.getVideoFilePath(RuntimeEnvironment.getApplication(), server.url + "files/clip.mp4");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160"); // what the media framework reads from it
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        call("trackEvent", "event", "ShowPip");
        assertTrue(shown("pip-1"));
        VideoDialog pip = (VideoDialog) ShadowDialog.getLatestDialog();
        // Each PiP control click is reported with the step id: EXPAND, COLLAPSE and MUTE.
        pip.expandIcon.performClick();
        assertTrue(reported("pip-1", "click", "EXPAND"));
        pip.collapseIcon.performClick();
        assertTrue(reported("pip-1", "click", "COLLAPSE"));
        pip.videoView.muteButton.performClick();
        assertTrue(reported("pip-1", "click", "MUTE"));
    }

    @Test
    public void elementViewsBuildMeasureAndLetGo() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        ElementLayout video = new ElementLayout(), caption = new ElementLayout(), reward = new ElementLayout();
        video.layoutType = "VIDEO";
        // The video is built without its loader, with a text layout nested over it.
        video.videoSettings.showLoader = false; // its file is ready
        video.value = server.url + "files/clip.mp4";
        caption.layoutType = "TEXT";
        caption.value = "Watch";
        video.layouts.add(caption); // a text over the video
        assertNotNull(ViewFactory.buildView(context, video, new FlowStep(), null, false, true));
        ReferenceImageView image = new ReferenceImageView(context);
        ReferenceLottieView lottie = new ReferenceLottieView(context);
        // With no reference view set, both views take the exact 40 px measure spec as their width.
        image.setReferenceView(null);
        lottie.setReferenceView(null);
        for (View v : List.of(image, lottie)) {
            v.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
            assertEquals(40, v.getMeasuredWidth());
        }
        // The reward frame gets two states from the same caption; dispatching reward r1 after a GC
        // switches the frame to its second state.
        reward.layouts.addAll(List.of(caption, caption));
        reward.rewardSettings.userRewardId = "r1";
        SwitchableFrame frame = (SwitchableFrame) SwitchableFrame.create(context, reward, new FlowStep(), null);
        System.gc();
        RewardCallbacks.getInstance().dispatchReward("r1");
        idle();
        assertEquals(View.VISIBLE, frame.states.get(1).getVisibility()); // its callback outlives a collection
        // The frame is dropped and the GC is run up to 20 times, 50 ms apart; the weak reference
        // must clear, which shows that the reward callback does not hold the frame strongly.
        WeakReference<View> dropped = new WeakReference<>(frame);
        frame = null;
        for (int i = 0; i < 20 && dropped.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(dropped.get()); // not kept by its callback
    }

    @Test
    public void elementActionsRunAndAreReported() throws Exception {
        start();
        call("trackEvent", "event", "Act-copy");
        assertTrue(shown("act-copy"));
        tap("copy");
        assertEquals("Code copied", ShadowToast.getTextOfLatestToast()); // shown once SAVE20 is on the clipboard
        assertTrue(reported("act-copy", "click", "copy"));
        call("trackEvent", "event", "Act-track");
        assertTrue(shown("act-track"));
        tap("track");
        // The track action sends an OfferSeen event to the server.
        assertTrue(waitFor(() -> server.events.stream().anyMatch(e -> e.optString("eventName").equals("OfferSeen"))));
        call("trackEvent", "event", "Act-identify");
        assertTrue(shown("act-identify"));
        tap("identify");
        // The identify action sets plan=gold on user-7 at the server.
        assertTrue(waitFor(() -> server.users.containsKey("user-7") && "gold".equals(server.users.get("user-7").optString("plan"))));
        call("trackEvent", "event", "Act-claim");
        assertTrue(shown("act-claim"));
        tap("claim");
        // The claim action is reported with actionProperties coins-50.
        assertTrue(waitFor(() -> server.actions.stream().anyMatch(a -> a.optString("action").equals("claim") && a.optString("actionProperties").equals("coins-50"))));
    }

    @Test
    public void pageCaptureCardUploadsThePageAndDismissTurnsCaptureOff() throws Exception {
        start("examples/engage-ui-capture.json");
        // The capture config opens the draggable card by itself once init completes.
        assertTrue(waitFor(() -> DraggableDialog.currentInstance != null && DraggableDialog.currentInstance.isShowing()));
        DraggableDialog card = DraggableDialog.currentInstance;
        // The last argument allows 1 px of difference, for the rounding of the two halves.
        assertEquals(card.screenHeight / 2 - 250, card.getWindow().getAttributes().y + card.getWindow().getDecorView().getHeight() / 2, 1); // the card's middle, not its top, 250 px above the screen's
        card.contentLayout.performClick();
        // Tapping the card's content uploads a screenshot and a page description.
        assertTrue(waitFor(() -> !server.uploads.isEmpty() && !server.pages.isEmpty()));
        FrameLayout group = new FrameLayout(card.getContext());
        group.addView(new TextView(card.getContext()));
        group.addView(new TextView(card.getContext()));
        assertEquals(3, app.campaign2.ScreenshotTask.collectChildViews(group).size()); // the views the page's elements are taken from: the group once
        assertTrue(waitFor(card::isShowing));
        ArrayList<View> found = new ArrayList<>();
        card.getWindow().getDecorView().findViewsWithText(found, "Dismiss", View.FIND_VIEWS_WITH_TEXT);
        // Dismiss turns capture off: the server removes the user from capture, and user consent
        // becomes false.
        found.get(0).performClick();
        assertTrue(waitFor(() -> server.removedCaptureUsers.contains("user-7")));
        assertFalse(Plotline.getInstance().getUserConsent());
    }
}
