/*
 * Gathers the inputs of a payment to a global address into one mutable object that extends
 * AttributeEntry. It has public String fields plus a list of AllowedCredentials, and each field
 * has a getter and setter that read or replace it directly. Nothing here validates, defaults or
 * links fields, so a caller fills only the fields its payment needs and the rest stay null.
 * Because the fields are public, assigning them directly and calling the setters are
 * interchangeable.
 */
package com.cyralia.ralsatec.RequestModels;

import com.cyralia.ralsatec.Models.AllowedCredentials;

import base.AttributeEntry;

import java.util.List;

public class PayToGlobalAddressReq extends AttributeEntry {

    /**
     * txnType is stored as given; this class does not branch on it, so deciding which of the other
     * fields matter is left to the caller.
     */
    public String txnType;
    public String note;
    /**
     * amount is text, so a value like "10.50" is kept exactly as given and is never parsed or
     * range-checked by this class.
     */
    public String amount;
    public String seqNo;
    public String payerVa;
    public String payerName;
    public String payerBankName;
    public String mcc;
    public String accRefNumber;

    public String lrn;
    public String refId;
    /**
     * useDefaultAcc, defaultDebit and defaultCredit are String flags, not booleans, so any text is
     * accepted, and null simply means the caller did not set it.
     */
    public String useDefaultAcc;
    public String defaultDebit;
    public String defaultCredit;

    /**
     * The payee can be described by several independent fields (payeeAccount, payeeIfsc,
     * payeeAadhaar, payeeMobile, payeeIin, payeeMmid, payeeName); this class neither requires any
     * of them nor clears the others when one is set.
     */
    public String payeeAccount;
    public String payeeIfsc;
    public String accountType;
    public String payeeAadhaar;
    public String payeeMobile;
    public String payeeIin;
    public String payeeMmid;
    public String payeeName;
    /**
     * ifsc is a separate field from payeeIfsc; setting one leaves the other unchanged, so code
     * reading one of them does not see a value written to the other.
     */
    public String ifsc;

    public String mpin;

    public String profileId;

    /**
     * globalAddressType, merchantType and purpose are free strings; no allowed values are defined
     * or enforced here.
     */
    public String globalAddressType;
    public String merchantType;
    public String purpose;

    public String accountProvider;



    /**
     * accountMaskedNumber and accountNumber are stored independently; neither is derived from the
     * other, so a caller that sets only one gets null from the other getter.
     */
    public String accountMaskedNumber;
    public String accountNumber;

    public String preApproved;
    /**
     * liteTimeStamp, like preApproved above, is kept as the raw String given, with no format
     * imposed.
     */
    public String liteTimeStamp;

    /**
     * This is the only field that is not a String. It is null until set, and both empty and null
     * lists are stored as given.
     */
    public List<AllowedCredentials> allowedCredentialsList;

    public String arqc;

    public String initiationMode;

    public String getTxnType() {
        return txnType;
    }

    public void setTxnType(String txnType) {
        this.txnType = txnType;
    }

    public String getPayeeAccount() {
        return payeeAccount;
    }

    public void setPayeeAccount(String payeeAccount) {
        this.payeeAccount = payeeAccount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayerVa() {
        return payerVa;
    }

    public void setPayerVa(String payerVa) {
        this.payerVa = payerVa;
    }

    public String getPayerBankName() {
        return payerBankName;
    }

    public void setPayerBankName(String payerBankName) {
        this.payerBankName = payerBankName;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getPayeeIfsc() {
        return payeeIfsc;
    }

    public void setPayeeIfsc(String payeeIfsc) {
        this.payeeIfsc = payeeIfsc;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getLrn() {
        return lrn;
    }

    public void setLrn(String lrn) {
        this.lrn = lrn;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getUseDefaultAcc() {
        return useDefaultAcc;
    }

    public void setUseDefaultAcc(String useDefaultAcc) {
        this.useDefaultAcc = useDefaultAcc;
    }

    public String getDefaultDebit() {
        return defaultDebit;
    }

    public void setDefaultDebit(String defaultDebit) {
        this.defaultDebit = defaultDebit;
    }

    public String getDefaultCredit() {
        return defaultCredit;
    }

    public void setDefaultCredit(String defaultCredit) {
        this.defaultCredit = defaultCredit;
    }

    public String getPayeeMobile() {
        return payeeMobile;
    }

    public void setPayeeMobile(String payeeMobile) {
        this.payeeMobile = payeeMobile;
    }

    public String getPayeeAadhaar() {
        return payeeAadhaar;
    }

    public void setPayeeAadhaar(String payeeAadhaar) {
        this.payeeAadhaar = payeeAadhaar;
    }

    public String getPayeeIin() {
        return payeeIin;
    }

    public void setPayeeIin(String payeeIin) {
        this.payeeIin = payeeIin;
    }

    public String getPayeeMmid() {
        return payeeMmid;
    }

    public void setPayeeMmid(String payeeMmid) {
        this.payeeMmid = payeeMmid;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getMpin() {
        return mpin;
    }

    public void setMpin(String mpin) {
        this.mpin = mpin;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getGlobalAddressType() {
        return globalAddressType;
    }

    public void setGlobalAddressType(String globalAddressType) {
        this.globalAddressType = globalAddressType;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getAccountProvider() {
        return accountProvider;
    }

    public void setAccountProvider(String accountProvider) {
        this.accountProvider = accountProvider;
    }

    public String getAccRefNumber() {
        return accRefNumber;
    }

    public void setAccRefNumber(String accRefNumber) {
        this.accRefNumber = accRefNumber;
    }

    public String getAccountMaskedNumber() {
        return accountMaskedNumber;
    }

    public void setAccountMaskedNumber(String accountMaskedNumber) {
        this.accountMaskedNumber = accountMaskedNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getPreApproved() {
        return preApproved;
    }

    public void setPreApproved(String preApproved) {
        this.preApproved = preApproved;
    }

    public String getLiteTimeStamp() {
        return liteTimeStamp;
    }

    public void setLiteTimeStamp(String liteTimeStamp) {
        this.liteTimeStamp = liteTimeStamp;
    }

    /**
     * Returns the stored list reference itself, so adding to or removing from the returned list
     * changes this request's list too.
     */
    public List<AllowedCredentials> getAllowedCredentialsList() {
        return allowedCredentialsList;
    }

    /**
     * Keeps the caller's list instead of copying it, so later changes the caller makes to that
     * list show through getAllowedCredentialsList.
     */
    public void setAllowedCredentialsList(List<AllowedCredentials> allowedCredentialsList) {
        this.allowedCredentialsList = allowedCredentialsList;
    }

    public String getArqc() {
        return arqc;
    }

    public void setArqc(String arqc) {
        this.arqc = arqc;
    }

    public String getInitiationMode() {
        return initiationMode;
    }

    public void setInitiationMode(String initiationMode) {
        this.initiationMode = initiationMode;
    }
}
