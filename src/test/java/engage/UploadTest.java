/*
 * Makes the server refuse the first event upload, tracks five events and waits until all five were
 * stored. It then checks that the refusal was used up, that no upload carried more than three
 * events, and that the local queue ends empty.
 */
package engage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.campaign.Plotline;
import org.junit.Test;

/** Queued events reach the stand-in in batches of maxEventsBatch; a refused upload stays queued and is sent again. */
public class UploadTest extends EngageTest {
    @Test
    public void failedBatchStaysQueuedAndIsRetried() throws Exception {
        // The server answers 500 while this count is above zero and decrements it on each refusal.
        server.failEventUploads = 1;
        init("sdk-key-123", "user-7");
        assertTrue(waitFor(() -> Plotline.getInstance().getInitialized()));
        for (int i = 1; i <= 5; i++) call("trackEvent", "event", "Step " + i);
        assertTrue(waitFor(() -> server.events.stream().filter(e -> e.optString("eventName").startsWith("Step ")).count() == 5));
        // Zero proves that one upload was refused, so the five arrived through a retry.
        assertEquals(0, server.failEventUploads);
        server.eventUploads.forEach(u -> assertTrue(u.optJSONArray("eventsData").length() <= 3));
        // The sent rows are deleted once the reply is read, a moment after the stand-in has stored them.
        assertTrue(waitFor(() -> {
            try {
                return bg(() -> Plotline.getInstance().getDatabase().getStoredEventDao().getEvents(100).size()) == 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
    }
}
