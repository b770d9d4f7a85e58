/*
 * Exercises the SDK's on-screen parts from a Flutter host: the survey sheet, the embedded widget
 * platform view with its message channel, and the story player. Before each test, uiServer starts
 * the fake server with a config chosen by the test's name, starts the host activity, takes the
 * Dart executor's end of the messenger, runs init and waits for the server to see it. The tests
 * then act as Dart would. createView waits until widgets have been synced into the database and
 * builds a platform view; listen records what the native side sends on a widget's channel into
 * widgetMessages; widgetEvent sends gestures and commands and idles the main looper after each.
 * Assertions check found views, those recorded messages, and the actions and answers the server
 * kept.
 */
package engage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import app.flow.StoryItem;
import app.flow.StorySettings;
import app.flow.SurveyQuestion;
import app.plotline.ui.SmileyQuestionView;
import app.story.StoryDialog;
import engageserver.EngagementServer;
import io.flutter.plugin.common.BinaryMessenger.BinaryReply;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import tech.tortaza.tortaza_app.MainActivity;

/** The survey sheet, the embedded widget (and its content changed by an event, examples/engage-widget-update.json) and the story player, driven from the Dart side. */
public class SurveyWidgetTest extends EngageTest {
    /**
     * Filled in arrival order by every channel opened with listen; tests clear it when they need
     * only the messages that come after a certain point.
     */
    final List<JSONObject> widgetMessages = new ArrayList<>();

    /**
     * Its container holds the created views, and its engine owns the messenger and the platform
     * views controller.
     */
    MainActivity activity;

    /**
     * The test's name lets uiServer load the widget-update config for
     * widgetContentChangesAfterAnEvent only.
     */
    @Rule
    public TestName test = new TestName();

    @Before
    public void uiServer() throws Exception {
        EngagementServer.start(test.getMethodName().equals("widgetContentChangesAfterAnEvent") ? "examples/engage-widget-update.json" : "examples/engage-ui-config.json");
        server = EngagementServer.current();
        activity = host.DartSide.start();
        // Handlers set on this end receive what the native side sends, and messages sent from it
        // reach the native handlers, just as the Dart side would.
        dart = activity.getFlutterEngine().getDartExecutor().getDartSide();
        init("sdk-key-123", "u-1");
        waitFor(() -> server.inits > 0);
    }

    @Test
    public void surveyAnswersEveryQuestionType() throws Exception {
        call("trackEvent", "event", "Checkout");
        assertTrue(waitFor(() -> find("A friend") != null));
        // The first answer chooses the "friend" referral.
        tap("A friend");
        assertTrue(waitFor(() -> find("Speed") != null));
        // The mandatory step keeps Next disabled until an option is ticked.
        assertFalse(find("Next").isEnabled());
        tap("Speed");
        assertTrue(find("Next").isEnabled());
        tap("Next");
        tap("Continue");
        ((TextView) host.DartSide.find(android.widget.EditText.class)).append("Faster delivery");
        tap("Send");
        // The score of 9 is reported as the string "9".
        tap("9");
        waitFor(() -> find("Happy") != null);
        tap("Happy");
        assertTrue(waitFor(() -> find("Thank you!") != null));
        // Six answers arrive in order: indexes 0, 1, 3 and 4 carry the referral, the ticked
        // option, the text and the score, and the last one, for the smiley, marks the survey as
        // completed.
        assertTrue(waitFor(() -> server.answers.size() == 6));
        assertEquals("[\"friend\"]", server.answers.get(0).getJSONArray("answer").toString());
        assertEquals("[\"speed\"]", server.answers.get(1).getJSONArray("answer").toString());
        assertEquals("[\"Faster delivery\"]", server.answers.get(3).getJSONArray("answer").toString());
        assertEquals("[\"9\"]", server.answers.get(4).getJSONArray("answer").toString());
        assertTrue(server.answers.get(5).getBoolean("isCompleted"));
        // A smiley option with no "smiley" keeps its cell, so each later cell reports its own index.
        SurveyQuestion mood = new SurveyQuestion("q", "SMILEY_RATING", "Mood?", "", new JSONArray("[{\"smiley\":\"Sad\"},{},{\"smiley\":\"Glad\"}]"), new JSONArray(), "", "", 0, 0, "", "", false, 0);
        List<Object> picked = new ArrayList<>();
        // The view is added straight to the container so it can be tapped, and the listener
        // collects the option values it reports.
        activity.getContainer().addView(new SmileyQuestionView(activity, 0, List.of(mood), (type, step, skipped, options) -> picked.addAll(options), true));
        tap("Glad");
        // Glad is the third option, index 2, and is reported as "2" even though the middle option
        // has no smiley.
        assertTrue(waitFor(() -> picked.equals(List.of("2"))));
    }

