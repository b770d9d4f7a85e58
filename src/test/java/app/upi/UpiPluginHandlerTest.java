/*
 * Drives the UPI bridge end to end under Robolectric, with the test playing the Dart side.
 * Requests are encoded with the pigeon codec and sent on the UpiFlutterToNativeBridge channels,
 * and each reply is decoded back into a list. Callbacks that the native side pushes to Dart are
 * caught by handlers registered in start and kept in fromNative as "channel args" strings, which
 * the assertions search. A PIN or OTP screen is answered by taking the activity the SDK started
 * and sending the typed values to its ResultReceiver. start must run first because it sets the
 * messenger that every other helper uses, and registration through start2 must come before the
 * account, PIN, balance, mandate, validation and payment calls.
 */
package app.upi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import accountmapping.AccountMapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import app.bridge.NativeSimInformation;
import app.bridge.NativeUpiBankAccount;
import app.bridge.PigeonMessageCodec;
import app.dorvozo.DorvoZoManager;
import app.lifecycle.UpiSdk;
import app.lifecycle.UpiTestBase;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.common.MethodCall;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import host.DartSide;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tech.tortaza.tortaza_app.MainActivity;
import upiserver.UpiBankServer;

/** The UPI jobs from MainActivity through the Dart side's channels. */
@RunWith(RobolectricTestRunner.class)
public class UpiPluginHandlerTest extends UpiTestBase {
    /**
     * Prefix of every pigeon channel name; a bridge method or callback name is appended to it.
     */
    private static final String P = "dev.flutter.pigeon.tortaza_app.";
    private final PigeonMessageCodec codec = new PigeonMessageCodec();
    /**
     * One entry per native-to-Dart callback, such as "ProfileCallbackFromNative.onProfileId [id]",
     * so tests can match it with contains or startsWith.
     */
    private final List<String> fromNative = new ArrayList<>();
    private BinaryMessenger dart;

    /**
     * Sends ARGS as one encoded list, blocks until the reply callback has run, and returns the
     * decoded reply list; the reply buffer is rewound so decoding starts at its first byte.
     */
    private List<?> call(String method, Object... args) throws Exception {
        List<Object> reply = new ArrayList<>();
        dart.send(P + "UpiFlutterToNativeBridge." + method, codec.encodeMessage(Arrays.asList(args)),
                r -> reply.add(codec.decodeMessage((java.nio.ByteBuffer) r.rewind())));
        await(reply, x -> !x.isEmpty());
        return (List<?>) reply.get(0);
    }

    /** A call whose PIN screen the user answers with PIN. */
    private List<?> callWithPin(String pin, String method, Object... args) throws Exception {
        List<Object> reply = new ArrayList<>();
        dart.send(P + "UpiFlutterToNativeBridge." + method, codec.encodeMessage(Arrays.asList(args)), r -> reply.add(codec.decodeMessage((java.nio.ByteBuffer) r.rewind())));
        pin(pin);
        await(reply, x -> !x.isEmpty());
        return (List<?>) reply.get(0);
    }

    /**
     * Each handler logs the decoded arguments and answers with an encoded empty list, so the
     * native side's outgoing call completes.
     */
    private void handle(String... channels) {
        for (String c : channels) dart.setMessageHandler(P + c, (m, r) -> {
            fromNative.add(c + " " + codec.decodeMessage(m));
            r.reply(codec.encodeMessage(List.of()));
        });
    }

    /** The user types VALUES on the PIN screen the SDK opened. */
    private void pin(String... values) throws Exception {
        // getNextStartedActivity consumes the started intent, so the next call to pin waits for a
        // new screen rather than reusing this one.
        await(app, a -> shadowOf(a).peekNextStartedActivity() != null);
        Intent screen = shadowOf(app).getNextStartedActivity();
        Bundle typed = new Bundle();
        typed.putStringArrayList(DorvoZoManager.EXTRA_VALUES, new ArrayList<>(Arrays.asList(values)));
        ((ResultReceiver) screen.getParcelableExtra(DorvoZoManager.EXTRA_RECEIVER)).send(0, typed);
    }

    /**
     * The callback handlers are registered before any bridge call, so callbacks raised during init
     * or registration are not missed.
     */
    private MainActivity start() throws Exception {
        MainActivity activity = DartSide.start();
        dart = activity.getFlutterEngine().getDartExecutor().getDartSide();
        handle("ProfileCallbackFromNative.onSetupOfUpiAccounts", "ProfileCallbackFromNative.onProfileId",
                "AccountSetupCallbackFromNative.storeAccountDetailsSuccess", "UpiPinSettingCallbackFromNative.resetPinSuccess", "UpiPinSettingCallbackFromNative.resetPinFailure",
                "VpaValidationCallbackFromNative.validVpaId", "VpaValidationCallbackFromNative.invalidVpaId",
                "UpiPaymentCallbackFromNative.onPaymentInitiated", "UpiPaymentCallbackFromNative.onPaymentCallbackSuccess");
        return activity;
    }

