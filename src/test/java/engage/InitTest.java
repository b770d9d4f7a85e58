package engage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.campaign.Plotline;
import app.insights.storage.InitData;
import org.json.JSONObject;
import org.junit.Test;

public class InitTest extends EngageTest {
    @Test
    public void initFetchesAndCachesConfigThenPatchesIt() throws Exception {
        init("sdk-key-123", "user-7");
        assertTrue(waitFor(() -> Plotline.getInstance().getInitialized()));
        // Exactly one full init has been served.
        assertEquals(1, server.inits);
        assertTrue(Plotline.getInstance().getRegisteredEvents().contains("Purchase"));
        InitData cached = bg(() -> Plotline.getInstance().getDatabase().getInitCache().getInitData());
        assertEquals("[\"plan\"]", new JSONObject(cached.initData).getJSONArray("attributes").toString());

        // The server learns a new attribute name; the next init gets a patch against the cached body.
        call("trackUserProperties", "properties", java.util.Map.of("city", "Pune"));
        assertTrue(waitFor(() -> server.registeredAttributes.contains("city")));
        // Clearing the flag lets init run a second time against the cached body.
        Plotline.getInstance().setInitialized(false);
        init("sdk-key-123", "user-7");
        assertTrue(waitFor(() -> Plotline.getInstance().getInitialized()));
        assertEquals(1, server.patchedInits);
        assertTrue(Plotline.getInstance().getRegisteredAttributes().contains("city"));
        cached = bg(() -> Plotline.getInstance().getDatabase().getInitCache().getInitData());
        assertTrue(new JSONObject(cached.initData).getJSONArray("attributes").toString().endsWith("\"city\"]"));
    }

    @Test
    public void wrongKeyIsRefused() throws Exception {
        init("wrong-key", "user-7");
        assertTrue(waitFor(() -> server.refusedInits == 1));
        // Waits a little longer after the refusal, so any later success would have set the flag
        // before it is checked.
        Thread.sleep(300);
        idle();
        assertFalse(Plotline.getInstance().getInitialized());
    }
}