    @Test
    public void surveyActionsMockStudyAndMessage() throws Exception {
        call("trackEvent", "event", "Checkout");
        assertTrue(waitFor(() -> find("An advert") != null));
        tap("An advert"); // SKIP to the NPS question
        assertNotNull(find("Not likely"));
        tap("0"); // REDIRECT
        // Two answers are stored: the skipped-to referral and the NPS score that redirects.
        assertTrue(waitFor(() -> server.answers.size() == 2));
        // The redirect starts an activity on the help URL, which is read from the activity's
        // shadow.
        assertEquals("https://example.com/help", shadowOf(activity).getNextStartedActivity().getDataString());
        // The survey is shown a second time to take the END path.
        call("trackEvent", "event", "Checkout");
        assertTrue(waitFor(() -> find("A search") != null));
        tap("A search"); // END
        assertTrue(waitFor(() -> find("A search") == null));
        // The END answer is the third one stored, and it is marked as completed.
        assertTrue(server.answers.get(2).getBoolean("isCompleted"));
        call("showMockStudy");
        assertTrue(waitFor(() -> find("Email Surveys") != null));
        tap("Email Surveys");
        // The mock study's answer is the fourth and carries studyId "mockStudy".
        assertTrue(waitFor(() -> server.answers.size() == 4 && server.answers.get(3).optString("studyId").equals("mockStudy")));
        call("showInAppMessage", "message", "Your order is on its way", "type", "INFO");
        // An INFO message is shown as a toast.
        assertEquals("Your order is on its way", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void widgetRendersReportsItsSizeFlingsAndIsDisposed() throws Exception {
        // Both channels are listened on before their views exist, so no size report is missed.
        listen("home_banner");
        listen("nowhere");
        PlatformView banner = createView("home_banner");
        assertTrue(waitFor(() -> find("Shop now") != null));
        // A positive height means the widget has laid out and told Dart its size.
        assertTrue(waitFor(() -> widgetMessages.stream().anyMatch(j -> j.optInt("height") > 0)));
        int[] at = new int[2];
        find("Shop now").getLocationInWindow(at);
        // The tap is sent as channel events, down then up, at window coordinates a few pixels
        // inside the button, as Dart would forward it.
        widgetEvent("tapDown", at[0] + 5.5, at[1] + 5.5);
        widgetEvent("tapUp", at[0] + 5.5, at[1] + 5.5);
        assertTrue(waitFor(() -> server.actions.stream().anyMatch(a -> a.optString("actionType").equals("click"))));
        widgetMessages.clear();
        // refreshState makes the widget report its size again, so a new height message must arrive
        // after the list was cleared.
        widgetEvent("refreshState", 0, 0);
        assertTrue(waitFor(() -> widgetMessages.stream().anyMatch(j -> j.optInt("height") > 0)));
        // The reply to this command comes back as a message whose method is didWidgetChange.
        widgetEvent("checkForWidgetChange", 0, 0);
        assertTrue(waitFor(() -> widgetMessages.stream().anyMatch(j -> j.optString("method").equals("didWidgetChange"))));
        createView("nowhere"); // an element id no widget has
        // An element id with no widget still gets a size report, with a height of 0; the default
        // of -1 keeps a report with no height from matching.
        assertTrue(waitFor(() -> widgetMessages.stream().anyMatch(j -> j.optString("clientElementId").equals("nowhere") && j.optInt("height", -1) == 0)));
        // A panEnd carrying velocities starts a fling on the home_banner view.
        widgetEvent(new JSONObject("{\"event\":\"panEnd\",\"vx\":900.5,\"vy\":900.5}"), null);
        // 300 ms of frames give the fling time to scroll the content.
        frames(300);
        assertNotEquals(0, banner.getView().getScrollY()); // the fling moves the content
        banner.dispose();
        boolean[] unhandled = {false};
        // The reply callback sets the flag whatever it receives, so the check only needs it to be
        // called.
        widgetEvent(new JSONObject("{\"event\":\"tapDown\"}"), r -> unhandled[0] = true);
        assertTrue(unhandled[0]); // no handler is left on the disposed view's channel
    }

    @Test
    public void widgetContentChangesAfterAnEvent() throws Exception {
        listen("home_banner");
        createView("home_banner");
        assertTrue(waitFor(() -> find("Free delivery this week") != null));
        call("trackEvent", "event", "Upgrade"); // the reply's updatedWidgets are stored
        // Tries up to 200 times, 50 ms apart (about 10 s), until the first stored widget row
        // contains "banner-gold"; the query runs on bg while idle lets the main looper handle the
        // event's reply.
        for (int i = 0; i < 200 && !bg(() -> app.campaign.Plotline.getInstance().getDatabase().widgetDataDao().getAll().get(0).widgetData.contains("banner-gold")); i++) {
            idle();
            Thread.sleep(50);
        }
        widgetEvent("checkForWidgetChange", 0, 0);
        // The check has to report that the widget changed before refreshState redraws it.
        assertTrue(waitFor(() -> widgetMessages.stream().anyMatch(j -> j.optBoolean("didWidgetChange"))));
        widgetEvent("refreshState", 0, 0);
        // Refreshing redraws the widget from the stored content, which now holds the gold banner.
        assertTrue(waitFor(() -> find("Gold member: 20% off everything") != null));
    }

    @Test
    public void refreshingWidgetKeepsOnePollAndOneAttributeWatch() throws Exception {
        listen("home_banner");
        createView("home_banner");
        assertTrue(waitFor(() -> find("Shop now") != null));
        banner("banner-2", "Hi {{user.plan | default: \"friend\"}}"); // now refreshed every second, with a user attribute
        widgetEvent("refreshState", 0, 0);
        assertTrue(waitFor(() -> find("Hi friend") != null));
        // A second refresh arrives while polling is already running; the count below shows it does
        // not add a second poll.
        widgetEvent("refreshState", 0, 0);
        banner("banner-3", "Hello {{user.plan | default: \"friend\"}}"); // the next poll finds it changed
        assertTrue(waitFor(() -> find("Hello friend") != null));
        // The widget view's retryHandler is read so that queued messages can be matched to it.
        android.os.Handler polls = ((app.campaign.PlotlineWidgetView) host.DartSide.find(app.campaign.PlotlineWidgetView.class)).retryHandler;
        int pending = 0;
        android.os.MessageQueue queue = Looper.getMainLooper().getQueue();
        // MessageQueue keeps its pending messages as a list linked through Message.next, starting
        // at mMessages; reflection reads those private fields.
        java.lang.reflect.Field head = queue.getClass().getDeclaredField("mMessages"), next = android.os.Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        synchronized (queue) { // the polls waiting in the main queue
            for (android.os.Message m = (android.os.Message) head.get(queue); m != null; m = (android.os.Message) next.get(m)) {
                if (m.getTarget() == polls) pending++;
            }
        }
        // After two refreshes exactly one poll must be waiting.
        assertEquals(1, pending);
        assertEquals(1, app.campaign.Plotline.getInstance().getSessionEvents().size());
    }

    /** Gives the stored home_banner widget STEP with TEXT as its first text, refreshed every second. */
    private void banner(String step, String text) throws Exception {
        bg(() -> {
            app.insights.storage.WidgetDataDao dao = app.campaign.Plotline.getInstance().getDatabase().widgetDataDao();
            List<app.insights.storage.WidgetData> rows = dao.getAll();
            for (app.insights.storage.WidgetData row : rows) {
                if (!row.clientElementId.equals("home_banner")) continue;
                // widgetData holds a JSON array; its first widget is changed and marked with
                // shouldRefreshWidget.
                JSONObject w = new org.json.JSONArray(row.widgetData).getJSONObject(0).put("shouldRefreshWidget", true);
                // A new stepId lets the next poll see a different widget, and the first layout's
                // value carries the text.
                w.getJSONObject("widgetStep").put("stepId", step).getJSONObject("layout").getJSONArray("layouts").getJSONObject(0).put("value", text);
                row.widgetData = new org.json.JSONArray().put(w).toString();
            }
            // All rows are deleted and inserted again, so rows other than home_banner go back
            // unchanged.
            dao.deleteAll();
            dao.insert(rows.toArray(new app.insights.storage.WidgetData[0]));
            return null;
        });
    }

    @Test
    public void storyPlayerOpensPlaysAndCloses() throws Exception {
        listen("home_stories");
        createView("home_stories");
        assertTrue(waitFor(() -> widgetMessages.stream().anyMatch(j -> j.optInt("height") > 0)));
        assertTrue(waitFor(() -> find("New") != null));
        tap("New");
        assertTrue(waitFor(() -> find("Open offer") != null));
        tap("Open offer"); // the CTA copies its code
        // The clipboard must hold the code the CTA copied.
        assertEquals("SAVE10", ((android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        host.DartSide.touch(160, 100, 160, 400, 100); // fling down closes the player
        assertTrue(waitFor(() -> find("Open offer") == null));
        assertTrue(server.actions.stream().anyMatch(a -> a.optString("storyId").equals("st-new") && a.optString("actionType").equals("click")));
        // Viewing the story stores a storyview row for st-new.
        assertNotNull(bg(() -> app.campaign.Plotline.getInstance().getDatabase().getStoryViewDao().getById("st-new")));
        // A slide whose image fails to load is skipped; a player whose window is already gone still turns the SDK back on.
        JSONObject story = new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("examples/engage-ui-config.json")))).getJSONObject("config")
                .getJSONArray("widgets").getJSONObject(1).getJSONObject("content").getJSONArray("storiesData").getJSONObject(0);
        // The first slide's background points at a file the server does not have, so it fails to
        // load.
        story.getJSONArray("slidesData").getJSONObject(0).put("backgroundUrl", server.url + "files/missing.png");
        StorySettings settings = new StorySettings();
        settings.loadingLottie = "";
        StoryDialog player = new StoryDialog(activity, List.of(new StoryItem(story)), 0, settings, new java.util.HashMap<>(), null);
        player.show();
        // Skipping the failed slide moves the pager on to index 1.
        assertTrue(waitFor(() -> player.pager.getCurrentItem() == 1));
        // Removing the decor view first leaves dismiss with no window to remove; the SDK must
        // still come out with disabled false.
        player.getWindow().getWindowManager().removeViewImmediate(player.getWindow().getDecorView());
        player.dismiss();
        assertFalse(app.campaign.Plotline.getInstance().getDisabled());
    }

    @Test
    public void storySlidesKeepTheirTimeFlingsChangeStoryAndProgressResumes() throws Exception {
        ShadowChoreographer.setPaused(true); // frames follow the clock, so a slide's bar takes its time
        listen("home_stories");
        createView("home_stories");
        assertTrue(waitFor(() -> find("New") != null));
        tap("New");
        StoryDialog player = (StoryDialog) ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> player.progressAnimator != null && player.progressAnimator.isRunning())); // the slide is shown
        frames(1500);
        assertEquals(0, player.pager.getCurrentItem()); // a slide lasts 2 s
        frames(800);
        // 1500 + 800 = 2300 ms, which is past the 2 s slide, so the pager is now on the second
        // slide.
        assertEquals(1, player.pager.getCurrentItem());
        host.DartSide.touch(300, 200, 20, 210, 100); // a fling to the left: the next story
        // storyIndex 1 is the second story, whose first slide is st-tips-0.
        assertEquals(1, player.storyIndex);
        assertTrue(waitFor(() -> shown("st-tips-0")));
        frames(200); // the new story's slide is laid out
        host.DartSide.touch(160, 100, 160, 400, 100); // a fling down closes
        assertTrue(waitFor(() -> find("Open offer") == null));
        stories.StoriesView row = (stories.StoriesView) host.DartSide.find(stories.StoriesView.class);
        assertTrue(waitFor(() -> row.storyPages.containsKey("st-tips"))); // the saved progress, read again
        tap("Tips"); // left after its first slide, the story opens at its second
        assertTrue(waitFor(() -> shown("st-tips-1")));
        // st-tips-0 was shown only once, so reopening the story at its second slide does not show
        // the first slide again.
        assertEquals(1, server.actions.stream().filter(a -> a.optString("slideId").equals("st-tips-0")).count());
    }

