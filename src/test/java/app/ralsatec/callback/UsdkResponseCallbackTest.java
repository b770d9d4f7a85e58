/*
 * Runs jobs against UpiBankServer and checks what UsdkResponseCallback makes of the replies.
 * Account lists come back with their credential lists, server errors become failures, and key-list
 * XML goes to DorvoZoManager instead of the request log. The last test feeds the callback an
 * encrypted reply it cannot read, and sends an array body through RequestHelper.sendFiltered to
 * the listener.
 */
package app.ralsatec.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.dorvozo.DorvoZoManager;
import app.lifecycle.UpiSdk;
import app.lifecycle.UpiTestBase;
import app.request.DeviceBindingRequests;
import app.request.RequestHelper;
import com.cyralia.ralsatec.ErrorCodes.RequestCodes;
import com.cyralia.ralsatec.Models.Accounts;
import com.cyralia.ralsatec.Models.USDKResponse;
import com.cyralia.ralsatec.RequestModels.GetProfileIdReq;
import com.cyralia.ralsatec.RequestModels.GetTokenReq;
import com.cyralia.ralsatec.RequestModels.ListAccounsReq;
import core.AppHolder;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Call;
import retrofit2.Response;

/** Decryption and normalisation of the server's replies, through UpiSdk's jobs. */
@RunWith(RobolectricTestRunner.class)
public class UsdkResponseCallbackTest extends UpiTestBase {

    /**
     * Runs listAccounts for one provider. A null account number and IFSC ask for every account,
     * while both given narrow the listing. The helper waits for the first response of either kind.
     */
    private Responses listAccounts(UpiSdk sdk, String provider, String number, String ifsc) throws Exception {
        ListAccounsReq req = new ListAccounsReq();
        req.setAccountProvider(provider);
        req.setPayerName("Asha Rao");
        req.setAccountNumber(number);
        req.setIfsc(ifsc);
        Responses r = new Responses();
        sdk.listAccounts(req, RequestCodes.LIST_ACCOUNTS.name(), r);
        await(r, x -> !x.all.isEmpty());
        return r;
    }

    @Test
    public void accountsComeWithTheirOwnCredentials() throws Exception {
        UpiSdk sdk = init("1");
        register(sdk);
        // The first success holds the full listing, here two accounts.
        List<Accounts> accounts = listAccounts(sdk, "AXBK", null, null).ok.get(0).getMobileAppData().getDetails().getAccounts();

        assertEquals(2, accounts.size());
        Accounts savings = accounts.get(0), current = accounts.get(1);
        assertEquals("SAVINGS", savings.getAccountType());
        assertEquals("N", savings.getMbeba());
        // The toString of each list shows the credentials in the server's order. The savings
        // account has an ATMPIN entry that the current account lacks.
        assertEquals("[{type=PIN, subtype=MPIN, dtype=NUM, dlength=6}, {type=OTP, subtype=SMS, dtype=NUM, dlength=6}, "
                + "{type=PIN, subtype=ATMPIN, dtype=NUM, dlength=4}]", savings.getAllowedCredentials().toString());
        assertEquals("[{type=PIN, subtype=MPIN, dtype=NUM, dlength=6}, {type=OTP, subtype=SMS, dtype=NUM, dlength=6}]",
                current.getAllowedCredentials().toString());

        // A matching account number and IFSC succeed with response "0", while an unknown number
        // fails with the server's mismatch message.
        Responses one = listAccounts(sdk, "AXBK", current.getAccount(), current.getIfsc());
        assertEquals("0", one.ok.get(0).getResponse());
        Responses none = listAccounts(sdk, "AXBK", "000", current.getIfsc());
        assertEquals("IFSC and Account Numbers are mismatched", none.failed.get(0).getMessage());
    }

