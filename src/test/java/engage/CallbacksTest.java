package engage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.campaign.Plotline;
import io.flutter.plugin.common.MethodCall;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

/** The event callback, the deep-link handler and the push token, through the channel. */
public class CallbacksTest extends EngageTest {
    @Test
    public void callbacksReachDart() throws Exception {
        call("setDeepLinkHandler");
        call("setEventCallback");
        init("sdk-key-123", "user-7");
        assertTrue(waitFor(() -> Plotline.getInstance().getInitialized()));
        // Disabling the SDK raises a "Plotline Disabled" event, and its properties carry the id of
        // the user given to init.
        call("setDisabled", "disabled", true);
        assertTrue(waitFor(() -> fromNative.stream().anyMatch(CallbacksTest::disabledEvent)));
        MethodCall event = fromNative.stream().filter(CallbacksTest::disabledEvent).findFirst().get();
        assertEquals("user-7", ((Map<?, ?>) event.argument("properties")).get("userId"));

        HashMap<String, String> extras = new HashMap<>();
        extras.put("screen", "offers");
        // Invokes the event callback directly; the extras map comes back unchanged as the
        // arguments of onCallback.
        Plotline.getInstance().getEventCallback().onCallback(extras);
        assertTrue(waitFor(() -> fromNative.stream().anyMatch(c -> c.method.equals("onCallback"))));
        assertEquals(extras, fromNative.stream().filter(c -> c.method.equals("onCallback")).findFirst().get().arguments);
    }

    /**
     * Matches only onEvent calls whose eventName is the disabled event, skipping other events sent
     * during init.
     */
    private static boolean disabledEvent(MethodCall call) {
        return call.method.equals("onEvent") && "Plotline Disabled".equals(call.argument("eventName"));
    }

    @Test
    public void pushTokenReachesTheServer() throws Exception {
        init("sdk-key-123", "user-7");
        assertTrue(waitFor(() -> Plotline.getInstance().getInitialized()));
        call("registerPushToken", "token", "fcm-token-42");
        // The server keys tokens by user id, and registration also logs a "Default: Push Token
        // Registered" event.
        assertTrue(waitFor(() -> "fcm-token-42".equals(server.pushTokens.get("user-7"))));
        assertTrue(waitFor(() -> server.events.stream().anyMatch(e -> e.optString("eventName").equals("Default: Push Token Registered"))));
    }
}
