/*
 * Holds every value a merchant payment sends as a public String field, on top of the payer account
 * fields inherited from PayerAccountReq. Only a few values have setters: the two inherited account
 * fields, the amount, the PIN or ARQC block, the lite timestamp and the sequence number. Every
 * other value is read through a getter and must be written to its public field directly. Nothing
 * here checks formats or cross-field rules, so an unset value stays null.
 */
package com.cyralia.ralsatec.RequestModels;

/** Payment to a merchant VPA or QR; the PIN or ARQC block is filled by the PIN capture. */
public class PayToMerchantVpaReq extends PayerAccountReq {
    /**
     * The amount stays a string. Nothing here parses it, checks it against minAmount or applies a
     * currency, so any such check has to happen before the request is built.
     */
    public String amount;
    /**
     * Both arqc and mpin have setters, so the capture step can write whichever block it produced.
     * Nothing here requires exactly one of them to be filled.
     */
    public String arqc;
    public String currency;
    public String defaultCredit;
    public String defaultDebit;
    public String initiationMode;
    public String internationalPayDetail;
    /**
     * liteTimeStamp has a setter, unlike most fields here. That lets it be stamped after the rest
     * of the request is filled in.
     */
    public String liteTimeStamp;
    public String lrn;
    public String mcc;
    public String merchantGenre;
    public String merchantType;
    public String minAmount;
    public String mpin;
    public String note;
    public String orgId;
    public String orgTxnId;
    public String payeeAccount;
    public String payeeIfsc;
    public String payeeName;
    public String payeeVa;
    public String payerBankName;
    public String payerConsentName;
    public String preApproved;
    public String purpose;
    public String purposeCode;
    public String qrExpireTs;
    public String qrTs;
    public String qrVersion;
    public String refId;
    public String refUrl;
    /**
     * seqNo can be overwritten through its setter after the request is built. The last value
     * written is the one the request carries.
     */
    public String seqNo;
    public String sign;
    public String subMerName;
    public String subMid;
    public String txnType;
    public String upiNumber;
    public String useDefaultAcc;
    public String mId;
    public String mTxnId;

    /**
     * These setters write fields declared in PayerAccountReq, which itself offers only getters.
     * They are the only setter route to the account reference and account number for this request
     * type.
     */
    public void setAccRefNumber(String accRefNumber) {
        this.accRefNumber = accRefNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getInternationalPayDetail() {
        return internationalPayDetail;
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

    public String getMcc() {
        return mcc;
    }

    public String getMerchantGenre() {
        return merchantGenre;
    }

    public String getMerchantType() {
        return merchantType;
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

    public String getNote() {
        return note;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgTxnId() {
        return orgTxnId;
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

    public String getPayerBankName() {
        return payerBankName;
    }

    public String getPayerConsentName() {
        return payerConsentName;
    }

    public String getPreApproved() {
        return preApproved;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getPurposeCode() {
        return purposeCode;
    }

    public String getQrExpireTs() {
        return qrExpireTs;
    }

    public String getQrTs() {
        return qrTs;
    }

    public String getQrVersion() {
        return qrVersion;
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

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getSign() {
        return sign;
    }

    public String getSubMerName() {
        return subMerName;
    }

    public String getSubMid() {
        return subMid;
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

    /**
     * The getter names keep the field's lowercase m after "get" (getmId, getmTxnId) rather than
     * capitalising it.
     */
    public String getmId() {
        return mId;
    }

    public String getmTxnId() {
        return mTxnId;
    }
}
