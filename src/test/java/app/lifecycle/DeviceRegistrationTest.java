/*
 * Robolectric tests of device binding. The SDK sends an SMS carrying a generated token to VMN, and
 * the test bank server binds the device. The SDK then stores a bind flag, the active SIM, a token
 * and keys. Further cases cover reopening an already bound device, an SMS arriving from the wrong
 * number, an SMS whose delivery fails, and a bind reply without app data. Helpers such as init,
 * register, sentSms, deliver and await come from UpiTestBase.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import app.dorvozo.DorvoZoManager;
import com.cyralia.ralsatec.ErrorCodes.RequestCodes;
import com.cyralia.ralsatec.Models.USDKResponse;
import com.cyralia.ralsatec.RequestModels.GetProfileDetailsReq;
import com.cyralia.ralsatec.RequestModels.GetProfileIdReq;
import core.AppHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import prefs.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest extends UpiTestBase {

    @Test
    public void bindsDeviceBySmsThenGetsTokenKeysAndProfile() throws Exception {
        UpiSdk sdk = init("1");
        Responses r = register(sdk);

        ShadowSmsManager.TextSmsParams sms = sentSms(1);
        assertEquals(VMN, sms.getDestinationAddress());
        // The SMS text is the UPIREG prefix, a space and the token the SDK generated; the same
        // token is also reported in the SMS_TOKEN_GENERATION response.
        assertEquals("UPIREG " + UpiSdk.smsMessage, sms.getText());
        // A null service centre address means the platform's default one is used.
        assertNull(sms.getScAddress());
        assertEquals(35, UpiSdk.smsMessage.length());
        assertEquals(UpiSdk.smsMessage, last(r.ok, RequestCodes.SMS_TOKEN_GENERATION).getSmsToken());
        assertNotNull(last(r.ok, RequestCodes.SMS_SENT_SUCCESS));
        USDKResponse done = last(r.ok, RequestCodes.AUTHENTICATION);
        assertEquals("UA200", done.getResponse());
        assertEquals("Y", PrefsUtil.getString(app, "prefs_device_bind_key"));
        // The activated SIM matches the "1" given to init.
        assertEquals("1", DorvoZoManager.getActivatedSim());
        // The token kept in preferences is the one the server issued for this device.
        assertEquals(server.devices.get(DEVICE).token, PrefsUtil.getString(app, "upi_token"));
        assertTrue(DorvoZoManager.getListKeysPayload().contains("<keyValue>"));
        // The numbers preference holds a JSON array containing the registered mobile number.
        assertEquals("[\"" + MOBILE + "\"]", app.getSharedPreferences(PrefsUtil.PREF_FILE, 0).getString("numbers", null));

        Responses profile = new Responses();
        sdk.getProfileId(new GetProfileIdReq(), RequestCodes.GET_PROFILE_ID.name(), profile);
        await(profile, x -> !x.all.isEmpty());
        USDKResponse id = profile.ok.get(0);
        assertEquals("0", id.getResponse());
        // The profile id is the first key of the server's profile map, and it is then kept both in
        // AppHolder and in preferences.
        assertEquals(server.profiles.keySet().iterator().next(), id.getUserProfile());
        assertEquals(id.getUserProfile(), AppHolder.profileJson);
        assertEquals(id.getUserProfile(), PrefsUtil.getString(app, "mapped_profile"));

        GetProfileDetailsReq details = new GetProfileDetailsReq();
        details.setProfileId(id.getUserProfile());
        Responses d = new Responses();
        sdk.getProfileDetails(details, "GET_PROFILE_DETAILS", d);
        await(d, x -> !x.all.isEmpty());
        assertEquals("0", d.ok.get(0).getResponse());
        // A newly bound profile has no accounts yet.
        assertTrue(d.ok.get(0).getMobileAppData().getDetails().getAccounts().isEmpty());

        details.setProfileId("PRF-unknown");
        Responses unknown = new Responses();
        sdk.getProfileDetails(details, "GET_PROFILE_DETAILS", unknown);
        await(unknown, x -> !x.all.isEmpty());
        // An unknown profile id is answered among the successful responses with code 3001, not as
        // a failure.
        assertEquals("3001", unknown.ok.get(0).getResponse());
    }

    @Test
    public void reopensOnBoundDeviceWithoutSms() throws Exception {
        register(init("1"));
        ShadowSmsManager.TextSmsParams sent = sentSms(1);

        Responses again = new Responses();
        // A second init for the same mobile number and device starts over on the same app data.
        UpiSdk.init(app, MOBILE, "CUST-1", "numbers", "1", "test-key", false, DEVICE, "Asha Rao", "FLOW-1", "@bank")
                .start2("UPIREG", VMN, again);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("UA200", last(again.ok, RequestCodes.AUTHENTICATION).getResponse());
        // sentSms(1) still returns the same record, so no new SMS was sent on reopening.
        assertSame(sent, sentSms(1));
    }

    @Test
    public void bindFailsWhenSmsCameFromAnotherNumber() throws Exception {
        UpiSdk sdk = init("1");
        Responses r = new Responses();
        sdk.start2("UPIREG", VMN, r);
        shadowOf(Looper.getMainLooper()).idle();
        // The SMS is reported as received from a number other than the registered one.
        deliver(sentSms(1), "9111111111");
        await(r, x -> last(x.failed, RequestCodes.BIND_DEVICE) != null);

        assertEquals("1001", last(r.failed, RequestCodes.BIND_DEVICE).getResponse());
        assertNull(last(r.all, RequestCodes.AUTHENTICATION));
        // A failed bind leaves nothing on the server and leaves the bind flag empty.
        assertTrue(server.devices.isEmpty());
        assertEquals("", PrefsUtil.getString(app, "prefs_device_bind_key"));
    }

    @Test
    public void undeliveredBindingSmsFailsAndStopsItsClock() throws Exception {
        Responses r = new Responses();
        UpiSdk sdk = init("1");
        sdk.start2("UPIREG", VMN, r);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        // The sent report says OK, so binding starts, but the delivery report then says cancelled.
        sentSms(1).getSentIntent().send(Activity.RESULT_OK);
        sentSms(1).getDeliveryIntent().send(Activity.RESULT_CANCELED);
        // The bind that the sent report starts is answered from the server's thread at any time,
        // so the looper is not awaited idle: the clock is the ticker that SmsSender reposts.
        for (int i = 0; i < 1000 && !looper.isIdle(); i++) looper.runOneTask();
        // After the failure, the elapsed ticker is no longer scheduled on the handler.
        assertFalse(sdk.smsHelper.handler.hasCallbacks(sdk.smsHelper.elapsedTicker));
        assertEquals("UA124", last(r.failed, RequestCodes.SEND_SMS).getResponse());
    }

    @Test
    public void bindReplyWithoutAppDataIsIgnored() {
        UpiSdk sdk = init("1");
        Responses r = new Responses();
        sdk.start2("UPIREG", VMN, r);
        shadowOf(Looper.getMainLooper()).idle();
        USDKResponse reply = new USDKResponse();
        reply.setReqCode(RequestCodes.BIND_DEVICE.name());
        reply.setResponse("0");
        // A BIND_DEVICE reply with code 0 but no app data is fed straight to onResponse, and no
        // AUTHENTICATION response follows.
        sdk.onResponse(reply);
        assertNull(last(r.all, RequestCodes.AUTHENTICATION));
    }
}
