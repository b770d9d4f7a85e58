/*
 * Drives the SDK end to end against the test bank server from UpiTestBase. It registers, lists an
 * account and sets a PIN through OTP, then checks the balance with the right PIN, with a wrong PIN
 * and with a cancelled PIN screen. For each request, the PIN screen the SDK launched is built with
 * Robolectric and filled in before the response is awaited, since the response depends on that
 * input.
 */
package app.dorvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.lifecycle.UpiSdk;
import app.lifecycle.UpiTestBase;
import com.cyralia.ralsatec.ErrorCodes.RequestCodes;
import com.cyralia.ralsatec.Models.Accounts;
import com.cyralia.ralsatec.RequestModels.AddAccountReq;
import com.cyralia.ralsatec.RequestModels.CheckBalanceReq;
import com.cyralia.ralsatec.RequestModels.GenerateOTPReq;
import com.cyralia.ralsatec.RequestModels.ListAccounsReq;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import upiserver.UpiBankServer;

/** The PIN capture: keys payload, and credential blocks for what is typed on the PIN screen. */
@RunWith(RobolectricTestRunner.class)
public class DorvoZoManagerTest extends UpiTestBase {

    /** Types each value into the PIN screen the SDK opened and submits it; returns the labels shown. */
    private List<String> typeOnPinScreen(String... values) {
        // getNextStartedActivity removes the intent it returns, so each call handles the next PIN
        // screen the SDK started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PinCaptureActivity.class.getName(), intent.getComponent().getClassName());
        PinCaptureActivity screen = Robolectric.buildActivity(PinCaptureActivity.class, intent).setup().get();
        // The screen's root layout is read by child index: 1 is the prompt label, 2 the input and
        // 3 the submit view.
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        List<String> labels = new ArrayList<>();
        for (String value : values) {
            // The label is read before submitting, because each submit moves the same screen on to
            // its next prompt.
            labels.add(((TextView) layout.getChildAt(1)).getText().toString());
            ((EditText) layout.getChildAt(2)).setText(value);
            layout.getChildAt(3).performClick();
        }
        assertTrue(screen.isFinishing());
        return labels;
    }

    private Accounts savings(UpiSdk sdk) throws Exception {
        ListAccounsReq req = new ListAccounsReq();
        req.setAccountProvider("AXBK");
        req.setPayerName("Asha Rao");
        Responses r = new Responses();
        sdk.listAccounts(req, RequestCodes.LIST_ACCOUNTS.name(), r);
        await(r, x -> !x.all.isEmpty());
        // Takes the first account of the first successful response, so the server must offer at
        // least one.
        return r.ok.get(0).getMobileAppData().getDetails().getAccounts().get(0);
    }

    private Responses balance(UpiSdk sdk, Accounts account) {
        CheckBalanceReq req = new CheckBalanceReq();
        req.setSelectedAccount(account);
        req.setAccountProvider("AXBK");
        // Returns without waiting, so the caller can fill in the PIN screen first.
        Responses r = new Responses();
        sdk.checkBalance(req, RequestCodes.BALANCE_ENQUIRY.name(), r);
        return r;
    }

    @Test
    public void pinTypedOnScreenSetsPinAndUnlocksBalance() throws Exception {
        UpiSdk sdk = init("1");
        register(sdk);
        assertTrue(DorvoZoManager.publicKeyOf(DorvoZoManager.getListKeysPayload()) != null);
        Accounts account = savings(sdk);

        GenerateOTPReq otp = new GenerateOTPReq();
        otp.setAccRefNumber(account.getAccRefNumber());
        otp.setAccountProvider("AXBK");
        otp.setIfsc(account.getIfsc());
        otp.setType("DEBIT");
        AddAccountReq add = new AddAccountReq();
        add.setSelectedAccount(account);
        add.setAccountProvider("AXBK");
        add.setPayerVa("asha@bank");
        // The card digits are the account number from its ninth character on.
        add.setCardDigits(account.getAccount().substring(8));
        add.setExpiryDate("1230");
        Responses set = new Responses();
        sdk.generateOtp(otp, "SET_PIN", add, set);
        // peekNextStartedActivity leaves the intent in place for typeOnPinScreen to take.
        await(set, x -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(List.of("Enter OTP", "Enter ATM PIN", "Set UPI PIN"),
                typeOnPinScreen(System.getProperty(UpiBankServer.OTP_SETTING), "1234", "654321"));
        await(set, x -> !x.all.isEmpty());
        assertEquals("0", set.ok.get(0).getResponse());
        // Given the device, the server reads the typed values back out of the stored credential
        // blocks, so both PINs reached it as typed.
        assertEquals("654321", server.readBlock(DorvoZoManager.credentialBlocks.getString("MPIN"), DEVICE));
        assertEquals("1234", server.readBlock(DorvoZoManager.credentialBlocks.getString("ATMPIN"), DEVICE));

        Responses ok = balance(sdk, account);
        assertEquals(List.of("Enter UPI PIN"), typeOnPinScreen("654321"));
        await(ok, x -> !x.all.isEmpty());
        assertEquals("Rs 10000.00", ok.ok.get(0).getMobileAppData().getBalance());

        Responses wrong = balance(sdk, account);
        typeOnPinScreen("111111");
        await(wrong, x -> !x.all.isEmpty());
        // A wrong PIN still arrives among the successful responses, with response code 3003
        // instead of 0.
        assertEquals("3003", wrong.ok.get(0).getResponse());
        assertFalse(DorvoZoManager.credentialBlocks.getString("MPIN").contains("111111"));

        Responses cancelled = balance(sdk, account);
        // The intent is taken here directly, because typeOnPinScreen would submit a value;
        // pressing back instead ends the request as a failure.
        PinCaptureActivity screen = Robolectric.buildActivity(PinCaptureActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        screen.onBackPressed();
        await(cancelled, x -> !x.all.isEmpty());
        assertEquals("PIN entry cancelled", cancelled.failed.get(0).getMessage());
    }
}
