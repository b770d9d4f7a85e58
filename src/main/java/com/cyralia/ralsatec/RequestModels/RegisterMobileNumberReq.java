/*
 * Carries every input of a mobile-number registration or PIN set/reset: account identifiers, the
 * chosen address, and the credential values (current and new PIN, OTP, ATM PIN, Aadhaar OTP, card
 * digits and expiry). Every field has both a getter and a setter except nMpin, which can only be
 * set. All values are plain strings with no validation, so whichever subset a given flow needs
 * must be filled by the caller, and the rest stay null.
 */
package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

/** Registration of the mobile number with an account: sets or resets the UPI PIN with the captured credential blocks. */
public class RegisterMobileNumberReq extends AttributeEntry {
    public String accountNumber;
    public String accountProvider;
    public String ifsc;
    /**
     * mmid is stored and returned as given; nothing here derives it from the account number or
     * IFSC.
     */
    public String mmid;
    public String name;
    public String va;
    public String type;
    public String note;
    /**
     * aadhaarOtpTxnId goes together with aadhaar_otp further down. Nothing here enforces that both
     * are present when one is.
     */
    public String aadhaarOtpTxnId;
    public String accountType;
    public String defaultDebit;
    public String defaultCredit;
    /**
     * cardDigits and expiryDate are the card-based inputs. They are independent of the Aadhaar
     * fields, and no check here makes the two routes exclusive.
     */
    public String cardDigits;
    public String expiryDate;
    /**
     * mpin, nMpin, otp, atmpin and aadhaar_otp hold the captured credential values as strings,
     * exactly as they were set.
     */
    public String mpin;
    public String nMpin;
    public String otp;
    public String atmpin;
    public String aadhaar_otp;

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

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getMmid() {
        return mmid;
    }

    public void setMmid(String mmid) {
        this.mmid = mmid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVa() {
        return va;
    }

    public void setVa(String va) {
        this.va = va;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAadhaarOtpTxnId() {
        return aadhaarOtpTxnId;
    }

    public void setAadhaarOtpTxnId(String aadhaarOtpTxnId) {
        this.aadhaarOtpTxnId = aadhaarOtpTxnId;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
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

    public String getCardDigits() {
        return cardDigits;
    }

    public void setCardDigits(String cardDigits) {
        this.cardDigits = cardDigits;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getMpin() {
        return mpin;
    }

    public void setMpin(String mpin) {
        this.mpin = mpin;
    }

    /**
     * nMpin has a setter but no getter, so any code that reads it uses the public field.
     */
    public void setnMpin(String nMpin) {
        this.nMpin = nMpin;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getAtmpin() {
        return atmpin;
    }

    public void setAtmpin(String atmpin) {
        this.atmpin = atmpin;
    }

    public String getAadhaar_otp() {
        return aadhaar_otp;
    }

    public void setAadhaar_otp(String aadhaar_otp) {
        this.aadhaar_otp = aadhaar_otp;
    }
}
