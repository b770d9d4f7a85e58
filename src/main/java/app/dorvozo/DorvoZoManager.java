package app.dorvozo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Base64;

import com.cyralia.ralsatec.ErrorCodes.ErrorCodes;
import com.cyralia.ralsatec.Models.AllowedCredentials;
import com.cyralia.ralsatec.Models.USDKResponse;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import core.AppHolder;
import payment.PaymentCrypto;
import prefs.PrefsUtil;
import ralsatec.api.ResponseHandler;
import ralsatec.api.TransactionCallback;
import txn.TxnRequest;

/**
 * The UPI PIN capture: keeps the device's binding (bind key, activated SIM, token, key list) and
 * turns what the user types on the PIN screen into credential blocks. A block is the credential, the
 * transaction id and the device token, RSA-encrypted with the public key of the server's key list,
 * so only the server reads it.
 */
public final class DorvoZoManager {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_LABELS = "labels";
    public static final String EXTRA_LENGTHS = "lengths";
    public static final String EXTRA_RECEIVER = "receiver";
    public static final String EXTRA_VALUES = "values";

    /** Blocks of the last capture, by name: MPIN, NMPIN, OTP, ATMPIN, AADHAAR or ARQC. */
    public static JSONObject credentialBlocks = new JSONObject();
    /** Time stamp of the current lite payment. */
    public static String liteTimeStamp;
    /** Transaction id of the current flow. */
    public static String currentSeqNo;
    /** True once the device is registered with its token. */
    public static boolean initialized;
    public static boolean serviceBound;

    private DorvoZoManager() {
    }

    /** Starts the capture service: the SDK is registered with it, then told it is ready. */
    public static void initService(Context context, DorvoZoCallback callback) {
        if (context.getPackageManager().resolveActivity(new Intent(context, PinCaptureActivity.class), 0) == null) {
            callback.onError(ErrorCodes.UA100, new IllegalStateException("No PIN capture screen"));
            return;
        }
        serviceBound = true;
        AppHolder.registered = true;
        new Handler(Looper.getMainLooper()).post(callback::onReady);
    }

    public static boolean isServiceBound() {
        return serviceBound;
    }

    /** Registers the device with the token the server issued for it. */
    public static void registerDevice(String token, String mobileNumber) {
        saveUpiToken(token);
        PrefsUtil.putString(AppHolder.context, "upi_mobile", mobileNumber);
        initialized = true;
    }

    /** "initial" for a device with no token yet, "rotate" to renew one. */
    public static String getSubTypeKey() {
        String token = PrefsUtil.getString(AppHolder.context, "upi_token");
        return token == null || token.isEmpty() ? "initial" : "rotate";
    }

