/*
 * Starts the host through DartSide and drives it the way Dart would, over a BinaryMessenger that
 * stands on the Dart side of the engine. Messages are encoded with StandardMethodCodec, and the
 * main looper is idled after each send so that replies and callbacks run before the asserts. The
 * tests cover OTP reading from SMS Retriever broadcasts, a Facebook event logged with hashed email
 * and mobile, a deferred link pushed on the event channel and returned by getDeferredLink, and the
 * reply shape of the Pigeon install-referrer call.
 */
package tech.tortaza.tortaza_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.bridge.PigeonCodec;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import host.DartSide;
import host.FacebookGraph;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityChannelsTest {
    /**
     * Used in both directions: calls from here to the host, and the host's onOtpReceived calls
     * back to Dart.
     */
    private static final String CHANNEL = "in.co.tortaza/methodChannel";
    /**
     * Dart starts this stream with a "listen" call; each event then arrives as an encoded
     * envelope.
     */
    private static final String EVENTS = "in.co.tortaza/eventChannel";
    private BinaryMessenger dart;
    /**
     * Filled by the reply callback of call and cleared before each send.
     */
    private final List<Object> replies = new ArrayList<>();

    private void start() throws Exception {
        dart = DartSide.start().getFlutterEngine().getDartExecutor().getDartSide();
    }

    /**
     * Sends one method call and idles the main looper so the reply callback runs, then returns the
     * decoded result. decodeEnvelope throws for an error envelope, and get(0) throws if no reply
     * came.
     */
    private Object call(String method, Object arguments) {
        replies.clear();
        dart.send(CHANNEL, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)),
                reply -> replies.add(StandardMethodCodec.INSTANCE.decodeEnvelope(reply)));
        shadowOf(Looper.getMainLooper()).idle();
        return replies.get(0);
    }

    /**
     * Sends an SMS_RETRIEVED broadcast with a SUCCESS status and the text. The app sends it
     * itself, so it is first granted the Retriever's send permission.
     */
    private void sms(String text) {
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void otpOfTheGivenLengthReachesDartUntilReadingStops() throws Exception {
        start();
        List<Object> otps = new ArrayList<>();
        // Replaces the Dart-side handler so that every host-to-Dart call is recorded as "method
        // arguments". The null reply lets the host's call complete.
        dart.setMessageHandler(CHANNEL, (message, reply) -> {
            MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
            otps.add(call.method + " " + call.arguments);
            reply.reply(null);
        });
        assertEquals("successfully unregister receiver", call("startReadingOtp", Map.of("smsOtpFormatType", "6")));
        // With length 6, 482913 is chosen even though 4321 comes first.
        sms("Use 4321 or 482913 to log in. FA+9qCX9VSu");
        assertEquals(List.of("onOtpReceived 482913"), otps);

        call("startReadingOtp", Map.of("smsOtpFormatType", "4"));
        // With length 4, 4321 is chosen; four digits taken from inside 482913 do not count.
        sms("Use 482913 or 4321 to log in.");
        assertEquals("onOtpReceived 4321", otps.get(1));

        assertEquals("successfully unregister receiver", call("stopReadingOtp", null));
        // After stopReadingOtp no call reaches Dart, so the list stays at two.
        sms("Your OTP is 111222");
        assertEquals(2, otps.size());
    }

    @Test
    public void facebookEventCarriesHashedEmailAndMobile() throws Exception {
        start();
        // Debug mode plus the APP_EVENTS behaviour make the SDK log each event, so ShadowLog can
        // show the parameters it sent.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        HashMap<String, Object> event = new HashMap<>(Map.of("eventName", "salary_checked",
                "email", "Ana@Example.com", "mobile", "9876543210", "currentAvailableSalary", "25000"));
        assertEquals("Logged event", call("logFacebookEvent", event));
        // The first log message that names the event, or "", so the asserts below fail and print
        // it.
        String logged = ShadowLog.getLogs().stream().map(l -> l.msg).filter(m -> m.contains("salary_checked"))
                .findFirst().orElse("");
        // SHA-256 of "ana@example.com" and of "9876543210".
        assertTrue(logged, logged.contains("\"email\":\"" + sha256("ana@example.com") + "\""));
        assertTrue(logged, logged.contains("\"mobile\":\"" + sha256("9876543210") + "\""));
        // The salary field passes through unhashed, still a string.
        assertTrue(logged, logged.contains("\"currentAvailableSalary\":\"25000\""));
    }

    @Test
    public void deferredLinkReachesDartWhenItArrivesAndFromGetDeferredLink() throws Exception {
        // Collects the work FacebookSdk submits instead of running it, so the test decides when
        // the deferred-link fetch runs.
        List<Runnable> fetches = new ArrayList<>();
        FacebookSdk.setExecutor(fetches::add);
        // This URL is what later comes through the event channel and from getDeferredLink.
        FacebookGraph.start("https://tortaza.example/offers/advance");
        start();
        List<Object> events = new ArrayList<>();
        dart.setMessageHandler(EVENTS, (message, reply) -> events.add(StandardMethodCodec.INSTANCE.decodeEnvelope(message)));
        dart.send(EVENTS, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("listen", null)), null);
        // Before the fetch has run, getDeferredLink answers with an empty string.
        assertEquals("", call("getDeferredLink", null));

        // Iterates a copy, so a task that submits more work cannot change the list mid-loop.
        Thread fetch = new Thread(() -> new ArrayList<>(fetches).forEach(Runnable::run)); // Facebook's executor thread
        fetch.start();
        fetch.join();
        // Runs what the fetch posted to the main thread, including the event-channel send.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("https://tortaza.example/offers/advance"), events);
        assertEquals("https://tortaza.example/offers/advance", call("getDeferredLink", null));
    }

    @Test
    public void installReferrerReplyIsAWrappedErrorWithoutThePlayStore() throws Exception {
        start();
        List<Object> reply = new ArrayList<>();
        PigeonCodec codec = new PigeonCodec();
        dart.send("dev.flutter.pigeon.tortaza_app.PlayInstallReferrerFlutterToNativeBridge.getPlayInstallReferrerDetails",
                codec.encodeMessage(null), r -> reply.add(codec.decodeMessage(r)));
        shadowOf(Looper.getMainLooper()).idle();
        // Pigeon wraps an error reply as a list of code, message and details, so three elements
        // mean an error reply.
        assertEquals(3, ((List<?>) reply.get(0)).size());
    }

    /**
     * Hex SHA-256 of the string's default-charset bytes, two lowercase digits per byte through
     * %02x.
     */
    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes())) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide SHA-256, so this only fires on a broken runtime.
            throw new AssertionError(e);
        }
    }
}
