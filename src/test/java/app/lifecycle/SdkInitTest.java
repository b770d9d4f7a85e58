/*
 * Checks that UpiSdk.init fills AppHolder and returns one shared instance, and that UpiSdk's jobs
 * refuse to run until each precondition holds, each refusal carrying its own code. Every test
 * starts from the phone that UpiTestBase.setUpPhone builds, and profileIdFailure and startFailure
 * run a job and return its first failure. preconditionsFailInOrder breaks one more condition at
 * each step and leaves the earlier breaks in place. Because the newest break is always the one
 * reported, the test pins the order in which getProfileId runs its checks.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import app.dorvozo.DorvoZoCallback;
import app.dorvozo.DorvoZoManager;
import com.cyralia.ralsatec.ErrorCodes.ErrorCodes;
import com.cyralia.ralsatec.ErrorCodes.RequestCodes;
import com.cyralia.ralsatec.Models.USDKResponse;
import com.cyralia.ralsatec.RequestModels.GetProfileIdReq;
import com.cyralia.ralsatec.RequestModels.ListAccounsReq;
import com.cyralia.ralsatec.RequestModels.ResetMpinReq;
import core.AppHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** initSdk and the preconditions UpiSdk checks before its jobs, with their failure codes. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest extends UpiTestBase {

    /**
     * Expects exactly one failure to reach the handler synchronously, before any looper runs. A
     * precondition refusal must therefore be reported inline, and a second callback would break
     * the size check.
     */
    private USDKResponse profileIdFailure(UpiSdk sdk) {
        Responses r = new Responses();
        sdk.getProfileId(new GetProfileIdReq(), RequestCodes.GET_PROFILE_ID.name(), r);
        assertEquals(1, r.failed.size());
        return r.failed.get(0);
    }

    /**
     * The main looper is idled so that any work start2 posted runs before the first failure is
     * read. If nothing failed, get(0) throws IndexOutOfBoundsException.
     */
    private USDKResponse startFailure(UpiSdk sdk) {
        Responses r = new Responses();
        sdk.start2("UPIREG", VMN, r);
        shadowOf(Looper.getMainLooper()).idle();
        return r.failed.get(0);
    }

    @Test
    public void initFillsTheHolderOnce() {
        // The second init returns the first instance but still overwrites AppHolder's fields,
        // which is why subscriptionId reads "2" afterwards.
        UpiSdk sdk = init("1");
        assertSame(sdk, init("2"));
        assertEquals(MOBILE, AppHolder.mobileNumber);
        assertEquals("2", AppHolder.subscriptionId);
        assertEquals("test-key", AppHolder.appKey);
        assertEquals(DEVICE, AppHolder.deviceId);
        assertEquals("Asha Rao", AppHolder.payerName);
        assertEquals("@bank", AppHolder.vpaHandle);
        assertSame(app, AppHolder.context);
    }

    @Test
    public void preconditionsFailInOrder() throws Exception {
        UpiSdk sdk = init("1");
        assertEquals("UA100", profileIdFailure(sdk).getResponse());

        // A one-element array lets the anonymous callback record readiness, because a captured
        // local variable cannot be reassigned.
        boolean[] ready = new boolean[1];
        DorvoZoManager.initService(app, new DorvoZoCallback() {
            public void onReady() { ready[0] = true; }
            public void onError(ErrorCodes e, Throwable t) { }
            public void onServiceDisconnected() { }
        });
        // onReady is checked only after the main looper has run whatever initService posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, ready[0]);
        USDKResponse unbound = profileIdFailure(sdk);
        // Even after onReady has fired, the same call now fails with UA101 instead of UA100.
        assertEquals("UA101", unbound.getResponse());
        // For UA101 the message carries ErrorCodes' own code string, and reqCode echoes the code
        // the caller passed in.
        assertEquals(ErrorCodes.UA101.getErrorCode(), unbound.getMessage());
        assertEquals(RequestCodes.GET_PROFILE_ID.name(), unbound.getReqCode());

        // Called with no arguments, sims() leaves the phone with no active subscription.
        sims();
        assertEquals("UA107", profileIdFailure(sdk).getResponse());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        USDKResponse offline = profileIdFailure(sdk);
        // With no active network, the response field holds the UA102 code string and the message
        // is null, unlike the UA101 reply.
        assertEquals(ErrorCodes.UA102.getErrorCode(), offline.getResponse());
        assertNull(offline.getMessage());

        // Here the permission is denied on top of the missing network and SIMs, yet UA103 is
        // reported. This shows the permission check comes before the network check (UA102), which
        // comes before the SIM check (UA107), which comes before UA101.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        assertEquals("UA103", profileIdFailure(sdk).getResponse());
    }

    @Test
    public void simChangeAfterBindingFails() throws Exception {
        UpiSdk sdk = init("1");
        register(sdk);
        // After registering on subscription 1, replacing that SIM with one that has another id and
        // ICCID makes the next job fail with UA108.
        sims(sim(2, "8991000000000000002"));
        assertEquals("UA108", profileIdFailure(sdk).getResponse());
    }

    @Test
    public void registrationChecksItsInput() {
        // The payer name is empty here, so start2 reports UA206 under INITIAL_CHECK.
        UpiSdk sdk = UpiSdk.init(app, MOBILE, "CUST-1", "numbers", "1", "test-key", false, DEVICE, "", "FLOW-1", "@bank");
        USDKResponse noName = startFailure(sdk);
        assertEquals("UA206", noName.getResponse());
        assertEquals(RequestCodes.INITIAL_CHECK.name(), noName.getReqCode());

        // init returns the same instance, so sdk now runs with the payer name that init("1")
        // supplies.
        init("1");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected WIFI network makes start2 fail its CONNECTIVITY_CHECK with UA109.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        USDKResponse wifi = startFailure(sdk);
        assertEquals("UA109", wifi.getResponse());
        assertEquals(RequestCodes.CONNECTIVITY_CHECK.name(), wifi.getReqCode());

        // Once offline use is allowed, WIFI no longer blocks start2. The denied SEND_SMS
        // permission is then reported as UA104 under AUTHENTICATION.
        sdk.setOfflineAllowed(true);
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        USDKResponse noSms = startFailure(sdk);
        assertEquals("UA104", noSms.getResponse());
        assertEquals(RequestCodes.AUTHENTICATION.name(), noSms.getReqCode());
    }

    @Test
    public void pinResetBeforeTheKeyListFailsWithItsOwnError() throws Exception {
        UpiSdk sdk = init("1");
        // Registration and a successful account listing give resetMpin a real account from the
        // server's reply to work on.
        register(sdk);
        ListAccounsReq list = new ListAccounsReq();
        list.setAccountProvider("HDFC");
        Responses accounts = new Responses();
        sdk.listAccounts(list, RequestCodes.LIST_ACCOUNTS.name(), accounts);
        await(accounts, x -> !x.all.isEmpty());
        ResetMpinReq req = new ResetMpinReq();
        req.selectedAccount = accounts.ok.get(0).getMobileAppData().getDetails().getAccounts().get(0);
        req.accountProvider = "HDFC";
        // Emptying the saved list-keys payload after registration is what makes resetMpin fail.
        // Its failure keeps the caller's reqCode and has a null response instead of a UA code.
        DorvoZoManager.saveListKeysPayload("");
        Responses r = new Responses();
        sdk.resetMpin(req, "RESET_MPIN", r);
        await(r, x -> !x.all.isEmpty());
        assertEquals("RESET_MPIN", r.failed.get(0).getReqCode());
        assertNull(r.failed.get(0).getResponse());
    }
}
