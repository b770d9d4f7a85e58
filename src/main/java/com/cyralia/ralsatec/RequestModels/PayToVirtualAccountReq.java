package com.cyralia.ralsatec.RequestModels;

/** Payment to a VPA. */
public class PayToVirtualAccountReq extends PayerAccountReq {
    /**
     * Holds the values of a payment to a virtual address, with the payer account inherited from
     * PayerAccountReq. The payee is identified by payeeVa and payeeName only; there are no payee
     * account or IFSC fields. QR-related values arrive through qrQuery, and msId, mtId, mId and
     * mTxnId are carried without any interpretation here. Only arqc, liteTimeStamp and mpin have
     * setters; every other field is assigned directly and read by getter.
     */
    public String amount;
    /**
     * arqc and mpin are the two credential slots the capture step writes through their setters.
     * Both may stay null, since nothing here enforces that one is present.
     */
    public String arqc;
    public String currency;
    public String defaultCredit;
    public String defaultDebit;
    public String initiationMode;
    public String liteTimeStamp;
    public String lrn;
    /**
     * minAmount and amount are independent strings. Nothing in this class compares them or checks
     * that either is numeric.
     */
    public String minAmount;
    public String mpin;
    public String msId;
    public String mtId;
    public String note;
    public String orgId;
    public String payeeName;
    public String payeeVa;
    public String preApproved;
    public String purpose;
    /**
     * qrQuery is stored and returned verbatim. No parsing of it happens in this class.
     */
    public String qrQuery;
    public String refId;
    public String refUrl;
    /**
     * seqNo has no setter in this class, so code that needs a fresh sequence number must assign
     * the field itself.
     */
    public String seqNo;
    public String sign;
    public String txnType;
    public String upiNumber;
    public String useDefaultAcc;
    public String mId;
    public String mTxnId;

    public String getAmount() {
        return amount;
    }

    public String getArqc() {
        return arqc;
    }

    public void setArqc(String arqc) {
        this.arqc = arqc;
    }

    public String getCurrency() {
        return currency;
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

    public String getMinAmount() {
        return minAmount;
    }

    public String getMpin() {
        return mpin;
    }

    public void setMpin(String mpin) {
        this.mpin = mpin;
    }

    public String getMsId() {
        return msId;
    }

    public String getMtId() {
        return mtId;
    }

    public String getNote() {
        return note;
    }

    public String getOrgId() {
        return orgId;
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

    public String getQrQuery() {
        return qrQuery;
    }

    public String getRefId() {
        return refId;
    }

    public String getRefUrl() {
        return refUrl;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getSign() {
        return sign;
    }

    public String getTxnType() {
        return txnType;
    }

    public String getUpiNumber() {
        return upiNumber;
    }

    public String getUseDefaultAcc() {
        return useDefaultAcc;
    }

    public String getmId() {
        return mId;
    }

    public String getmTxnId() {
        return mTxnId;
    }
}
