/*
 * Holds the inputs for acting on a pending mandate: its umn and upiTxnId, the chosen action and
 * message type, payer and payee addresses, account and bank identifiers, amount, purpose, note,
 * nickname, an mpin and a list of AllowedCredentials. Values sit in public fields, and each getter
 * and setter reads or replaces one with no check or default, so unset fields are null. Apart from
 * upiTxnId, every field has a same-named field in ManageMandateReq, except the credential list,
 * which is called allowedCredentialsList here.
 */
package com.cyralia.ralsatec.RequestModels;

import com.cyralia.ralsatec.Models.AllowedCredentials;

import base.AttributeEntry;

import java.util.List;

public class ManagePendingMandatesReq extends AttributeEntry {
    public String seqNo;
    /**
     * upiTxnId and umn are stored as plain text with no format or presence check, so either may be
     * null when read.
     */
    public String upiTxnId;
    public String umn;
    /**
     * action is free text; any value, including an empty string, passes through unchanged, so the
     * allowed choices are enforced wherever it is read.
     */
    public String action;
    public String payerBankName;
    public String accountProvider;
    public String preApproved;
    public String mpin;
    public String initiationMode;
    public String messageType;
    public String note;
    public String mandateNickName;
    public String purpose;
    public String accountNumber;
    public String ifsc;
    public String accRefNumber;
    public String payeeVa;
    public String payerVa;
    /**
     * amount is text, so a value like 250.50 is kept exactly as given, with no rounding or numeric
     * parsing.
     */
    public String amount;
    /**
     * A List reference, null until set; nothing here checks whether it is empty, and its name
     * differs from allowedCredentials in ManageMandateReq, so values must be mapped by hand
     * between the two.
     */
    public List<AllowedCredentials> allowedCredentialsList;

    public String getAccRefNumber() {
        return accRefNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAccountProvider() {
        return accountProvider;
    }

    public String getAction() {
        return action;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list alter this
     * request.
     */
    public List<AllowedCredentials> getAllowedCredentialsList() {
        return allowedCredentialsList;
    }

    public String getAmount() {
        return amount;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getInitiationMode() {
        return initiationMode;
    }

    public String getMandateNickName() {
        return mandateNickName;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMpin() {
        return mpin;
    }

    public String getPayeeVa() {
        return payeeVa;
    }

    public String getPayerBankName() {
        return payerBankName;
    }

    public String getPayerVa() {
        return payerVa;
    }

    public String getPreApproved() {
        return preApproved;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getUmn() {
        return umn;
    }

    public String getUpiTxnId() {
        return upiTxnId;
    }

    public void setAccRefNumber(String accRefNumber) {
        this.accRefNumber = accRefNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountProvider(String accountProvider) {
        this.accountProvider = accountProvider;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Stores the caller's list object without copying; later edits to it are visible here, and
     * null clears the field.
     */
    public void setAllowedCredentialsList(List<AllowedCredentials> allowedCredentialsList) {
        this.allowedCredentialsList = allowedCredentialsList;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setInitiationMode(String initiationMode) {
        this.initiationMode = initiationMode;
    }

    public void setMandateNickName(String mandateNickName) {
        this.mandateNickName = mandateNickName;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setMpin(String mpin) {
        this.mpin = mpin;
    }

    public void setPayeeVa(String payeeVa) {
        this.payeeVa = payeeVa;
    }

    public void setPayerBankName(String payerBankName) {
        this.payerBankName = payerBankName;
    }

    public void setPayerVa(String payerVa) {
        this.payerVa = payerVa;
    }

    public void setPreApproved(String preApproved) {
        this.preApproved = preApproved;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public void setUmn(String umn) {
        this.umn = umn;
    }

    public void setUpiTxnId(String upiTxnId) {
        this.upiTxnId = upiTxnId;
    }

}
