/*
 * Checks the rules UpiSdk's jobs depend on. It covers the code enums, the fields that the
 * app.request classes put into each request model, and how the binding SMS leaves a dual-SIM
 * phone. built swaps RequestHelper.requestSender for a recording proxy, runs one request, and
 * returns that request as JSON for field-by-field checks.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import app.lifecycle.UpiSdk;
import app.lifecycle.UpiTestBase;
import app.ralsatec.callback.UpiApiBase;
import app.sms.TelephonyInfo;
import com.cyralia.ralsatec.ErrorCodes.ErrorCodes;
import com.cyralia.ralsatec.ErrorCodes.RequestCodes;
import com.cyralia.ralsatec.ErrorCodes.SDKConstants;
import com.cyralia.ralsatec.Models.AllowedCredentials;
import com.cyralia.ralsatec.RequestModels.CollectAuthReq;
import com.cyralia.ralsatec.RequestModels.GenerateOTPReq;
import com.cyralia.ralsatec.RequestModels.GetTokenReq;
import com.cyralia.ralsatec.RequestModels.PayToMerchantVpaReq;
import com.cyralia.ralsatec.RequestModels.RegisterMobileNumberReq;
import com.google.gson.JsonObject;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules UpiSdk's jobs rest on: its codes, how app.request builds requests, SMS on a dual-SIM phone. */
@RunWith(RobolectricTestRunner.class)
public class UpiRulesTest extends UpiTestBase {
    /**
     * Each entry holds the sender method's name and its first three arguments. Index 1 is the
     * first argument and index 3 is the request model.
     */
    private final List<Object[]> sent = new ArrayList<>();

    /** Runs BUILD with a sender that records what it is given, and returns the last request as JSON. */
    private JsonObject built(Runnable build) {
        UpiApiBase real = RequestHelper.requestSender;
        // The proxy records every call instead of sending it, and it reads args[0] to args[2], so
        // every sender method called here must take at least three arguments.
        RequestHelper.requestSender = (UpiApiBase) Proxy.newProxyInstance(UpiApiBase.class.getClassLoader(),
                new Class<?>[]{UpiApiBase.class}, (proxy, method, args) -> sent.add(new Object[]{method.getName(), args[0], args[1], args[2]}));
        try {
            build.run();
        } finally {
            // The real sender is restored even if BUILD throws, so later tests send normally.
            RequestHelper.requestSender = real;
        }
        // The request model is serialised with RequestHelper's own Gson, so the field names match
        // what RequestHelper writes.
        return RequestHelper.gson.toJsonTree(sent.get(sent.size() - 1)[3]).getAsJsonObject();
    }

    @Test
    public void codesAreDistinctAndNamedAsTheCodeReadsThem() {
        // An ErrorCodes constant's toString is its name, and every error code string is longer
        // than five characters.
        assertEquals("UA110", ErrorCodes.UA110.toString());
        for (ErrorCodes e : ErrorCodes.values()) assertTrue(e.name(), e.getErrorCode().length() > 5);
        Set<String> codes = new HashSet<>();
        // Request codes must be distinct even ignoring case, because HashSet.add returns false on
        // a repeat.
        for (RequestCodes r : RequestCodes.values()) assertTrue(codes.add(r.getRequestCode().toLowerCase(Locale.ROOT)));
        for (SDKConstants c : new SDKConstants[]{SDKConstants.MPIN, SDKConstants.NMPIN, SDKConstants.OTP, SDKConstants.ATMPIN, SDKConstants.AADHAAR, SDKConstants.ARQC}) {
            assertEquals(c.name(), c.getSDKConstant());
        }
        // Two AllowedCredentials with only the same type set are equal, so the set keeps just one.
        AllowedCredentials a = new AllowedCredentials(), b = new AllowedCredentials();
        a.setType("OTP");
        b.setType("OTP");
        assertEquals(1, new LinkedHashSet<>(List.of(a, b)).size());
    }

