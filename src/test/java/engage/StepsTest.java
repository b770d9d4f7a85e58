package engage;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import engageserver.EngagementServer;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Flow steps shown from tracked events (examples/engage-ui-config.json), and their clicks. */
public class StepsTest extends EngageTest {
    @Test
    public void modalShowsAndItsButtonEndsIt() throws Exception {
        EngagementServer.start("examples/engage-ui-config.json");
        server = EngagementServer.current();
        init("sdk-key-123", "user-7");
        assertTrue(waitFor(() -> app.campaign.Plotline.getInstance().getInitialized()));
        call("trackEvent", "event", "ShowModal");
        assertTrue(waitFor(() -> server.actions.stream().anyMatch(a -> a.optString("stepId").equals("modal-1") && a.optString("actionType").equals("show"))));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "got-it", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
        assertTrue(waitFor(() -> server.actions.stream().anyMatch(a -> a.optString("actionType").equals("click") && a.optString("action").equals("got-it"))));
        assertTrue(!dialog.isShowing());
    }
}
