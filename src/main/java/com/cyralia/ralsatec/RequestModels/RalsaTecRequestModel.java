/*
 * Wraps an already-encrypted request string as the single field of a call body; the encryption
 * itself happens elsewhere.
 */
package com.cyralia.ralsatec.RequestModels;

import com.google.gson.annotations.SerializedName;

/** Body of every UPI server call: the request JSON, AES-encrypted (PaymentCrypto.encryptAes). */
public class RalsaTecRequestModel {
    /**
     * The annotation pins the JSON key, so renaming the Java field does not change what is sent.
     */
    @SerializedName("encryptedData")
    public String encryptedData;

    public RalsaTecRequestModel(String encryptedData) {
        this.encryptedData = encryptedData;
    }

    public String getEncryptedData() {
        return encryptedData;
    }
}