    @Test
    public void requestsCarryTheCommonFieldsAndTheirOwn() {
        init("1");
        JsonObject token = built(() -> new DeviceBindingRequests().getToken(new GetTokenReq(), RequestCodes.GET_TOKEN.name(), null));
        // getToken goes through sendGetToken with DEVI_REG as its first argument.
        assertEquals("sendGetToken", sent.get(0)[0]);
        assertEquals("DEVI_REG", sent.get(0)[1]);
        assertEquals(DEVICE, token.get("device-id").getAsString());
        assertEquals(MOBILE, token.get("mobile").getAsString());
        // A 32-character seq-no is filled in when the request model gives none.
        assertEquals(32, token.get("seq-no").getAsString().length());
        assertEquals("CHALLENGE", token.get("cred-type").getAsString());
        assertEquals("GetToken", token.get("txn-type").getAsString());
        assertEquals("initial", token.get("sub-type").getAsString());

        GenerateOTPReq otp = new GenerateOTPReq();
        otp.setType("AADHAAR");
        otp.setAadhaarNo("123412341234");
        otp.setSeqNo("SEQ-1");
        JsonObject aadhaar = built(() -> new AccountRequests().generateOtp(otp, "GENERATE_OTP", null));
        // The Aadhaar number does not appear in the model's toString. The OTP subtype, the
        // caller's seq-no and a timestamp are still set.
        assertFalse(sent.get(sent.size() - 1)[3].toString().contains("123412341234"));
        assertEquals("BANK-UIDAI", aadhaar.get("generate-otp-subtype").getAsString());
        assertEquals("SEQ-1", aadhaar.get("seq-no").getAsString());
        assertNotNull(aadhaar.get("aadhar-otp-txnts"));
        otp.setType("DEBIT");
        // With type DEBIT the request has no aadhaar-no field at all.
        assertNull(built(() -> new AccountRequests().generateOtp(otp, "GENERATE_OTP", null)).get("aadhaar-no"));

        PayToMerchantVpaReq pay = new PayToMerchantVpaReq();
        pay.setAmount("7.5");
        pay.setAccRefNumber("REF-1");
        pay.setAccountNumber("ACC-1");
        JsonObject p = built(() -> new PaymentRequests().payToMerchantVpa(pay, "PAY_TO_MERCHANT", null));
        // Amounts are written with two decimals: 7.5 becomes 7.50, 7 becomes 7.00, and 7. also
        // becomes 7.00.
        assertEquals("7.50", p.get("amount").getAsString());
        // account-number carries the reference number REF-1, not the account number set on the
        // model.
        assertEquals("REF-1", p.get("account-number").getAsString());
        assertEquals("payMerchantRequest", p.get("txn-type").getAsString());
        pay.setAmount("7");
        assertEquals("7.00", built(() -> new PaymentRequests().payToMerchantVpa(pay, "PAY_TO_MERCHANT", null)).get("amount").getAsString());
        pay.setAmount("7.");
        assertEquals("7.00", built(() -> new PaymentRequests().payToMerchantVpa(pay, "PAY_TO_MERCHANT", null)).get("amount").getAsString());

        CollectAuthReq collect = new CollectAuthReq();
        collect.amount = "30";
        collect.payerAmount = "30.5";
        JsonObject c = built(() -> new CollectAuthRequest().collectAuth(collect, "COLLECT_AUTH", null));
        // Collect amounts get the same two-decimal form, for both amount and payer-amount.
        assertEquals("30.00", c.get("amount").getAsString());
        assertEquals("30.50", c.get("payer-amount").getAsString());

        RegisterMobileNumberReq reset = new RegisterMobileNumberReq();
        reset.setAtmpin("block");
        JsonObject r = built(() -> new RegisterMobileRequests().registerMobileNumber(reset, "RESET", null));
        // registerMobileNumber goes out with PAY_VPA as its first argument and fixed action-flag
        // and default-debit values.
        assertEquals("PAY_VPA", sent.get(sent.size() - 1)[1]);
        assertEquals("P", r.get("action-flag").getAsString());
        assertEquals("D", r.get("default-debit").getAsString());
        assertEquals("block", r.get("atmpin").getAsString());
        // The JSON keeps the atmpin value, while the model's toString masks it.
        assertTrue(sent.get(sent.size() - 1)[3].toString().contains("atmPin='****'"));
    }

    @Test
    public void bindingSmsGoesOutOnTheBoundSimOfADualSimPhone() {
        sims(sim(1, "8991000000000000001"), sim(2, "8991000000000000002"));
        // ANDROID_ID is set and TelephonyInfo's cached instance cleared, so TelephonyInfo reads it
        // afresh and reports it as imei.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        TelephonyInfo.telephonyInfo = null;
        UpiSdk sdk = init("2");
        Responses r = new Responses();
        sdk.start2("UPIREG", VMN, r);
        shadowOf(Looper.getMainLooper()).idle();
        // The binding SMS goes to VMN through subscription 2's SmsManager, reads UPIREG, a space
        // and UpiSdk.smsMessage, and has no service centre address.
        assertEquals(VMN, sentSms(2).getDestinationAddress());
        assertEquals("UPIREG " + UpiSdk.smsMessage, sentSms(2).getText());
        assertNull(sentSms(2).getScAddress());
        assertEquals("a1b2c3d4", TelephonyInfo.imei);
        // The first success that start2 reports is SMS_TOKEN_GENERATION.
        assertEquals(RequestCodes.SMS_TOKEN_GENERATION.name(), r.ok.get(0).getReqCode());
    }
}
