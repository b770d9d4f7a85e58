/*
 * Holds the values of a transfer between the payer's own accounts, with the source account
 * inherited from PayerAccountReq. It has no currency, merchant or QR fields. Only arqc,
 * liteTimeStamp and mpin have setters; all other values are written to the public fields directly
 * and read through getters.
 */
package com.cyralia.ralsatec.RequestModels;

/** Payment between the payer's own accounts. */
public class PayToSelfAccountReq extends PayerAccountReq {
    public String amount;
    public String arqc;
    public String defaultCredit;
    public String defaultDebit;
    public String initiationMode;
    public String liteTimeStamp;
    public String lrn;
    public String mpin;
    public String note;
    /**
     * The receiving own account is described by payeeAccount, payeeIfsc, payeeName and payeeVa.
     * Nothing here checks that it differs from the inherited source account.
     */
    public String payeeAccount;
    public String payeeIfsc;
    public String payeeName;
    public String payeeVa;
    public String preApproved;
    public String purpose;
    public String refId;
    /**
     * Unlike the merchant request, seqNo has no setter here, so it is assigned through the public
     * field.
     */
    public String seqNo;
    public String txnType;
    public String useDefaultAcc;

    /**
     * Like every value in this class, the amount is an unparsed string and is returned exactly as
     * stored.
     */
    public String getAmount() {
        return amount;
    }

    public String getArqc() {
        return arqc;
    }

    public void setArqc(String arqc) {
        this.arqc = arqc;
    }

    public String getDefaultCredit() {
        return defaultCredit;
    }

    public String getDefaultDebit() {
        return defaultDebit;
    }

    public String getInitiationMode() {
        return initiationMode;
    }

    public String getLiteTimeStamp() {
        return liteTimeStamp;
    }

    public void setLiteTimeStamp(String liteTimeStamp) {
        this.liteTimeStamp = liteTimeStamp;
    }

    public String getLrn() {
        return lrn;
    }

    public String getMpin() {
        return mpin;
    }

    public void setMpin(String mpin) {
        this.mpin = mpin;
    }

    public String getNote() {
        return note;
    }

    public String getPayeeAccount() {
        return payeeAccount;
    }

    public String getPayeeIfsc() {
        return payeeIfsc;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public String getPayeeVa() {
        return payeeVa;
    }

    public String getPreApproved() {
        return preApproved;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getRefId() {
        return refId;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getTxnType() {
        return txnType;
    }

    public String getUseDefaultAcc() {
        return useDefaultAcc;
    }
}
