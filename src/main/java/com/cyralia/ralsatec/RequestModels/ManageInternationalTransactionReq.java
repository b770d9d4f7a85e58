/*
 * Collects the inputs for an international transaction management request: identifiers, a date
 * window, purpose and bank details, consent and approval flags, an optional chosen account and an
 * mpin. Each value is a public field with a getter and setter that copy it in or out unchanged, so
 * no field is validated, converted or defaulted here, and unset ones stay null. The one
 * object-typed field, selectedAccount, holds an Accounts reference rather than text.
 */
package com.cyralia.ralsatec.RequestModels;

import com.cyralia.ralsatec.Models.Accounts;

import base.AttributeEntry;

public class ManageInternationalTransactionReq extends AttributeEntry {

    public String seqNo;
    public String accountProvider;
    public String virtualAddress;
    public String type;
    /**
     * Start and end dates are plain text; no format is parsed and nothing checks that startDate
     * comes before endDate.
     */
    public String startDate;
    public String endDate;
    public String purposeCode;
    public String payerBankName;
    public String ifsc;
    public String note;
    /**
     * action and type are free text, so the operation this request describes is decided wherever
     * these strings are read, not here.
     */
    public String action;
    /**
     * preApproved and userConsent are Strings rather than booleans, so any text, including an
     * empty string, is accepted.
     */
    public String preApproved;
    public String userConsent;
    /**
     * The Accounts object is stored by reference, so later changes made through that object are
     * seen by this request too.
     */
    public Accounts selectedAccount;
    /**
     * Nothing here ties useDefaultAccount to selectedAccount; both can be set at once, and no rule
     * picks between them.
     */
    public String useDefaultAccount;
    public String mpin;

    public String getAccountProvider() {
        return accountProvider;
    }

    public String getAction() {
        return action;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getMpin() {
        return mpin;
    }

    public String getNote() {
        return note;
    }

    public String getPayerBankName() {
        return payerBankName;
    }

    public String getPreApproved() {
        return preApproved;
    }

    public String getPurposeCode() {
        return purposeCode;
    }

    public Accounts getSelectedAccount() {
        return selectedAccount;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getType() {
        return type;
    }

    public String getUseDefaultAccount() {
        return useDefaultAccount;
    }

    public String getUserConsent() {
        return userConsent;
    }

    public String getVirtualAddress() {
        return virtualAddress;
    }

    public void setAccountProvider(String accountProvider) {
        this.accountProvider = accountProvider;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setMpin(String mpin) {
        this.mpin = mpin;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPayerBankName(String payerBankName) {
        this.payerBankName = payerBankName;
    }

    public void setPreApproved(String preApproved) {
        this.preApproved = preApproved;
    }

    public void setPurposeCode(String purposeCode) {
        this.purposeCode = purposeCode;
    }

    /**
     * Keeps the given Accounts reference as is; passing null clears the selection.
     */
    public void setSelectedAccount(Accounts selectedAccount) {
        this.selectedAccount = selectedAccount;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUseDefaultAccount(String useDefaultAccount) {
        this.useDefaultAccount = useDefaultAccount;
    }

    public void setUserConsent(String userConsent) {
        this.userConsent = userConsent;
    }

    public void setVirtualAddress(String virtualAddress) {
        this.virtualAddress = virtualAddress;
    }
}
