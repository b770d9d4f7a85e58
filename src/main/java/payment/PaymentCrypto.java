/*
 * Static helpers for a payment flow: a local timestamp string, RSA decryption with a private key
 * loaded from a bundled BKS keystore, a pipe-joined transaction string whose derived AES key
 * encrypts challenge bytes, fixed-key AES-CBC encryption of a string, and small name/value JSON
 * objects. The methods do not call one another. The only shared state is lastTxnString, which
 * buildSignedPayload overwrites on every call that gets past JSON parsing. Crypto failures are
 * reported by returning null, while a missing JSON array or an unavailable keystore type surfaces
 * as a checked exception.
 */
package payment;

import android.util.Base64;

import app.ids.ResourceIds;


import app.dorvozo.DorvoZoManager;

import log.LogBuilder;

import crypto.AesCipher;

import core.AppHolder;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PaymentCrypto {
   public static String defaultValue;
   public static String lastTxnString;

   /**
    * Formats today's date and the current time with the default locale and joins them with "T". It
    * then appends the literal +05:30 rather than the device's own zone offset.
    */
   public static String currentTimestamp() {
      String date = (new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).format(new Date());
      return date + "T" + (new SimpleDateFormat("HH:mm:ss", Locale.getDefault())).format(new Date()) + "+05:30";
   }

   /**
    * Loads the keystore from the raw resource ResourceIds.firstResourceId and takes the private
    * key under its last alias. It then decrypts the NO_WRAP Base64 input with RSA/ECB/PKCS1Padding
    * through the BC provider and decodes the result as UTF-8. If loading or key lookup fails,
    * privateKey stays null, cipher.init then fails, and the method returns null, as it does for
    * any other decryption error.
    */
   public static String decryptWithKeystore(String encryptedBase64) throws KeyStoreException {
      KeyStore keyStore = KeyStore.getInstance("BKS");
      PrivateKey privateKey = null;

      try {
         keyStore.load(AppHolder.context.getResources().openRawResource(ResourceIds.firstResourceId), "KEYSTORE_PASSWORD".toCharArray());
         Enumeration<String> aliases = keyStore.aliases();
         String alias = "";

         // The last alias in the keystore is used.
         while (aliases.hasMoreElements()) {
            alias = aliases.nextElement();
         }

         privateKey = (PrivateKey)keyStore.getKey(alias, "KEYSTORE_PASSWORD".toCharArray());
      } catch (Exception e) {
         e.getMessage();
      }

      try {
         Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
         cipher.init(Cipher.DECRYPT_MODE, privateKey);
         byte[] decrypted = cipher.doFinal(Base64.decode(encryptedBase64, Base64.NO_WRAP));
         return new String(decrypted, "UTF-8");
      } catch (Exception e) {
         e.getMessage();
         return null;
      }
   }

   /**
    * txnId and credType come from the first element of their arrays, and getJSONArray throws
    * JSONException if either array is absent. Every other field uses optString, so a missing key
    * reads as an empty string. The random value is never joined into the string; it is only passed
    * to key derivation and encryption.
    */
   public static String buildSignedPayload(String txnDataJson, String publicKeyBase64) throws JSONException {
      JSONObject json = new JSONObject(txnDataJson);
      JSONArray txnIdArr = json.getJSONArray("txnId");
      String txnId = txnIdArr.optString(0);
      JSONArray credTypeArr = json.getJSONArray("credType");
      String credType = credTypeArr.optString(0);
      String txnAmount = json.optString("txnAmount");
      String appId = json.optString("appId");
      String deviceId = json.optString("deviceId");
      String mobileNumber = json.optString("mobileNumber");
      String payerAddr = json.optString("payerAddr");
      String payeeAddr = json.optString("payeeAddr");
      String random = json.optString("random");
      String accountRef = json.optString("accountRef");
      String payerLiteAccNumber = json.optString("payerLiteAccNumber");
      String txnTimestamp = json.optString("txnTimestamp");

      try {
         // Non-empty fields are appended in a fixed order, each followed by "|", and empty ones
         // are skipped with no empty slot. For example, with only credType "PIN", txnId "T1" and
         // txnAmount "10" this yields "PIN|T1|10". Reordering these blocks changes the string and
         // therefore the derived key.
         StringBuilder paramBuilder = new StringBuilder(150);
         if (credType != null && !credType.isEmpty()) {
            paramBuilder.append(credType).append("|");
         }

         if (txnId != null && !txnId.isEmpty()) {
            paramBuilder.append(txnId).append("|");
         }

         if (appId != null && !appId.isEmpty()) {
            paramBuilder.append(appId).append("|");
         }

         if (mobileNumber != null && !mobileNumber.isEmpty()) {
            paramBuilder.append(mobileNumber).append("|");
         }

         if (deviceId != null && !deviceId.isEmpty()) {
            paramBuilder.append(deviceId).append("|");
         }

         if (payerAddr != null && !payerAddr.isEmpty()) {
            paramBuilder.append(payerAddr).append("|");
         }

         if (payeeAddr != null && !payeeAddr.isEmpty()) {
            paramBuilder.append(payeeAddr).append("|");
         }

         if (txnAmount != null && !txnAmount.isEmpty()) {
            paramBuilder.append(txnAmount).append("|");
         }

         if (accountRef != null && !accountRef.isEmpty()) {
            paramBuilder.append(accountRef).append("|");
         }

         if (payerLiteAccNumber != null && !payerLiteAccNumber.isEmpty()) {
            paramBuilder.append(payerLiteAccNumber).append("|");
         }

         if (txnTimestamp != null && !txnTimestamp.isEmpty()) {
            paramBuilder.append(txnTimestamp).append("|");
         }

         // Drop the trailing separator.
         int lastIndex = paramBuilder.lastIndexOf("|");
         // Only a separator in the final position is removed. If no field was appended,
         // lastIndexOf returns -1 and nothing is deleted.
         if (lastIndex != -1 && lastIndex == paramBuilder.length() - 1) {
            paramBuilder.deleteCharAt(lastIndex);
         }

         // The joined string is stored before encryption starts, so it remains visible even when
         // the method goes on to return null.
         lastTxnString = paramBuilder.toString();

         try {
            // The decoded key bytes pass through DorvoZoManager.toHex and hexToBytes to become the
            // bytes that get encrypted. The AES key comes from AesCipher.deriveKey applied to the
            // joined string and random. The result uses Base64.DEFAULT, which inserts line breaks,
            // unlike the NO_WRAP output of encryptAes.
            byte[] raw = Base64.decode(publicKeyBase64, Base64.DEFAULT);
            SecretKey aesKey = AesCipher.deriveKey(paramBuilder.toString(), random);
            String digest = DorvoZoManager.toHex(raw);
            byte[] challengeBytes = DorvoZoManager.hexToBytes(digest);
            byte[] encryptedPayPass = AesCipher.encryptPayload(aesKey, challengeBytes, random);
            return Base64.encodeToString(encryptedPayPass, Base64.DEFAULT);
         } catch (Exception e) {
            e.printStackTrace();
            return null;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Both literals are 16 characters, which gives a 16-byte AES-128 key and a 16-byte IV. The IV
    * text is also prepended to the plaintext, so the first ciphertext block encrypts it. The
    * method returns NO_WRAP Base64, or null on any failure.
    */
   public static String encryptAes(String plainText) {
      try {
         String iv = "5678567856785678";
         String aesKey = "AES_KEY_16_BYTES";
         String message = iv + plainText;
         IvParameterSpec ivParam = new IvParameterSpec(iv.getBytes("UTF-8"));
         SecretKeySpec keySpec = new SecretKeySpec(aesKey.getBytes("UTF-8"), "AES");
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
         cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParam);
         byte[] encrypted = cipher.doFinal(message.getBytes("UTF-8"));
         return Base64.encodeToString(encrypted, Base64.NO_WRAP);
      } catch (Exception e) {
         e.getMessage();
         return null;
      }
   }

   /**
    * Returns a {"name", "value"} object. Under org.json, a null argument leaves its key out. If
    * put throws, the partly filled object is still returned.
    */
   public static JSONObject buildJsonParam(String name, String value) {
      JSONObject o = new JSONObject();

      try {
         o.put("name", name);
         o.put("value", value);
      } catch (JSONException e) {
         LogBuilder.builder("getJSON: ").append(e.getMessage());
      }

      return o;
   }
}
