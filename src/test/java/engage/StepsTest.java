/*
 * Drives the engagement SDK end to end through the EngageTest harness. Each test loads a server
 * config, fires tracked events through call, then waits until the fake server has recorded show or
 * click actions before it checks the UI that resulted. The first test follows a modal from being
 * shown to the button click that closes it. The second follows a journey whose second flow is
 * loaded only after the first flow completes, so its steps must run in the order written.
 */
package engage;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Flow steps shown from tracked events (examples/engage-ui-config.json), and their clicks; a journey's flows (examples/engage-journey.json). */
public class StepsTest extends EngageTest {
    @Test
    public void modalShowsAndItsButtonEndsIt() throws Exception {
        start("examples/engage-ui-config.json");
        call("trackEvent", "event", "ShowModal");
        // The wait matches both stepId and actionType, so a click or another step's action cannot
        // end it; the dialog is read only after this point, when it is known to be on screen.
        assertTrue(waitFor(() -> server.actions.stream().anyMatch(a -> a.optString("stepId").equals("modal-1") && a.optString("actionType").equals("show"))));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "got-it", View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws if no view in the dialog shows "got-it", which fails the test.
        found.get(0).performClick();
        // Idling lets the main looper run the click handler before the click action and the dialog
        // state are checked.
        idle();
        assertTrue(waitFor(() -> server.actions.stream().anyMatch(a -> a.optString("actionType").equals("click") && a.optString("action").equals("got-it"))));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void journeyShowsItsTwoFlowsInTurn() throws Exception {
        start("examples/engage-journey.json");
        call("trackEvent", "event", "StartTour"); // enters the journey: its first flow is loaded
        assertTrue(waitFor(() -> app.campaign.Plotline.getInstance().getFlowManager().flowsById.containsKey("tour-offers")));
        call("trackEvent", "event", "OpenOffers");
        assertTrue(waitFor(() -> host.DartSide.find("Tour 1 of 2: today's offers") != null));
        host.DartSide.tap("next"); // the flow completes: the journey's next flow is loaded
        assertTrue(waitFor(() -> app.campaign.Plotline.getInstance().getFlowManager().flowsById.containsKey("tour-cart")));
        call("trackEvent", "event", "OpenCart");
        assertTrue(waitFor(() -> host.DartSide.find("Tour 2 of 2: your cart") != null));
        // The cart step's reported action must carry the journey's id "tour".
        assertTrue(server.actions.stream().anyMatch(a -> a.optString("stepId").equals("cart-1") && a.optString("journeyId").equals("tour")));
    }
}