    @Test
    public void xmlKeyListsBecomeTokenOrKeysPayload() throws Exception {
        // log receives every envelope that RequestHelper forwards to the request listener, in
        // order.
        List<JSONObject> log = new ArrayList<>();
        UpiSdk sdk = init("1");
        sdk.setRequestListener(log::add);
        register(sdk);

        Responses token = new Responses();
        // The token the server stored for DEVICE comes back as the key value of the reply's key.
        new DeviceBindingRequests().getToken(new GetTokenReq(), RequestCodes.GET_TOKEN.name(), token);
        await(token, x -> !x.all.isEmpty());
        USDKResponse reply = token.ok.get(0);
        assertEquals(server.devices.get(DEVICE).token, reply.getMobileAppData().getRespListKeys().getKeyList().getKey().getKeyValue().getContent());

        boolean sawKeys = false;
        for (JSONObject envelope : log) {
            JSONObject data = envelope.getJSONObject("data");
            // LIST_KEYS responses reach the listener without keysXmlPayload, and GET_TOKEN
            // envelopes of any type arrive without MobileAppData.
            if (envelope.getString("type").equals("response") && envelope.getString("subType").equals("LIST_KEYS")) {
                sawKeys = true;
                assertEquals("0", data.getString("response"));
                assertFalse(data.has("keysXmlPayload"));
            }
            if (envelope.getString("subType").equals("GET_TOKEN")) assertFalse(data.has("MobileAppData"));
        }
        assertTrue(sawKeys);
        // The key-list XML is kept in DorvoZoManager instead: it begins with an XML declaration
        // and holds a PKI key.
        String keys = DorvoZoManager.getListKeysPayload();
        assertTrue(keys.startsWith("<?xml") && keys.contains("type=\"PKI\""));
    }

    @Test
    public void errorRepliesFail() throws Exception {
        UpiSdk sdk = init("1");
        register(sdk);
        // An empty provider makes the server answer with an error, which arrives as a failure
        // carrying the server's own code and message.
        Responses noBank = listAccounts(sdk, "", null, null);
        assertEquals("3002", noBank.failed.get(0).getResponse());
        assertEquals("No bank given", noBank.failed.get(0).getMessage());

        // Changing the app key after registration makes the next job fail with UA127.
        AppHolder.appKey = "other-key";
        Responses r = new Responses();
        sdk.getProfileId(new GetProfileIdReq(), RequestCodes.GET_PROFILE_ID.name(), r);
        await(r, x -> !x.all.isEmpty());
        assertEquals("UA127", r.failed.get(0).getResponse());
        assertEquals(RequestCodes.GET_PROFILE_ID.name(), r.failed.get(0).getReqCode());
    }

    @Test
    public void unreadableRepliesFailAndArrayRepliesReachTheLog() throws Exception {
        List<JSONObject> log = new ArrayList<>();
        init("1").setRequestListener(log::add);
        // The reply is built in the form the callback reads. A key is encrypted with RSA under the
        // public key of the first certificate in the app's keystore, and the data is encrypted
        // with that key using AES in CBC mode.
        KeyStore store = KeyStore.getInstance("BKS", new BouncyCastleProvider());
        try (InputStream in = new FileInputStream("src/main/res/raw/upi_keystore.bks")) {
            store.load(in, "KEYSTORE_PASSWORD".toCharArray());
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, store.getCertificate(store.aliases().nextElement()).getPublicKey());
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = "KEY0KEY1KEY2KEY3".getBytes();
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec("5678567856785678".getBytes()));
        USDKResponse reply = new USDKResponse();
        reply.setEncryptedKey(Base64.getEncoder().encodeToString(rsa.doFinal(key)));
        reply.setEncryptedData(Base64.getEncoder().encodeToString(aes.doFinal("0123456789ABCDEFService unavailable".getBytes())));
        Responses r = new Responses();
        // A Call proxy that returns null from every method is passed, because onResponse takes a
        // Call but no request is made here.
        Call<?> call = (Call<?>) Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class}, (p, m, a) -> null);
        new UsdkResponseCallback(r, RequestCodes.GET_PROFILE_ID.name()).onResponse(call, Response.success(reply));
        // The callback cannot turn this payload into a reply and fails with UA115.
        assertEquals("UA115", r.failed.get(0).getResponse());

        // A JSON array body is forwarded to the listener as an array under data.
        RequestHelper.sendFiltered("response", RequestCodes.LIST_ACCOUNTS.name(), "[{\"response\":\"0\"}]");
        assertEquals("0", log.get(log.size() - 1).getJSONArray("data").getJSONObject(0).getString("response"));
    }
}