    /**
     * Runs init with MOBILE and then start2; init's reply is not checked, only start2's reply is
     * returned.
     */
    private List<?> start2(String mobile) throws Exception {
        call("init", mobile, "CUST-1", "numbers", "1", "test-key", false, DEVICE, "Asha Rao", "FLOW-1", "@bank");
        List<Object> reply = new ArrayList<>();
        dart.send(P + "UpiFlutterToNativeBridge.start2", codec.encodeMessage(List.of("UPIREG", VMN)),
                r -> reply.add(codec.decodeMessage((java.nio.ByteBuffer) r.rewind())));
        // Registration either replies at once, as with an empty mobile number, or first sends an
        // SMS; if the SMS appears with no reply yet, it is delivered as coming from MOBILE so that
        // registration can finish.
        await(reply, x -> !x.isEmpty() || sentSms(1) != null);
        if (reply.isEmpty()) deliver(sentSms(1), MOBILE);
        await(reply, x -> !x.isEmpty());
        return (List<?>) reply.get(0);
    }

    @Test
    public void registersThenSetsPinChecksBalanceValidatesAndPays() throws Exception {
        start();
        List<String> log = new ArrayList<>();
        // Messages the native side sends on the request-listener channel are decoded as
        // method-codec envelopes and logged, then searched for the bind-device request.
        dart.setMessageHandler(P + "UpiFlutterToNativeBridge.setRequestListener", (m, r) -> log.add(String.valueOf(StandardMethodCodec.INSTANCE.decodeEnvelope(m))));
        assertEquals("1", ((NativeSimInformation) ((List<?>) call("getActiveSubscriptionInfoList").get(0)).get(0)).getSubscriptionId());
        // An empty mobile number fails the initial check with code UA201 before any SMS is sent.
        assertEquals(List.of("UA201", "Mobile number missing", "INITIAL_CHECK"), start2(""));

        call("init", MOBILE, "CUST-1", "numbers", "1", "test-key", false, DEVICE, "Asha Rao", "FLOW-1", "@bank");
        // Subscribes to the request listener with a "listen" method call before the real
        // registration, so its requests are logged.
        dart.send(P + "UpiFlutterToNativeBridge.setRequestListener", StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("listen", null)), r -> { });
        // A successful start2 replies with a single null.
        assertEquals(Arrays.asList((Object) null), start2(MOBILE));
        assertTrue(fromNative.contains("ProfileCallbackFromNative.onSetupOfUpiAccounts null"));
        assertTrue(log.toString().contains("\"subType\":\"BIND_DEVICE\""));

        String profile = (String) call("getProfileId").get(0);
        assertTrue(fromNative.contains("ProfileCallbackFromNative.onProfileId [" + profile + "]"));
        NativeUpiBankAccount account = (NativeUpiBankAccount) ((List<?>) call("listAccounts", "HDFC", "Asha Rao").get(0)).get(0);
        assertEquals(3, account.getAllowedCredentials().size());
        // An empty bank name gives the code "3002" as the first reply element instead of a list of
        // accounts.
        assertEquals("3002", call("listAccounts", "", "Asha Rao").get(0));
        call("storeAccountDetails", account, "HDFC", "asha@bank");
        assertTrue(fromNative.contains("AccountSetupCallbackFromNative.storeAccountDetailsSuccess [" + profile + "]"));

        List<Object> done = new ArrayList<>();
        // Sent without waiting, because the reply only comes after the PIN screen. The screen gets
        // the OTP that the test server reads from its system property, then "1234", then "123456",
        // the PIN that the later calls enter.
        dart.send(P + "UpiFlutterToNativeBridge.generateOtp", codec.encodeMessage(Arrays.asList(account, "HDFC", "asha@bank", "000001", "1230", "DEBIT")), done::add);
        await(app, a -> shadowOf(a).peekNextStartedActivity() != null);
        pin(System.getProperty(UpiBankServer.OTP_SETTING), "1234", "123456");
        // Waits for either resetPin outcome; the assertion message prints fromNative so a failure
        // shows which callback arrived.
        await(fromNative, x -> x.toString().contains("resetPin"));
        assertTrue(fromNative.toString(), fromNative.contains("UpiPinSettingCallbackFromNative.resetPinSuccess null"));

