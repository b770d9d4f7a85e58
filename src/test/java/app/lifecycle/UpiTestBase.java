/*
 * Shared fixture for UpiSdk tests. Before each test it clears the static state that UpiSdk,
 * AppHolder, DorvoZoManager and RequestHelper keep between tests, grants every permission the jobs
 * check, installs one SIM and starts UpiBankServer; stopServer stops the server afterwards.
 * Subclasses pass Responses as the handler and pump the main looper with await. register runs the
 * full binding: start2 sends the SMS, deliver hands it to DartSide, the SMS_SENT_SUCCESS reply
 * makes Responses call retryBind, and register waits for authentication and for the key list to
 * arrive.
 */
package app.lifecycle;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import app.dorvozo.DorvoZoManager;
import app.request.RequestHelper;
import com.cyralia.ralsatec.ErrorCodes.RequestCodes;
import com.cyralia.ralsatec.Models.USDKResponse;
import core.AppHolder;
import host.DartSide;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import ralsatec.api.ResponseHandler;
import upiserver.UpiBankServer;

/** Starts the UPI server stand-in and sets up a phone with one SIM, as UpiSdk's jobs need. */
public abstract class UpiTestBase {
    /**
     * The user's number, the number the binding SMS is sent to, and the device id. The tests
     * compare replies and sent SMS against these values.
     */
    public static final String MOBILE = "9876543210";
    public static final String VMN = "9000012345";
    public static final String DEVICE = "DEVICE-1";
    protected Application app;
    protected UpiBankServer server;

    /** Every response a job gives, in order; on SMS_SENT_SUCCESS it starts the bind, as its caller must. */
    public static class Responses implements ResponseHandler {
        /**
         * ok and failed separate responses by callback, while all keeps both in arrival order for
         * last() and await conditions to search.
         */
        public final List<USDKResponse> ok = new ArrayList<>();
        public final List<USDKResponse> failed = new ArrayList<>();
        public final List<USDKResponse> all = new ArrayList<>();

        @Override
        public void onResponse(USDKResponse response) {
            ok.add(response);
            all.add(response);
            if (RequestCodes.SMS_SENT_SUCCESS.name().equals(response.getReqCode())) {
                // retryBind goes through the static UpiSdk.instance with MOBILE, so it always
                // binds the instance that init last set up.
                UpiSdk.instance.retryBind(MOBILE, this);
            }
        }

        @Override
        public void onFailure(USDKResponse response, Throwable t) {
            // The Throwable is dropped because tests only inspect the response.
            failed.add(response);
            all.add(response);
        }
    }

    @Before
    public void setUpPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static fields survive from one test to the next in the same JVM. Without this reset,
        // init would hand back the previous test's instance and jobs would see an earlier
        // registration.
        UpiSdk.instance = null;
        UpiSdk.smsMessage = null;
        UpiSdk.bindAttempts = 0;
        AppHolder.registered = false;
        AppHolder.profileId = null;
        DorvoZoManager.initialized = false;
        DorvoZoManager.serviceBound = false;
        DorvoZoManager.credentialBlocks = new JSONObject();
        RequestHelper.listener = null;
        // Every permission the preconditions check is granted up front, and tests deny one at a
        // time to trigger its code.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        // A single SIM with id 1, matching the "1" passed to init and the subscription that
        // register reads the SMS from.
        sims(sim(1, "8991000000000000001"));
        // The server is started with the same app key that init gives UpiSdk, and current is kept
        // so stopServer can stop that instance.
        UpiBankServer.start("test-key");
        server = UpiBankServer.current;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static SubscriptionInfo sim(int id, String iccId) {
        return SubscriptionInfoBuilder.newBuilder().setId(id).setIccId(iccId).setDisplayName("SIM" + id).buildSubscriptionInfo();
    }

    protected void sims(SubscriptionInfo... infos) {
        // This replaces the whole active list rather than adding to it.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(List.of(infos));
    }

    /** UpiSdk as the program creates it, for the user's number on SIM subscription SIM. */
    protected UpiSdk init(String sim) {
        UpiSdk sdk = UpiSdk.init(app, MOBILE, "CUST-1", "numbers", sim, "test-key", false, DEVICE, "Asha Rao", "FLOW-1", "@bank");
        AppHolder.activityContext = app;
        return sdk;
    }

    /** Runs the main looper until COND holds or 10 s pass, while the server answers. */
    protected static <T> void await(T subject, Predicate<T> cond) throws InterruptedException {
        // Polls every 5 ms, giving up to about 2000 passes within the 10000 ms limit. Each pass
        // idles the main looper so callbacks posted from server replies run, then tests the
        // condition.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.test(subject)) return;
        }
        throw new AssertionError("timed out");
    }

    protected static USDKResponse last(List<USDKResponse> list, RequestCodes code) {
        // Searches from the end so the newest response with that request code wins, and returns
        // null when none matches.
        for (int i = list.size() - 1; i >= 0; i--) if (code.name().equals(list.get(i).getReqCode())) return list.get(i);
        return null;
    }

    /** The binding SMS the SDK sent on subscription SUB. */
    protected static ShadowSmsManager.TextSmsParams sentSms(int sub) {
        // Returns the last text SmsManager recorded for that subscription, or null if nothing was
        // sent on it.
        return shadowOf(SmsManager.getSmsManagerForSubscriptionId(sub)).getLastSentTextMessageParams();
    }

    /** The network and the phone do their part for a sent SMS: it reaches the bank, lands in the sent box, is reported sent and delivered. */
    protected void deliver(ShadowSmsManager.TextSmsParams sms, String from) throws Exception {
        DartSide.bindingSms(sms, from);
    }

    /** Registers the device through UpiSdk.start2 and waits until the token and keys are in. */
    protected Responses register(UpiSdk sdk) throws Exception {
        Responses r = new Responses();
        sdk.start2("UPIREG", VMN, r);
        // Idling runs the work start2 posted, so the SMS exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSmsManager.TextSmsParams sms = sentSms(1);
        assertNotNull(sms);
        deliver(sms, MOBILE);
        // The first wait is for an AUTHENTICATION response. The second waits until DorvoZoManager
        // is initialized and the saved key list contains keyValue; String.valueOf turns a null
        // payload into text so contains cannot throw.
        await(r, x -> last(x.all, RequestCodes.AUTHENTICATION) != null);
        await(r, x -> DorvoZoManager.initialized && String.valueOf(DorvoZoManager.getListKeysPayload()).contains("keyValue"));
        return r;
    }
}
