/*
 * deriveKey and encryptPayload must receive the same random string, because the key and the IV
 * both depend on it. A given params-and-random pair always yields the same key and IV. The key is
 * a full 32-byte SHA-256 digest, so the cipher runs as AES-256.
 */
package crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for signed payloads: the key is SHA-256 of the parameter string and the random value, the IV
 * the first 16 bytes of SHA-256 of the random value.
 */
public final class AesCipher {
    private AesCipher() {
    }

    public static SecretKey deriveKey(String params, String random) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256").digest((params + random).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(key, "AES");
    }

    public static byte[] encryptPayload(SecretKey key, byte[] data, String random) throws GeneralSecurityException {
        // Arrays.copyOf truncates the 32-byte digest to the 16 bytes CBC requires for an IV.
        byte[] iv = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(random.getBytes(StandardCharsets.UTF_8)), 16);
        // With CBC and PKCS5 padding, the output grows to the next multiple of 16 bytes, and a
        // full extra block is added when the input is already aligned. For example, 20 bytes
        // become 32, and 32 bytes become 48.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