    /** A new challenge for the token request: the device id and a random part. */
    public static String getChallengeKey() {
        String challenge = AppHolder.deviceId + "|" + UUID.randomUUID();
        return Base64.encodeToString(challenge.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getListKeysPayload() {
        return PrefsUtil.getString(AppHolder.context, "list_keys_payload");
    }

    public static void saveListKeysPayload(String payload) {
        PrefsUtil.putString(AppHolder.context, "list_keys_payload", payload);
    }

    public static void saveDeviceBindKey(String value) {
        PrefsUtil.putString(AppHolder.context, "prefs_device_bind_key", value);
    }

    public static void saveActivatedSim(String subscriptionId) {
        PrefsUtil.putString(AppHolder.context, "activated_sim", subscriptionId);
    }

    public static String getActivatedSim() {
        String sim = PrefsUtil.getString(AppHolder.context, "activated_sim");
        return sim == null ? "" : sim;
    }

    public static void saveUpiToken(String token) {
        PrefsUtil.putString(AppHolder.context, "upi_token", token);
    }

    public static void saveMappedPref(String profileJson) {
        PrefsUtil.putString(AppHolder.context, "mapped_profile", profileJson);
    }

    /** A new unique id (32 hex digits) for a transaction or sequence number. */
    public static String generateSeqNo() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String currentTimestamp() {
        return PaymentCrypto.currentTimestamp();
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format(Locale.ROOT, "%02x", b));
        return hex.toString();
    }

    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    /** The credential of a lite payment: an ARQC, made without the PIN screen. */
    public static List<AllowedCredentials> buildDefaultCredentials() {
        AllowedCredentials arqc = new AllowedCredentials();
        arqc.setType("ARQC");
        arqc.setSubtype("ARQC");
        arqc.setDtype("ALPH");
        arqc.setDlength("");
        List<AllowedCredentials> credentials = new ArrayList<>();
        credentials.add(arqc);
        return credentials;
    }

    /**
     * Captures the credentials a flow needs (by its operations: setMpin, changeMpin, pay,
     * reqBalEnq), fills credentialBlocks, then hands the result to the transaction callback: a
     * response without message on success, with a message when the user cancels.
     */
    public static void initiateFlow(String keysXml, List<AllowedCredentials> credentials, TxnRequest txn, String reqCode,
                                    String flowCode, ResponseHandler callback, TransactionCallback transactionCallback, String[] operations) {
        credentialBlocks = new JSONObject();
        USDKResponse response = new USDKResponse();
        response.setReqCode(reqCode);
        try {
            if (credentials.size() == 1 && "ARQC".equals(credentials.get(0).getType())) {
                credentialBlocks.put("ARQC", arqc(txn));
                transactionCallback.onSuccess(response, reqCode, flowCode, callback);
                return;
            }
            PublicKey key = publicKeyOf(keysXml);
            List<String[]> fields = fieldsFor(credentials, operations);
            ArrayList<String> labels = new ArrayList<>();
            ArrayList<String> lengths = new ArrayList<>();
            for (String[] field : fields) {
                labels.add(field[1]);
                lengths.add(field[2]);
            }
            ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle data) {
                    try {
                        ArrayList<String> values = data == null ? null : data.getStringArrayList(EXTRA_VALUES);
                        if (values == null || values.size() != fields.size()) {
                            response.setResponse("CANCELLED");
                            response.setMessage("PIN entry cancelled");
                        } else {
                            for (int i = 0; i < fields.size(); i++) {
                                credentialBlocks.put(fields.get(i)[0], block(key, values.get(i), txn));
                            }
                        }
                        transactionCallback.onSuccess(response, reqCode, flowCode, callback);
                    } catch (Exception e) {
                        transactionCallback.onError(response, e, reqCode, flowCode, callback);
                    }
                }
            };
            Intent intent = new Intent(AppHolder.context, PinCaptureActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_TITLE, title(txn))
                    .putStringArrayListExtra(EXTRA_LABELS, labels)
                    .putStringArrayListExtra(EXTRA_LENGTHS, lengths)
                    .putExtra(EXTRA_RECEIVER, receiver);
            AppHolder.context.startActivity(intent);
        } catch (Exception e) {
            response.setMessage(e.getMessage());
            transactionCallback.onError(response, e, reqCode, flowCode, callback);
        }
    }

    /** The lite state of an account: "BOUND" (ready to pay), "SYNC" (to sync first) or "NO_BIND". */
    public static String getDorvoZoBindStatus(String accRefNumber, String reqCode, ResponseHandler callback) {
        String state = PrefsUtil.getString(AppHolder.context, "lite_" + accRefNumber);
        return state == null ? "NO_BIND" : state;
    }

    /** Takes the server's ARPC or sync data for a lite account: synced when there is any. */
    public static void checkDorvoZoState(String accRefNumber, String arpcOrSyncData, Consumer<Boolean> listener) {
        boolean synced = arpcOrSyncData != null && !arpcOrSyncData.isEmpty();
        PrefsUtil.putString(AppHolder.context, "lite_" + accRefNumber, synced ? "BOUND" : "SYNC");
        listener.accept(synced);
    }

    /** Block name, label and length of each credential the operations ask for. */
    static List<String[]> fieldsFor(List<AllowedCredentials> credentials, String[] operations) {
        List<String> ops = java.util.Arrays.asList(operations);
        String pinLength = "6";
        List<String[]> others = new ArrayList<>();
        for (AllowedCredentials c : credentials) {
            String type = String.valueOf(c.getType()).toUpperCase(Locale.ROOT);
            String subtype = String.valueOf(c.getSubtype()).toUpperCase(Locale.ROOT);
            if (type.equals("PIN") && subtype.equals("MPIN")) {
                pinLength = c.getDlength();
            } else if (ops.contains("setMpin") && type.equals("OTP") && subtype.equals("AADHAAR")) {
                others.add(new String[]{"AADHAAR", "Enter Aadhaar OTP", c.getDlength()});
            } else if (ops.contains("setMpin") && type.equals("OTP")) {
                others.add(new String[]{"OTP", "Enter OTP", c.getDlength()});
            } else if (ops.contains("setMpin") && subtype.equals("ATMPIN")) {
                others.add(new String[]{"ATMPIN", "Enter ATM PIN", c.getDlength()});
            }
        }
        List<String[]> fields = new ArrayList<>(others);
        if (ops.contains("setMpin")) {
            fields.add(new String[]{"MPIN", "Set UPI PIN", pinLength});
        } else if (ops.contains("changeMpin")) {
            fields.add(new String[]{"MPIN", "Enter current UPI PIN", pinLength});
            fields.add(new String[]{"NMPIN", "Set new UPI PIN", pinLength});
        } else {
            fields.add(new String[]{"MPIN", "Enter UPI PIN", pinLength});
        }
        return fields;
    }

    static String title(TxnRequest txn) {
        StringBuilder title = new StringBuilder(txn.bankName == null ? "" : txn.bankName);
        if (txn.accountNumber != null) title.append(" ").append(txn.accountNumber);
        if (txn.amount != null) title.append("\nPay ").append(txn.amount).append(" to ").append(txn.payeeName != null ? txn.payeeName : txn.payeeVa);
        if (txn.note != null && !txn.note.isEmpty()) title.append("\n").append(txn.note);
        return title.toString();
    }

    /** The public key in the server's key list (its keyValue). */
    static PublicKey publicKeyOf(String keysXml) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(keysXml));
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e == XmlPullParser.START_TAG && parser.getName().endsWith("keyValue")) {
                byte[] der = Base64.decode(parser.nextText().trim(), Base64.DEFAULT);
                return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            }
        }
        throw new IllegalStateException("No key in the key list");
    }

    static String block(PublicKey key, String credential, TxnRequest txn) throws Exception {
        String token = PrefsUtil.getString(AppHolder.context, "upi_token");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] plain = (credential + "|" + txn.seqNo + "|" + token).getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP);
    }

    static String arqc(TxnRequest txn) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("txnId", new JSONArray().put(txn.seqNo));
        data.put("credType", new JSONArray().put("ARQC"));
        data.put("txnAmount", txn.amount);
        data.put("appId", AppHolder.context.getPackageName());
        data.put("deviceId", AppHolder.deviceId);
        data.put("mobileNumber", AppHolder.mobileNumber);
        data.put("payerAddr", txn.payerVa);
        data.put("payeeAddr", txn.payeeVa);
        data.put("random", UUID.randomUUID().toString());
        data.put("accountRef", txn.accountNumber);
        data.put("payerLiteAccNumber", txn.lrn);
        data.put("txnTimestamp", txn.timestamp);
        String token = String.valueOf(PrefsUtil.getString(AppHolder.context, "upi_token"));
        return PaymentCrypto.buildSignedPayload(data.toString(), Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }
}
