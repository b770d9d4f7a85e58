/*
 * Holds the inputs for listing accounts: account number, ifsc, account provider, payer name, link
 * type, consent text, an account flag and seqNo. Each is a public String field whose getter and
 * setter copy it unchanged, so unset values read as null.
 */
package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

public class ListAccounsReq extends AttributeEntry {

    public String accountNumber;
    /**
     * Consent is stored as a String, not a boolean, so any text, including an empty string, is
     * accepted without checking.
     */
    public String aadharrConsent;
    /**
     * accountFlag is text too; nothing here limits it to a fixed set of values.
     */
    public String accountFlag;
    public String payerName;
    public String ifsc;
    public String accountProvider;
    public String seqNo;
    public String linkType;

    public String getAadharrConsent() {
        return aadharrConsent;
    }

    public String getAccountFlag() {
        return accountFlag;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAccountProvider() {
        return accountProvider;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getPayerName() {
        return payerName;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setAadharrConsent(String aadharrConsent) {
        this.aadharrConsent = aadharrConsent;
    }

    public void setAccountFlag(String accountFlag) {
        this.accountFlag = accountFlag;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountProvider(String accountProvider) {
        this.accountProvider = accountProvider;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }
}
