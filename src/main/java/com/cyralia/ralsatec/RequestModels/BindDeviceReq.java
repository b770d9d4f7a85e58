/*
 * Two-string request for AppHolder.buildRequest. Both fields start null and are stored as given,
 * with no check of the verification data or the customer id.
 */
package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

/** Device binding request: the SMS verification data and the customer id. */
public class BindDeviceReq extends AttributeEntry {
    public String verificationData;
    public String channelCustomerId;

    public String getVerificationData() {
        return verificationData;
    }

    public void setVerificationData(String verificationData) {
        this.verificationData = verificationData;
    }

    public String getChannelCustomerId() {
        return channelCustomerId;
    }

    public void setChannelCustomerId(String channelCustomerId) {
        this.channelCustomerId = channelCustomerId;
    }
}
