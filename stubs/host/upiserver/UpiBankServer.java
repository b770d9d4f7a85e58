// Stand-in for the UPI bank server that the UPI SDK talks to (not to be had here): a small HTTP
// server on 127.0.0.1 (a free port), written from the SDK's callers. start() sets the setting
// upi.base.url to its address. Every POST body is {"encryptedData"} as PaymentCrypto.encryptAes
// makes it; the server decrypts it, checks the apiKey header and the request against its state
// (bound devices and their tokens, SMS received at the virtual mobile numbers, profiles, bank
// accounts and their UPI PINs, pending OTPs, balances, payments, mandates) and answers from that
// state as UsdkResponseCallback decrypts it: {"encryptedData": AES(K), "encryptedKey": RSA(K)},
// with the public half of the app's keystore (src/main/res/raw/upi_keystore.bks).
// Credential blocks are decrypted with the private key whose public half ListKeys hands out.
// The bank's customer book opens two accounts (PIN not set, ATM PIN 1234, card expiry 1230) for a
// mobile number the first time accounts are listed for it, numbered 100000000001 on in the order
// opened, and knows one merchant, shop@bank. Payments go to a VPA or to an account and IFSC;
// collect requests are paid when approved; a UPI-Lite account (LRN) pays by ARQC, without PIN,
// once GetDorvoZoDetails has synced it to the device, and is answered with an ARPC.
package upiserver;

