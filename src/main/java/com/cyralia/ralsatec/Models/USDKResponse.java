/*
 * Gson model of a server reply. Fields bind to JSON keys of the same name, except arpc, payeeName
 * and mobileAppData, which use the annotated keys. response carries an ErrorCodes constant name
 * and message carries its text. reqCode carries a RequestCodes name that tells which step the
 * reply answers.
 */
package com.cyralia.ralsatec.Models;

import com.google.gson.annotations.SerializedName;

/** A reply of the UPI server: the encrypted envelope as it arrives, then the decrypted fields. */
public class USDKResponse {
    public String response;
    public String message;
    /**
     * Compare this with RequestCodes.getRequestCode() to route the reply to its step.
     */
    public String reqCode;
    public String encryptedData;
    public String encryptedKey;
    public String keysXmlPayload;
    public String userProfile;
    public String smsToken;
    @SerializedName("ARPC")
    public String arpc;
    public String dorvoZoStatus;
    /**
     * The JSON key contains a hyphen, which no Java identifier can hold, so it binds only through
     * this annotation.
     */
    @SerializedName("payee-name")
    public String payeeName;
    @SerializedName("MobileAppData")
    public MobileAppData mobileAppData;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReqCode() {
        return reqCode;
    }

    public void setReqCode(String reqCode) {
        this.reqCode = reqCode;
    }

    public String getEncryptedData() {
        return encryptedData;
    }

    public void setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public void setEncryptedKey(String encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    public String getKeysXmlPayload() {
        return keysXmlPayload;
    }

    public void setKeysXmlPayload(String keysXmlPayload) {
        this.keysXmlPayload = keysXmlPayload;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }

    public String getSmsToken() {
        return smsToken;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }

    public String getArpc() {
        return arpc;
    }

    public void setArpc(String arpc) {
        this.arpc = arpc;
    }

    public String getDorvoZoStatus() {
        return dorvoZoStatus;
    }

    public void setDorvoZoStatus(String dorvoZoStatus) {
        this.dorvoZoStatus = dorvoZoStatus;
    }

    /**
     * There is no setter; the value comes from parsing or from writing the public field.
     */
    public String getPayeeName() {
        return payeeName;
    }

    public MobileAppData getMobileAppData() {
        return mobileAppData;
    }

    public void setMobileAppData(MobileAppData mobileAppData) {
        this.mobileAppData = mobileAppData;
    }

    @Override
    public String toString() {
        // Prints only the status fields and the app data. The encrypted payloads, keys XML,
        // profile, token, ARPC and status string stay out of the result.
        return "USDKResponse{response=" + response + ", message=" + message + ", reqCode=" + reqCode + ", mobileAppData=" + mobileAppData + "}";
    }
}