    /** Moves the clock MS, a frame at a time. */
    private void frames(long ms) {
        // Steps of 16 ms round ms up to a whole frame: frames(1500) idles 94 frames, which is 1504
        // ms.
        for (long t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private boolean shown(String slideId) {
        // True once the server has a show action for the slide.
        return server.actions.stream().anyMatch(a -> a.optString("slideId").equals(slideId) && a.optString("actionType").equals("show"));
    }

    /** Dart's side of the widget's channel: what the native side sends is kept. */
    private void listen(String id) {
        // Each element id has its own channel name; setting a handler again on the same id
        // replaces the one before.
        dart.setMessageHandler("plotlineWidgetEvents_" + id, (m, r) -> {
            // Rewinding lets the codec read the message from its start.
            m.rewind();
            widgetMessages.add((JSONObject) JSONMessageCodec.INSTANCE.decodeMessage(m));
        });
    }

    private void widgetEvent(String event, double x, double y) throws Exception {
        // Taps carry x and y; the other commands pass 0, 0.
        widgetEvent(new JSONObject().put("event", event).put("x", x).put("y", y), null);
    }

    private void widgetEvent(JSONObject message, BinaryReply reply) {
        // Every event goes to home_banner's channel, whichever view was created, and idling
        // afterwards runs the native handler.
        dart.send("plotlineWidgetEvents_home_banner", JSONMessageCodec.INSTANCE.encodeMessage(message), reply);
        idle();
    }

    private PlatformView createView(String id) throws Exception {
        // The widgets are synced into the database after init; the view reads them from there.
        for (int i = 0; i < 200 && bg(() -> app.campaign.Plotline.getInstance().getDatabase().widgetDataDao().getAll().isEmpty()); i++) {
            idle();
            Thread.sleep(50);
        }
        java.util.Map<String, Object> args = new java.util.HashMap<>();
        args.put("testId", id);
        // The view is of type "plotlineView", and id.hashCode() is its platform view id, with the
        // element id passed as testId in the creation params.
        PlatformView view = activity.getFlutterEngine().getPlatformViewsController().createView(activity, "plotlineView", id.hashCode(),
                io.flutter.plugin.common.StandardMessageCodec.INSTANCE.encodeMessage(args));
        // Adding the view to the container puts it in the window, so it gets laid out and find can
        // reach it.
        activity.getContainer().addView(view.getView());
        idle();
        return view;
    }

    static View find(String text) {
        // A static lookup by the text a view shows, over the host's views.
        return host.DartSide.find(text);
    }

    void tap(String text) {
        // Idling after the tap lets its effects run before the next check.
        host.DartSide.tap(text);
        idle();
    }
}