        assertEquals(List.of("10000.00"), callWithPin("123456", "checkBalance", account, "HDFC", "asha@bank"));
        assertEquals(List.of("ACTIVATE"), callWithPin("123456", "manageInternationalTransaction", account, "HDFC", "asha@bank", "ACTIVATE", "2026-01-01", "2026-03-31", "Y"));
        // A CREATE mandate returns a map with a new umn and status ACTIVE; REVOKE with that umn
        // returns a one-element list holding just the umn and REVOKED.
        Map<?, ?> mandate = (Map<?, ?>) callWithPin("123456", "manageMandate", account, "HDFC", "asha@bank", "shop@bank", "Corner Store", "500", "CREATE", null, "MONTHLY", "2026-01-01", "2026-12-31").get(0);
        assertEquals("ACTIVE", mandate.get("mandateStatus"));
        assertEquals(List.of(Map.of("umn", mandate.get("umn"), "mandateStatus", "REVOKED")), callWithPin("123456", "manageMandate",
                account, "HDFC", "asha@bank", "shop@bank", "Corner Store", "500", "REVOKE", mandate.get("umn"), "MONTHLY", "2026-01-01", "2026-12-31"));

        // Validation answers through callbacks and not through the return value: a known VPA gives
        // name, code and type, and an unknown one gives null.
        call("validateVirtualAddress", "shop@bank");
        assertTrue(fromNative.contains("VpaValidationCallbackFromNative.validVpaId [Corner Store, 5411, MERCHANT]"));
        call("validateVirtualAddress", "nobody@bank");
        assertTrue(fromNative.contains("VpaValidationCallbackFromNative.invalidVpaId null"));

        // payToVpa returns the transaction id before the PIN is entered; the outcome then arrives
        // only as the initiated and success callbacks.
        String txn = (String) call("payToVpa", "PAY_TO_MERCHANT", account, "HDFC", "asha@bank", "shop@bank", "Corner Store", "120", "Groceries", null, null).get(0);
        pin("123456");
        await(fromNative, x -> x.stream().anyMatch(s -> s.startsWith("UpiPaymentCallbackFromNative.onPaymentCallbackSuccess")));
        assertTrue(fromNative.contains("UpiPaymentCallbackFromNative.onPaymentInitiated [" + txn + "]"));
        // The success callback carries the transaction id, the rrn the test server stored for that
        // payment, and the payment type.
        assertTrue(fromNative.contains("UpiPaymentCallbackFromNative.onPaymentCallbackSuccess [" + txn + ", " + server.payments.get(txn).rrn + ", PAY_TO_MERCHANT]"));
    }

    @Test
    public void balanceIsTheNumberAfterItsLabel() {
        // The number after the label is returned as text, and a label with no number gives null.
        assertEquals("12.50", AccountMapper.Companion.extractNumber("Rs.12.50"));
        assertNull(AccountMapper.Companion.extractNumber("Rs."));
    }

    @Test
    public void leavingTheAppDuringRegistrationFailsIt() throws Exception {
        start();
        call("init", MOBILE, "CUST-1", "numbers", "1", "test-key", false, DEVICE, "Asha Rao", "FLOW-1", "@bank");
        List<Object> reply = new ArrayList<>();
        dart.send(P + "UpiFlutterToNativeBridge.start2", codec.encodeMessage(List.of("UPIREG", VMN)), r -> reply.add(codec.decodeMessage((java.nio.ByteBuffer) r.rewind())));
        // Waits until the registration SMS has been sent, but does not deliver it, so registration
        // stays pending.
        await(reply, x -> sentSms(1) != null);
        for (int i = 0; i < 2; i++) { // two brief trips away keep the registration going
            UpiSdk.instance.lifecycleObserver.onMoveToBackground();
            UpiSdk.instance.lifecycleObserver.onMoveToForeground();
        }
        // Runs everything posted to the main looper; after the two short trips away, no failure
        // reply may have been produced.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(reply.isEmpty());
        // What ProcessLifecycleOwner tells on Home (a process-wide singleton, bound to the first test's app).
        UpiSdk.instance.lifecycleObserver.onMoveToBackground();
        // Advances the main looper by 4 s while the app is in the background; after that,
        // delivering the SMS late still gives the failure code UA113 instead of success.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        deliver(sentSms(1), MOBILE);
        await(reply, x -> !x.isEmpty());
        assertEquals("UA113", ((List<?>) reply.get(0)).get(0));
    }
}
