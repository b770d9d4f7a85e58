/*
 * registerCallback is sent before init so that the "run" call made after the flags sync is
 * recorded. The flag methods are then asked about new_checkout and banner, and each answer comes
 * straight back in the reply.
 */
package engage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.campaign.Plotline;
import org.junit.Test;

/** Feature flags from the synced config: variant id, target group and payload; registerCallback calls Dart back once they are synced. */
public class FlagsTest extends EngageTest {
    @Test
    public void flagsComeFromTheSyncedConfig() throws Exception {
        call("registerCallback");
        init("sdk-key-123", "user-7");
        assertTrue(waitFor(() -> fromNative.stream().anyMatch(c -> c.method.equals("run"))));
        assertEquals("variant-b", call("normalizeString", "key", "new_checkout"));
        assertEquals(true, call("parseFlag", "key", "new_checkout"));
        assertEquals("{\"color\":\"green\"}", call("trimValue", "key", "new_checkout"));
        // Out of the target group: not kept on the device.
        assertEquals(false, call("parseFlag", "key", "banner"));
        // The first flag report to the server lists both synced flags.
        assertEquals(2, server.flagUpdates.get(0).getJSONArray("updatedFlags").length());
        assertTrue(Plotline.getInstance().getTestMode());
    }
}
