/*
 * Holds the values for a mandate collect request as twelve public String fields. Each field has a
 * getter and a setter that read or replace it with no check, conversion or default. Because the
 * fields are public, callers can also assign them directly, so the accessors are not the only way
 * in, and any field never set stays null.
 */
package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

/**
 * Extends AttributeEntry, so whatever that base class defines is inherited alongside these fields.
 */
public class InitiateMandatecollectReq extends AttributeEntry {

    public String umn;
    public String mandateSeqNumber;
    public String payerVa;
    public String payeeVa;
    public String accRefNo;
    /**
     * Amount is kept as text, so its format, sign and precision are whatever the caller supplies;
     * nothing here parses or range-checks it.
     */
    public String amount;
    public String accountNumber;
    public String initiationMode;
    public String seqNo;
    public String note;
    public String purpose;
    /**
     * Retry count is also text rather than a number, so no counting or bounds are applied here.
     */
    public String retryCount;

    public String getAccRefNo() {
        return accRefNo;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getInitiationMode() {
        return initiationMode;
    }

    public String getMandateSeqNumber() {
        return mandateSeqNumber;
    }

    public String getNote() {
        return note;
    }

    public String getPayeeVa() {
        return payeeVa;
    }

    public String getPayerVa() {
        return payerVa;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getRetryCount() {
        return retryCount;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getUmn() {
        return umn;
    }

    public void setAccRefNo(String accRefNo) {
        this.accRefNo = accRefNo;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setInitiationMode(String initiationMode) {
        this.initiationMode = initiationMode;
    }

    public void setMandateSeqNumber(String mandateSeqNumber) {
        this.mandateSeqNumber = mandateSeqNumber;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPayeeVa(String payeeVa) {
        this.payeeVa = payeeVa;
    }

    public void setPayerVa(String payerVa) {
        this.payerVa = payerVa;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setRetryCount(String retryCount) {
        this.retryCount = retryCount;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public void setUmn(String umn) {
        this.umn = umn;
    }

}
