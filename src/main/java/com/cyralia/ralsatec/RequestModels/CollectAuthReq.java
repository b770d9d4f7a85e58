package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

/** Approval of a collect request. */
public class CollectAuthReq extends AttributeEntry {
    public String aadhaarCred;
    public String accRefNumber;
    public String accountNumber;
    public String accountProvider;
    public String accountType;
    public String action;
    public String amount;
    public String ifsc;
    public String initiationMode;
    public String mandateCred;
    public String mpin;
    public String note;
    public String payeeVa;
    public String payerAmount;
    public String payerVa;
    public String preApproved;
    public String purpose;
    public String upiTranlogId;

    public String getAadhaarCred() {
        return aadhaarCred;
    }

    public void setAadhaarCred(String aadhaarCred) {
        this.aadhaarCred = aadhaarCred;
    }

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

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getMandateCred() {
        return mandateCred;
    }

    public void setMandateCred(String mandateCred) {
        this.mandateCred = mandateCred;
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

    public String getPayeeVa() {
        return payeeVa;
    }

    public void setPayeeVa(String payeeVa) {
        this.payeeVa = payeeVa;
    }

    public String getPayerAmount() {
        return payerAmount;
    }

    public void setPayerAmount(String payerAmount) {
        this.payerAmount = payerAmount;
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

    public String getUpiTranlogId() {
        return upiTranlogId;
    }

    public void setUpiTranlogId(String upiTranlogId) {
        this.upiTranlogId = upiTranlogId;
    }
}
