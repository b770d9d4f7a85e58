package com.cyralia.ralsatec.RequestModels;

import com.cyralia.ralsatec.Models.Accounts;
import base.AttributeEntry;

/** UPI PIN reset for the selected account, by debit card or Aadhaar OTP. */
public class ResetMpinReq extends AttributeEntry {
    public String aadhaarNo;
    public String aadhaarOtpTxnId;
    public String accountProvider;
    public String accountType;
    public String cardDigits;
    public String defaultCredit;
    public String defaultDebit;
    public String expiryDate;
    public String note;
    public String payerBankName;
    public String payerVa;
    public String seqNo;
    public String type;
    public Accounts selectedAccount;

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

    public String getCardDigits() {
        return cardDigits;
    }

    public void setCardDigits(String cardDigits) {
        this.cardDigits = cardDigits;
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

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPayerBankName() {
        return payerBankName;
    }

    public void setPayerBankName(String payerBankName) {
        this.payerBankName = payerBankName;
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

    public Accounts getSelectedAccount() {
        return selectedAccount;
    }

    public void setSelectedAccount(Accounts selectedAccount) {
        this.selectedAccount = selectedAccount;
    }
}
