/*
 * Drives the SDK through call after init, then polls with waitFor until the server's recorded
 * events and users catch up. It then checks the event properties, user attributes and screen names
 * that arrived there, plus Plotline's own flags. The helpers sent and first search server.events
 * by eventName in arrival order. A second test recreates an activity and checks that the lifecycle
 * callbacks still report the foreground.
 */
package engage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.campaign.Plotline;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;

/** Events with properties, user attributes, screens, locale, disable, data sync and reset, seen at the stand-in. */
public class TrackTest extends EngageTest {
    /**
     * optString gives "" for an event without eventName, so such rows never match a non-empty
     * name.
     */
    boolean sent(String event) {
        return server.events.stream().anyMatch(e -> e.optString("eventName").equals(event));
    }

    /**
     * get() throws NoSuchElementException when no such event arrived, so call it only once sent
     * has confirmed the name.
     */
    JSONObject first(String event) {
        return server.events.stream().filter(e -> e.optString("eventName").equals(event)).findFirst().get();
    }

    @Test
    public void tracksEventsAttributesAndScreens() throws Exception {
        init("sdk-key-123", "user-7");
        assertTrue(waitFor(() -> Plotline.getInstance().getInitialized()));
        // Init reports the device's details with the locale then set; the locale saved below follows them.
        assertTrue(waitFor(() -> server.users.containsKey("user-7") && server.users.get("user-7").has("os")));
        call("trackEventWithProperties", "event", "Purchase", "properties", Map.of("amount", 250, "item", "shoes"));
        call("trackEvent", "event", "Search");
        call("trackUserProperties", "properties", Map.of("plan", "gold"));
        call("recordScreen", "screen", "a:Cart");
        call("setCurrentScreen", "screen", "Home");
        call("startScreenSession", "screen", "Offers");
        call("endScreenSession");
        call("saveLocale", "locale", "hi");
        // Only this waits; the asserts below run at once, so they count on the earlier calls
        // having reached the server by the time the last screen and the locale have.
        assertTrue(waitFor(() -> sent("a:Offers") && server.users.containsKey("user-7")
                && "hi".equals(server.users.get("user-7").optString("locale"))));
        JSONObject purchase = first("Purchase").getJSONObject("properties");
        assertEquals(250, purchase.getInt("amount"));
        assertEquals("shoes", purchase.getString("item"));
        // recordScreen sends its name as given, while setCurrentScreen and startScreenSession
        // arrive prefixed, so "Home" is seen as "a:Home".
        assertTrue(sent("Search") && sent("a:Cart") && sent("a:Home"));
        assertEquals("gold", server.users.get("user-7").getString("plan"));
        assertEquals("a:Offers", Plotline.getInstance().getCurrentScreenName());
        // trackEvent also registered the name through the registerEventTrigger route, which fills
        // registeredEvents.
        assertTrue(server.registeredEvents.containsKey("Search"));

        call("setDataSync", "sync", true);
        assertTrue(Plotline.getInstance().getDataSyncEnabled());
        call("setDisabled", "disabled", true);
        assertTrue(Plotline.getInstance().isActive());
        call("setDisabled", "disabled", false);
        // Turning disabled on and then off again sends one event for each change.
        assertTrue(waitFor(() -> sent("Plotline Disabled") && sent("Plotline Enabled")));
        call("resetState");
        assertFalse(Plotline.getInstance().getInitialized());
    }

    @Test
    public void rotationKeepsTheAppInTheForeground() throws Exception {
        init("sdk-key-123", "user-7");
        assertTrue(waitFor(() -> Plotline.getInstance().getInitialized()));
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get().recreate(); // as a rotation does
        // Idling for 300 ms runs any callbacks posted with a delay during the recreate before the
        // flag is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertFalse(Plotline.getInstance().getLifecycleCallbacks().inBackground);
    }
}
