/*
 * Request for AppHolder.buildRequest, filled field by field through setters. Every field has a
 * setter except note, which is read-only and set on the public field. Values are stored unchecked,
 * so the Aadhaar fields, IFSC and sequence number keep whatever format the caller gives.
 */
package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

/** OTP request that starts setting or resetting a UPI PIN. */
public class GenerateOTPReq extends AttributeEntry {
    /**
     * aadhaarNo and aadhaarOtpTxnId are independent, and setting one leaves the other null.
     */
    public String aadhaarNo;
    public String aadhaarOtpTxnId;
    public String accRefNumber;
    public String accountProvider;
    public String ifsc;
    public String payerName;
    public String payerVa;
    /**
     * Kept as a string, so leading zeros survive.
     */
    public String seqNo;
    /**
     * Free text; nothing here restricts its values.
     */
    public String type;
    public String note;

    public String getAadhaarNo() {
        return aadhaarNo;
    }

    public void setAadhaarNo(String aadhaarNo) {
        this.aadhaarNo = aadhaarNo;
    }

    public String getAadhaarOtpTxnId() {
        return aadhaarOtpTxnId;
    }

    public void setAadhaarOtpTxnId(String aadhaarOtpTxnId) {
        this.aadhaarOtpTxnId = aadhaarOtpTxnId;
    }

    public String getAccRefNumber() {
        return accRefNumber;
    }

    public void setAccRefNumber(String accRefNumber) {
        this.accRefNumber = accRefNumber;
    }

    public String getAccountProvider() {
        return accountProvider;
    }

    public void setAccountProvider(String accountProvider) {
        this.accountProvider = accountProvider;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getPayerVa() {
        return payerVa;
    }

    public void setPayerVa(String payerVa) {
        this.payerVa = payerVa;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNote() {
        return note;
    }
}