import app.ralsatec.callback.UpiApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class UpiBankServer {
    public static final String OTP_SETTING = "upi.last.otp";
    private static final String IV = "5678567856785678";
    public static UpiBankServer current;

    public static class Device { public String mobile, token; }
    public static class Account {
        public String number, ifsc, name, type, provider, mobile, pin, atmPin = "1234", expiry = "1230", otp, international;
        public BigDecimal balance;
        String ref() { return provider + number; }
    }
    public static class Profile { public String id, mobile; public Map<String, String> vpas = new LinkedHashMap<>(); }
    public static class Payment { public String txnId, rrn, payer, payee, amount, status; }

    private final HttpServer http;
    private final String apiKey;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final PublicKey appKey;
    private final KeyPair credentialKeys;
    private final byte[] tokenSecret = new byte[32];
    public final List<String[]> inbox = new ArrayList<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<String, Profile> profiles = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, String> merchants = new LinkedHashMap<>();
    public final Map<String, Payment> payments = new LinkedHashMap<>();
    public final Map<String, JsonObject> mandates = new LinkedHashMap<>();
    public final Map<String, String> liteAccounts = new LinkedHashMap<>();

    /** Starts a server; ARGS is the API key it accepts (any non-empty key when blank). */
    public static void start(String args) throws Exception {
        current = new UpiBankServer(args == null || args.isBlank() ? null : args.trim());
        System.setProperty(UpiApiClient.BASE_URL_SETTING, "http://127.0.0.1:" + current.http.getAddress().getPort() + "/");
    }

    UpiBankServer(String apiKey) throws Exception {
        this.apiKey = apiKey;
        KeyStore store = KeyStore.getInstance("BKS", new BouncyCastleProvider());
        try (InputStream in = new FileInputStream("src/main/res/raw/upi_keystore.bks")) {
            store.load(in, "KEYSTORE_PASSWORD".toCharArray());
        }
        appKey = store.getCertificate(store.aliases().nextElement()).getPublicKey();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        credentialKeys = generator.generateKeyPair();
        random.nextBytes(tokenSecret);
        merchants.put("shop@bank", "Corner Store");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The network delivers an SMS to a virtual mobile number of the bank. */
    public static synchronized void smsReceived(String from, String to, String body) {
        current.inbox.add(new String[]{last10(from), last10(to), body});
    }

    private synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String key = exchange.getRequestHeaders().getFirst("apiKey");
        JsonObject req;
        try (InputStream in = exchange.getRequestBody()) {
            // When the server was started without a key, any non-empty apiKey header is accepted,
            // where a real server would turn away a key it does not know.
            if (key == null || key.isEmpty() || apiKey != null && !apiKey.equals(key)) throw new SecurityException();
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String plain = aes(Cipher.DECRYPT_MODE, "AES_KEY_16_BYTES", Base64.getDecoder().decode(
                    gson.fromJson(body, JsonObject.class).get("encryptedData").getAsString()));
            req = gson.fromJson(plain.substring(16), JsonObject.class);
        } catch (Exception e) {
            reply(exchange, e instanceof SecurityException ? 401 : 400, "{}");
            return;
        }
        JsonObject out = new JsonObject();
        try {
            answer(path, req, out);
        } catch (Exception e) {
            out.addProperty("response", "9999");
            out.addProperty("message", "Bad request: " + e);
        }
        try {
            String k = token(16);
            JsonObject envelope = new JsonObject();
            envelope.addProperty("encryptedData", Base64.getEncoder().encodeToString(
                    aesEncrypt(k, token(16) + gson.toJson(out))));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, appKey);
            envelope.addProperty("encryptedKey", Base64.getEncoder().encodeToString(rsa.doFinal(k.getBytes(StandardCharsets.UTF_8))));
            reply(exchange, 200, gson.toJson(envelope));
        } catch (Exception e) {
            reply(exchange, 500, "{}");
        }
    }

    private void answer(String path, JsonObject req, JsonObject out) throws Exception {
        String deviceId = s(req, "device-id"), mobile = s(req, "mobile");
        Device device = devices.get(deviceId);
        if (!path.equals("DeviceBinding") && (device == null || !device.mobile.equals(last10(mobile)))) {
            ok(out, "2001", "Device not bound");
            return;
        }
        JsonObject data = new JsonObject();
        switch (path) {
            case "DeviceBinding": {
                String[] v = s(req, "verification-data").split(" VMN", 2);
                if (v.length < 2 || v[0].isEmpty()) { ok(out, "1041", "Bad verification data"); return; }
                String[] sms = null;
                for (String[] m : inbox) if (m[1].equals(last10(v[1])) && m[2].endsWith(" " + v[0])) sms = m;
                if (sms == null) { ok(out, "1002", "Binding SMS not received yet"); return; }
                if (!sms[0].equals(last10(s(req, "channel-customer-id")))) { ok(out, "1001", "Binding SMS came from another number"); return; }
                boolean again = device != null && device.mobile.equals(sms[0]);
                if (!again) { device = new Device(); device.mobile = sms[0]; devices.put(deviceId, device); }
                ok(out, again ? "1005" : "0", again ? "Device already bound" : "Device bound");
                return;
            }
            case "GetToken": {
                String challenge = s(req, "challenge");
                if (!"CHALLENGE".equals(s(req, "cred-type")) || !"GetToken".equals(s(req, "txn-type")) || challenge.isEmpty()
                        || !(s(req, "sub-type").equals("initial") || s(req, "sub-type").equals("rotate") && device.token != null)) {
                    ok(out, "2003", "Bad token request");
                    return;
                }
                device.token = Base64.getEncoder().encodeToString(hmac(deviceId + challenge));
                ok(out, "0", "Token issued");
                out.addProperty("MobileAppData", keyList("TOKEN", device.token));
                return;
            }
            case "ListKeys":
                ok(out, "0", "Keys");
                out.addProperty("MobileAppData", keyList("PKI", Base64.getEncoder().encodeToString(credentialKeys.getPublic().getEncoded())));
                return;
            case "GetProfileID": {
                Profile p = profileOf(device.mobile);
                if (p == null) {
                    p = new Profile();
                    p.id = "PRF" + (1000 + profiles.size());
                    p.mobile = device.mobile;
                    profiles.put(p.id, p);
                }
                ok(out, "0", "Profile");
                out.addProperty("userProfile", p.id);
                return;
            }
            case "GetProfileDetails": {
                Profile p = profiles.get(s(req, "profile-id"));
                if (p == null || !p.mobile.equals(device.mobile)) { ok(out, "3001", "Profile not found"); return; }
                JsonArray linked = new JsonArray();
                for (Map.Entry<String, String> e : p.vpas.entrySet()) linked.add(account(accounts.get(e.getValue()), e.getKey()));
                data.addProperty("vpa", p.vpas.isEmpty() ? "" : p.vpas.keySet().iterator().next());
                data.add("details", details("accounts", linked));
                break;
            }
            case "VirtualAddressAvailability":
                if (owner(s(req, "virtual-address")) != null) { ok(out, "3007", "Virtual address not available"); return; }
                break;
            case "ListAccounts": {
                JsonArray list = new JsonArray();
                String provider = s(req, "account-provider");
                if (provider.isEmpty()) { ok(out, "3002", "No bank given"); return; }
                if (accountsOf(device.mobile, provider).isEmpty()) {
                    // A bank lists only the accounts it already holds for a mobile number; this
                    // server instead opens a savings and a current account with fixed balances the
                    // first time a number asks for a provider, so the list is never empty.
                    open(device.mobile, provider, s(req, "payer-name"), "SAVINGS", "10000.00");
                    open(device.mobile, provider, s(req, "payer-name"), "CURRENT", "2500.00");
                }
                for (Account a : accountsOf(device.mobile, provider)) list.add(account(a, null));
                data.add("details", details("accounts", list));
                break;
            }
            case "StoreAccountDetails": {
                Profile p = profiles.get(s(req, "profile-id"));
                Account a = own(req, device);
                String vpa = s(req, "virtual-address"), owner = owner(vpa);
                if (p == null || !p.mobile.equals(device.mobile)) { ok(out, "3001", "Profile not found"); return; }
                if (a == null) { ok(out, "3002", "Account not found"); return; }
                if (vpa.isEmpty() || owner != null && !owner.equals(p.id)) { ok(out, "3007", "Virtual address not available"); return; }
                p.vpas.put(vpa, a.ref());
                ok(out, "0", "Account linked");
                out.addProperty("userProfile", p.id);
                return;
            }
            case "GenerateOTP": {
                Account a = own(req, device);
                if (a == null) { ok(out, "3002", "Account not found"); return; }
                a.otp = String.format("%06d", random.nextInt(1_000_000));
                // No SMS is sent to the mobile number, unlike a bank's OTP: the OTP is only kept
                // on the account and put in the system property upi.last.otp, though the reply
                // says it was sent.
                System.setProperty(OTP_SETTING, a.otp);
                ok(out, "0", "OTP sent to " + device.mobile);
                return;
            }
            case "RegisterMobileNumber": {
                Account a = own(req, device);
                if (a == null) { ok(out, "3002", "Account not found"); return; }
                String otp = req.has("aadhaar-no") ? cred(req, "aadhaar-no", device) : cred(req, "otp", device);
                if (a.otp == null || !a.otp.equals(otp)) { ok(out, "3005", "Wrong OTP"); return; }
                if (!req.has("aadhaar-no") && (!a.atmPin.equals(cred(req, "atmpin", device))
                        || !a.number.endsWith(s(req, "card-digits")) || s(req, "card-digits").isEmpty() || !a.expiry.equals(s(req, "expiry-date")))) {
                    ok(out, "3008", "Card details do not match");
                    return;
                }
                String pin = cred(req, "mpin", device);
                if (pin == null || pin.length() < 4) { ok(out, "3003", "Bad UPI PIN"); return; }
                a.pin = pin;
                a.otp = null;
                ok(out, "0", "UPI PIN set");
                return;
            }
            case "ChangeMPIN": {
                Account a = own(req, device);
                String error = pinError(a, cred(req, "old-mpin", device));
                String pin = cred(req, "new-mpin", device);
                if (error == null && (pin == null || pin.length() < 4)) error = "3003";
                if (error != null) { ok(out, error, message(error)); return; }
                a.pin = pin;
                ok(out, "0", "UPI PIN changed");
                return;
            }
            case "BalanceEnquiry": {
                Account a = own(req, device);
                String error = pinError(a, cred(req, "mpin", device));
                if (error != null) { ok(out, error, message(error)); return; }
                data.addProperty("Balance", "Rs " + a.balance.toPlainString());
                break;
            }
            case "ValidateAddress": {
                String vpa = s(req, "virtual-address"), owner = owner(vpa);
                if (merchants.containsKey(vpa)) {
                    JsonObject m = new JsonObject();
                    m.addProperty("name", merchants.get(vpa));
                    m.addProperty("type", "MERCHANT");
                    // Every merchant is reported with the fixed category code 5411, where a real
                    // server would give each merchant's own code.
                    m.addProperty("mcc", "5411");
                    data.add("merchantDetail", m);
                    out.addProperty("payee-name", merchants.get(vpa));
                } else if (owner != null) {
                    out.addProperty("payee-name", accounts.get(profiles.get(owner).vpas.get(vpa)).name);
                } else {
                    ok(out, "3007", "Virtual address not found");
                    return;
                }
                data.addProperty("vpa", vpa);
                break;
            }
            case "CollectAuth":
            case "CommonPayRequest": {
                Account a = own(req, device);
                // The ARQC's value is never checked here, unlike an issuer, which verifies the
                // cryptogram: any non-empty ARQC passes once GetDorvoZoDetails has stored the LRN
                // for the device that sends the payment.
                boolean lite = !s(req, "arqc").isEmpty();
                String error = lite ? (lite(req, device) ? null : "3010") : pinError(a, cred(req, "mpin", device));
                String payee = s(req, "payee-va");
                Account to = payee.isEmpty() ? payee(s(req, "payee-account"), s(req, "payee-ifsc")) : owner(payee) == null ? null : accounts.get(profiles.get(owner(payee)).vpas.get(payee));
                BigDecimal amount = new BigDecimal(s(req, "amount"));
                Profile payer = profileOf(device.mobile);
                if (error == null && (payer == null || !a.ref().equals(payer.vpas.get(s(req, "payer-va"))))) error = "3007";
                if (error == null && !merchants.containsKey(payee) && to == null) error = "3007";
                if (error == null && (amount.signum() <= 0 || a.balance.compareTo(amount) < 0)) error = "3006";
                if (error == null && path.equals("CollectAuth") && !s(req, "action").equalsIgnoreCase("APPROVE")) error = "3011";
                Payment pay = new Payment();
                pay.txnId = s(req, path.equals("CollectAuth") ? "upi-tranlog-id" : "seq-no");
                pay.rrn = String.format("%012d", 100000000000L + payments.size());
                pay.payer = s(req, "payer-va");
                pay.payee = payee.isEmpty() ? s(req, "payee-account") : payee;
                pay.amount = amount.toPlainString();
                pay.status = error == null ? "SUCCESS" : "FAILURE";
                payments.put(pay.txnId, pay);
                data.addProperty("txn-rrn", pay.rrn);
                data.addProperty("txn-response-code", error == null ? "00" : error);
                data.addProperty("txn-message", error == null ? "Paid" : message(error));
                if (error != null) { ok(out, error, message(error)); out.add("MobileAppData", data); return; }
                a.balance = a.balance.subtract(amount);
                if (to != null) to.balance = to.balance.add(amount);
                // The ARPC here is an HMAC of the LRN and transaction id under this server's
                // per-run random secret, not an issuer cryptogram computed over the ARQC.
                if (lite) out.addProperty("ARPC", Base64.getEncoder().encodeToString(hmac(s(req, "lrn") + pay.txnId)));
                break;
            }
            case "GetDorvoZoDetails": {
                if (s(req, "lrn").isEmpty()) { ok(out, "3010", "No lite account"); return; }
                liteAccounts.put(s(req, "lrn"), deviceId);
                data.addProperty("syncData", Base64.getEncoder().encodeToString(hmac(s(req, "lrn") + deviceId)));
                break;
            }
            case "ManageInternationalTransaction": {
                Account a = own(req, device);
                // The app sends a PIN only for pre-approval "M"; without one the action is answered from the account.
                String error = !s(req, "mpin").isEmpty() ? pinError(a, cred(req, "mpin", device)) : a == null ? "3002" : null;
                if (error != null) { ok(out, error, message(error)); return; }
                a.international = s(req, "action");
                data.addProperty("action", a.international);
                data.addProperty("start-date", s(req, "start-date"));
                data.addProperty("end-date", s(req, "end-date"));
                break;
            }
            case "TransactionStatus": {
                Payment pay = payments.get(s(req, "ori-seq-no"));
                if (pay == null) { ok(out, "3009", "Transaction not found"); return; }
                data.addProperty("original-txn-rrn", pay.rrn);
                data.addProperty("original-txn-response-code", pay.status.equals("SUCCESS") ? "00" : "U30");
                data.addProperty("original-txn-message", pay.status);
                break;
            }
            case "ManageMandate":
            case "Approve/Rejectpendingmandates": {
                String umn = s(req, "umn");
                JsonObject mandate = mandates.get(umn);
                String action = s(req, "action").toUpperCase();
                if (action.equals("CREATE")) {
                    Account a = own(req, device);
                    String error = pinError(a, cred(req, "mpin", device));
                    if (error != null) { ok(out, error, message(error)); return; }
                    umn = "UMN" + (1000 + mandates.size());
                    mandate = new JsonObject();
                    mandate.addProperty("umn", umn);
                    String[][] keys = {{"payerVA", "payer-va"}, {"payeeVA", "payee-va"}, {"payeeName", "payee-name"}, {"amount", "amount"},
                            {"frequency", "frequency"}, {"validityStart", "start-date"}, {"validityEnd", "end-date"}};
                    for (String[] k : keys) mandate.addProperty(k[0], s(req, k[1]));
                    mandates.put(umn, mandate);
                } else if (mandate == null) {
                    ok(out, "3009", "Mandate not found");
                    return;
                }
                String status = action.equals("CREATE") ? "ACTIVE" : action.equals("REVOKE") || action.equals("REJECT") ? "REVOKED"
                        : action.equals("APPROVE") ? "ACTIVE" : action.equals("PAUSE") ? "PAUSED" : "MODIFIED";
                mandate.addProperty("mandateStatus", status);
                data.add("details", details("mandate", mandate.deepCopy()));
                data.addProperty("result", umn);
                break;
            }
            default:
                ok(out, "9998", "Not served here: " + path);
                return;
        }
        ok(out, "0", "Success");
        out.add("MobileAppData", data);
    }

    private byte[] hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(tokenSecret, "HmacSHA256"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A lite payment's ARQC is good when its lite account was synced to this device. */
    private boolean lite(JsonObject req, Device device) {
        return device.mobile != null && Objects.equals(liteAccounts.get(s(req, "lrn")), s(req, "device-id"));
    }

    private Account payee(String number, String ifsc) {
        for (Account a : accounts.values()) if ((a.ref().equals(number) || a.number.equals(number)) && a.ifsc.equals(ifsc)) return a;
        return null;
    }

    private Account open(String mobile, String provider, String name, String type, String balance) {
        Account a = new Account();
        a.number = String.format("%012d", 100000000001L + accounts.size());
        a.ifsc = (provider + "XXXX").substring(0, 4).toUpperCase() + "0000001";
        a.name = name.isEmpty() ? "Account holder" : name;
        a.type = type;
        a.provider = provider;
        a.mobile = mobile;
        a.balance = new BigDecimal(balance);
        accounts.put(a.ref(), a);
        return a;
    }

    private JsonObject account(Account a, String vpa) {
        JsonObject o = new JsonObject();
        o.addProperty("account", "XXXXXXXX" + a.number.substring(8));
        o.addProperty("accRefNumber", a.ref());
        o.addProperty("ifsc", a.ifsc);
        o.addProperty("name", a.name);
        o.addProperty("mmid", "9" + a.number.substring(6));
        o.addProperty("mbeba", a.pin != null ? "Y" : "N");
        o.addProperty("accountType", a.type);
        if (vpa != null) o.addProperty("va", vpa);
        JsonArray child = new JsonArray();
        child.add(cred("PIN", "MPIN", "6"));
        child.add(cred("OTP", "SMS", "6"));
        if (a.type.equals("SAVINGS")) child.add(cred("PIN", "ATMPIN", "4"));
        JsonObject creds = new JsonObject();
        creds.add("Child", child);
        o.add("CredsAllowed", creds);
        return o;
    }

    private static JsonObject cred(String type, String subtype, String length) {
        JsonObject c = new JsonObject();
        c.addProperty("CredsAllowedType", type);
        c.addProperty("CredsAllowedSubType", subtype);
        c.addProperty("CredsAllowedDType", "NUM");
        c.addProperty("dLength", length);
        return c;
    }

    private static JsonObject details(String key, JsonElement value) {
        JsonObject d = new JsonObject();
        d.add(key, value);
        return d;
    }

    private List<Account> accountsOf(String mobile, String provider) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) if (a.mobile.equals(mobile) && a.provider.equals(provider)) list.add(a);
        return list;
    }

    private Account own(JsonObject req, Device device) {
        Account a = accounts.get(s(req, "account-number"));
        return a != null && a.mobile.equals(device.mobile) ? a : null;
    }

    private Profile profileOf(String mobile) {
        for (Profile p : profiles.values()) if (p.mobile.equals(mobile)) return p;
        return null;
    }

    private String owner(String vpa) {
        for (Profile p : profiles.values()) if (p.vpas.containsKey(vpa)) return p.id;
        return null;
    }

    private String pinError(Account a, String pin) {
        if (a == null) return "3002";
        if (a.pin == null) return "3004";
        return a.pin.equals(pin) ? null : "3003";
    }

    private static String message(String code) {
        switch (code) {
            case "3002": return "Account not found";
            case "3003": return "Wrong UPI PIN";
            case "3004": return "UPI PIN not set";
            case "3006": return "Insufficient funds";
            case "3007": return "Virtual address not found";
            case "3010": return "Lite account not synced";
            case "3011": return "Collect request declined";
            default: return "Failed";
        }
    }

    /** The credential in a block made for DEVICE_ID, or null (for tests). */
    public synchronized String readBlock(String block, String deviceId) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("b", block);
        return cred(req, "b", devices.get(deviceId));
    }

    /** A credential block's credential, if the block was made with this server's key for this device's token. */
    private String cred(JsonObject req, String key, Device device) throws Exception {
        String block = s(req, key);
        if (block.isEmpty()) return null;
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, credentialKeys.getPrivate());
        String[] parts = new String(rsa.doFinal(Base64.getDecoder().decode(block)), StandardCharsets.UTF_8).split("\\|", 3);
        return parts.length == 3 && parts[2].equals(device.token) ? parts[0] : null;
    }

    private static String keyList(String type, String value) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ns2:RespListKeys xmlns:ns2=\"urn:upi:keys\"><keyList>"
                + "<key code=\"BANK\" owner=\"BANK\" type=\"" + type + "\"><keyValue>" + value + "</keyValue></key>"
                + "</keyList></ns2:RespListKeys>";
    }

    private static void ok(JsonObject out, String code, String message) {
        out.addProperty("response", code);
        out.addProperty("message", message);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String last10(String number) {
        String n = number == null ? "" : number.replaceAll("\\s+", "");
        return n.length() > 10 ? n.substring(n.length() - 10) : n;
    }

    private String token(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    private static String aes(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    private static byte[] aesEncrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
