/*
 * Gathers the inputs for creating or changing a mandate: payer and payee addresses and names,
 * account and bank identifiers, an amount and its rule, schedule values, merchant details, flags,
 * an mpin and a list of AllowedCredentials. Each value lives in a public field whose getter and
 * setter read or overwrite it with no validation, conversion or default, so unset fields are null.
 * Every value except allowedCredentials is a String, including amounts, dates, days and flag-like
 * values such as revokeable and blockFund.
 */
package com.cyralia.ralsatec.RequestModels;

import com.cyralia.ralsatec.Models.AllowedCredentials;

import base.AttributeEntry;

import java.util.List;

public class ManageMandateReq extends AttributeEntry {

    /**
     * seqNo appears in each request class of this package that has fields; here it is held as
     * text, with no sequence or uniqueness check.
     */
    public String seqNo;
    public String accountNumber;
    public String accountProvider;
    public String preApproved;
    public String initiationMode;
    /**
     * messageType and action are free text; this class does not restrict them, so which mandate
     * operation runs is decided by the code that reads them.
     */
    public String messageType;
    public String umn;
    public String action;
    public String refId;
    /**
     * amountRule and amount are independent strings; nothing checks that the amount is numeric or
     * fits the rule, so a value such as 100.00 is stored exactly as typed, trailing zeros and all.
     */
    public String amountRule;
    public String amount;
    /**
     * frequency, startDate and endDate are unchecked text, so an end date earlier than the start
     * date is accepted.
     */
    public String frequency;
    public String startDate;
    public String endDate;
    public String brand;
    public String payeeName;
    public String payerVa;
    public String payeeVa;
    public String mandateName;
    /**
     * shareToPayee and revokeable are stored as text, not booleans, so true, Y or an empty string
     * all pass through unchanged.
     */
    public String shareToPayee;
    public String revokeable;
    /**
     * Named accRefNumber here but accRefNo in InitiateMandatecollectReq, so copying the value
     * between those two requests needs an explicit assignment rather than matching names.
     */
    public String accRefNumber;
    public String mandateNickName;
    /**
     * debitDay is text, so no numeric range is enforced here.
     */
    public String debitDay;
    public String purpose;
    public String note;
    public String blockFund;
    public String debitRule;
    public String mode;
    public String ifsc;
    /**
     * mid, mcc, msid and mtid, along with the merchant type fields after them, are copied in and
     * out unchanged; none is checked against another.
     */
    public String mid;
    public String mcc;
    public String msid;
    public String mtid;
    public String merchantType;
    public String ownershipType;
    public String customerType;
    public String legal;
    public String franchise;
    public String notifyFlag;
    /**
     * expireAfter is kept as text; no unit or limit is applied here.
     */
    public String expireAfter;
    /**
     * The only non-String field: a List reference that stays null until set and may also be empty,
     * since nothing here checks its size.
     */
    public List<AllowedCredentials> allowedCredentials;
    public String payerName;
    public String payerBankName;
    public String mpin;


    /**
     * Getters return the current field values with no fallback, so a field that was never set
     * reads back as null.
     */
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
     * Hands back the stored list itself, not a copy, so adding or removing entries through the
     * result changes this request.
     */
    public List<AllowedCredentials> getAllowedCredentials() {
        return allowedCredentials;
    }

    public String getAmount() {
        return amount;
    }

    public String getAmountRule() {
        return amountRule;
    }

    public String getBlockFund() {
        return blockFund;
    }

    public String getBrand() {
        return brand;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getDebitDay() {
        return debitDay;
    }

    public String getDebitRule() {
        return debitRule;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getExpireAfter() {
        return expireAfter;
    }

    public String getFranchise() {
        return franchise;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getInitiationMode() {
        return initiationMode;
    }

    public String getLegal() {
        return legal;
    }

    public String getMandateName() {
        return mandateName;
    }

    public String getMandateNickName() {
        return mandateNickName;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMid() {
        return mid;
    }

    public String getMode() {
        return mode;
    }

    public String getMpin() {
        return mpin;
    }

    public String getMsid() {
        return msid;
    }

    public String getMtid() {
        return mtid;
    }

    public String getNote() {
        return note;
    }

    public String getNotifyFlag() {
        return notifyFlag;
    }

    public String getOwnershipType() {
        return ownershipType;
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

    public String getPayerName() {
        return payerName;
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

    public String getRefId() {
        return refId;
    }

    public String getRevokeable() {
        return revokeable;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getShareToPayee() {
        return shareToPayee;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getUmn() {
        return umn;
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
     * Keeps the caller's list object; later edits the caller makes to that list show up here, and
     * passing null clears it.
     */
    public void setAllowedCredentials(List<AllowedCredentials> allowedCredentials) {
        this.allowedCredentials = allowedCredentials;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountRule(String amountRule) {
        this.amountRule = amountRule;
    }

    public void setBlockFund(String blockFund) {
        this.blockFund = blockFund;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public void setDebitDay(String debitDay) {
        this.debitDay = debitDay;
    }

    public void setDebitRule(String debitRule) {
        this.debitRule = debitRule;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setExpireAfter(String expireAfter) {
        this.expireAfter = expireAfter;
    }

    public void setFranchise(String franchise) {
        this.franchise = franchise;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setInitiationMode(String initiationMode) {
        this.initiationMode = initiationMode;
    }

    public void setLegal(String legal) {
        this.legal = legal;
    }

    public void setMandateName(String mandateName) {
        this.mandateName = mandateName;
    }

    public void setMandateNickName(String mandateNickName) {
        this.mandateNickName = mandateNickName;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setMpin(String mpin) {
        this.mpin = mpin;
    }

    public void setMsid(String msid) {
        this.msid = msid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNotifyFlag(String notifyFlag) {
        this.notifyFlag = notifyFlag;
    }

    public void setOwnershipType(String ownershipType) {
        this.ownershipType = ownershipType;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public void setPayeeVa(String payeeVa) {
        this.payeeVa = payeeVa;
    }

    public void setPayerBankName(String payerBankName) {
        this.payerBankName = payerBankName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public void setPayerVa(String payerVa) {
        this.payerVa = payerVa;
    }

    /**
     * Setters overwrite the previous value outright; calling one twice keeps only the last value,
     * and passing null erases the field.
     */
    public void setPreApproved(String preApproved) {
        this.preApproved = preApproved;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setRevokeable(String revokeable) {
        this.revokeable = revokeable;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public void setShareToPayee(String shareToPayee) {
        this.shareToPayee = shareToPayee;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUmn(String umn) {
        this.umn = umn;
    }

}
