package engage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import engageserver.EngagementServer;
import io.flutter.plugin.common.JSONMessageCodec;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import tech.tortaza.tortaza_app.MainActivity;

/** The survey sheet, the embedded widget and the story player, driven from the Dart side. */
@Ignore("runs once app.debug, app.capture and Material are in the build (branch ui1)")
public class SurveyWidgetTest extends EngageTest {
    final List<JSONObject> widgetMessages = new ArrayList<>();

    MainActivity activity;

    @Before
    public void uiServer() throws Exception {
        EngagementServer.start("examples/engage-ui-config.json");
        server = EngagementServer.current();
        activity = host.DartSide.start();
        dart = activity.getFlutterEngine().getDartExecutor().getDartSide();
        init("sdk-key-123", "u-1");
        waitFor(() -> server.inits > 0);
    }

    @Test
    public void surveyAnswersEveryQuestionType() throws Exception {
        call("trackEvent", "event", "Checkout");
        assertTrue(waitFor(() -> find("A friend") != null));
        tap("A friend");
        assertTrue(waitFor(() -> find("Speed") != null));
        // The mandatory step keeps Next disabled until an option is ticked.
        assertFalse(find("Next").isEnabled());
        tap("Speed");
        assertTrue(find("Next").isEnabled());
        tap("Next");
        tap("Continue");
        ((TextView) find("Send").getRootView().findFocus()).append("Faster delivery");
        tap("Send");
        tap("9");
        waitFor(() -> find("Happy") != null);
        tap("Happy");
        assertTrue(waitFor(() -> find("Thank you!") != null));
        assertTrue(waitFor(() -> server.answers.size() == 6));
        assertEquals("[\"friend\"]", server.answers.get(0).getJSONArray("answer").toString());
        assertEquals("[\"speed\"]", server.answers.get(1).getJSONArray("answer").toString());
        assertEquals("[\"Faster delivery\"]", server.answers.get(3).getJSONArray("answer").toString());
        assertEquals("[\"9\"]", server.answers.get(4).getJSONArray("answer").toString());
        assertTrue(server.answers.get(5).getBoolean("isCompleted"));
    }

    @Test
    public void widgetRendersAndReportsItsSize() throws Exception {
        dart.setMessageHandler("plotlineWidgetEvents_home_banner", (m, r) -> {
            m.rewind();
            widgetMessages.add((JSONObject) JSONMessageCodec.INSTANCE.decodeMessage(m));
        });
        createView("home_banner");
        assertTrue(waitFor(() -> find("Shop now") != null));
        assertTrue(waitFor(() -> widgetMessages.stream().anyMatch(j -> j.optInt("height") > 0)));
        dart.send("plotlineWidgetEvents_home_banner", JSONMessageCodec.INSTANCE.encodeMessage(new JSONObject().put("event", "checkForWidgetChange")));
        assertTrue(waitFor(() -> widgetMessages.stream().anyMatch(j -> j.optString("method").equals("didWidgetChange"))));
    }

    private void createView(String id) throws Exception {
        java.util.Map<String, Object> args = new java.util.HashMap<>();
        args.put("testId", id);
        activity.getContainer().addView(activity.getFlutterEngine().getPlatformViewsController().createView(activity, "plotlineView", 1,
                io.flutter.plugin.common.StandardMessageCodec.INSTANCE.encodeMessage(args)).getView());
        idle();
    }

    static View find(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = find(windows.get(i), text);
            if (v != null) return v;
        }
        return null;
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) || text.equals(String.valueOf(v.getContentDescription()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    void tap(String text) {
        View v = find(text);
        assertNotNull(text, v);
        v.performClick();
        idle();
    }
}
