package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

/** Payment between the payer's own accounts. */
public class PayToSelfAccountReq extends AttributeEntry {
    public String accRefNumber;
    public String accountNumber;
    public String accountProvider;
    public String accountType;
    public String amount;
    public String arqc;
    public String defaultCredit;
    public String defaultDebit;
    public String ifsc;
    public String initiationMode;
    public String liteTimeStamp;
    public String lrn;
    public String mpin;
    public String note;
    public String payeeAccount;
    public String payeeIfsc;
    public String payeeName;
    public String payeeVa;
    public String payerVa;
    public String preApproved;
    public String purpose;
    public String refId;
    public String seqNo;
    public String txnType;
    public String useDefaultAcc;

    public String getAccRefNumber() {
        return accRefNumber;
    }

    public void setAccRefNumber(String accRefNumber) {
        this.accRefNumber = accRefNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountProvider() {
        return accountProvider;
    }

    public void setAccountProvider(String accountProvider) {
        this.accountProvider = accountProvider;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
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

    public String getDefaultCredit() {
        return defaultCredit;
    }

    public void setDefaultCredit(String defaultCredit) {
        this.defaultCredit = defaultCredit;
    }

    public String getDefaultDebit() {
        return defaultDebit;
    }

    public void setDefaultDebit(String defaultDebit) {
        this.defaultDebit = defaultDebit;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getInitiationMode() {
        return initiationMode;
    }

    public void setInitiationMode(String initiationMode) {
        this.initiationMode = initiationMode;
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

    public void setLrn(String lrn) {
        this.lrn = lrn;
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

    public void setNote(String note) {
        this.note = note;
    }

    public String getPayeeAccount() {
        return payeeAccount;
    }

    public void setPayeeAccount(String payeeAccount) {
        this.payeeAccount = payeeAccount;
    }

    public String getPayeeIfsc() {
        return payeeIfsc;
    }

    public void setPayeeIfsc(String payeeIfsc) {
        this.payeeIfsc = payeeIfsc;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getPayeeVa() {
        return payeeVa;
    }

    public void setPayeeVa(String payeeVa) {
        this.payeeVa = payeeVa;
    }

    public String getPayerVa() {
        return payerVa;
    }

    public void setPayerVa(String payerVa) {
        this.payerVa = payerVa;
    }

    public String getPreApproved() {
        return preApproved;
    }

    public void setPreApproved(String preApproved) {
        this.preApproved = preApproved;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getTxnType() {
        return txnType;
    }

    public void setTxnType(String txnType) {
        this.txnType = txnType;
    }

    public String getUseDefaultAcc() {
        return useDefaultAcc;
    }

    public void setUseDefaultAcc(String useDefaultAcc) {
        this.useDefaultAcc = useDefaultAcc;
    }
}
