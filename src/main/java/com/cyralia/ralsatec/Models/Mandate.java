/*
 * Holds one mandate record as Gson reads it from JSON. Each field's @SerializedName gives the
 * exact key, which lets keys such as debit-day fill Java-named fields. Every scalar value,
 * including amount and the dates, stays the String it arrived as. The lists keyed UserAsPayer and
 * UserAsPayee hold MandateDetails entries. Gson sets the fields directly by reflection rather than
 * through the setters, so the accessors serve code that reads or builds a Mandate itself, and
 * toString renders every field on one line.
 */
package com.cyralia.ralsatec.Models;

import com.google.gson.annotations.SerializedName;
import com.cyralia.ralsatec.RequestModels.MandateDetails;

import java.util.List;

/**
 * All fields are public and nullable. Any key missing from the JSON leaves its field null, and
 * nothing here checks that a record is complete or consistent.
 */
public class Mandate {
    /**
     * The annotation, not the field name, decides the JSON key. A field can be renamed freely, but
     * changing the quoted string breaks the mapping for that key; here the key starts with a
     * capital letter while the field does not.
     */
    @SerializedName("UserAsPayer")
    public List<MandateDetails> userAsPayer;
    @SerializedName("UserAsPayee")
    public List<MandateDetails> userAsPayee;
    /**
     * The key debit-day holds a hyphen, which no Java identifier can contain, so this field is
     * filled only through the annotation.
     */
    @SerializedName("debit-day")
    public String debitDay;
    /**
     * Amount is kept as the raw string with no parsing or range check, so callers that compare or
     * add amounts must convert it themselves.
     */
    @SerializedName("amount")
    public String amount;
    @SerializedName("revokeable")
    public String revokeable;
    @SerializedName("amountRule")
    public String amountRule;
    /**
     * Validity start and end, like createdDate, are held as unparsed strings, and this class
     * enforces no date format on them.
     */
    @SerializedName("validityEnd")
    public String validityEnd;
    @SerializedName("mandateName")
    public String mandateName;
    @SerializedName("blockFund")
    public String blockFund;
    @SerializedName("payeeIFSC")
    public String payeeIfsc;
    @SerializedName("payeeVA")
    public String payeeVA;
    @SerializedName("validityStart")
    public String validityStart;
    @SerializedName("frequency")
    public String frequency;
    @SerializedName("payerAccount")
    public String payerAccount;
    @SerializedName("payeeName")
    public String payeeName;
    @SerializedName("createdDate")
    public String createdDate;
    @SerializedName("payerIFSC")
    public String payerIFSC;
    @SerializedName("mandateStatus")
    public String mandateStatus;
    @SerializedName("umn")
    public String umn;
    @SerializedName("payerVA")
    public String payerVA;
    @SerializedName("payerName")
    public String payerName;
    /**
     * Both id and umn are plain strings, and nothing here treats either as unique or non-empty.
     */
    @SerializedName("id")
    public String id;
    @SerializedName("mandateMode")
    public String mandateMode;
    @SerializedName("payeeAccount")
    public String payeeAccount;
    @SerializedName("initiatedBy")
    public String initiatedBy;
    @SerializedName("txnId")
    public String txnId;
    @SerializedName("channelCode")
    public String channelCode;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("note")
    public String note;

    public String getAmount() {
        return amount;
    }

    public String getAmountRule() {
        return amountRule;
    }

    public String getBlockFund() {
        return blockFund;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDebitDay() {
        return debitDay;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getId() {
        return id;
    }

    public String getInitiatedBy() {
        return initiatedBy;
    }

    public String getMandateMode() {
        return mandateMode;
    }

    public String getMandateName() {
        return mandateName;
    }

    public String getMandateStatus() {
        return mandateStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNote() {
        return note;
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

    public String getPayeeVA() {
        return payeeVA;
    }

    public String getPayerAccount() { return payerAccount; }

    public String getPayerIFSC() {
        return payerIFSC;
    }

    public String getPayerName() {
        return payerName;
    }

    public String getPayerVA() {
        return payerVA;
    }

    public String getRevokeable() {
        return revokeable;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getUmn() {
        return umn;
    }

    /**
     * Returns the stored list itself, so edits made through the returned list change this Mandate
     * too.
     */
    public List<MandateDetails> getUserAsPayee() {
        return userAsPayee;
    }

    public List<MandateDetails> getUserAsPayer() {
        return userAsPayer;
    }

    public String getValidityEnd() {
        return validityEnd;
    }

    public String getValidityStart() {
        return validityStart;
    }

    /**
     * Setters assign the field directly with no validation, so an empty or null string is stored
     * as given.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountRule(String amountRule) {
        this.amountRule = amountRule;
    }

    public void setBlockFund(String blockFund) {
        this.blockFund = blockFund;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDebitDay(String debitDay) {
        this.debitDay = debitDay;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInitiatedBy(String initiatedBy) {
        this.initiatedBy = initiatedBy;
    }

    public void setMandateMode(String mandateMode) {
        this.mandateMode = mandateMode;
    }

    public void setMandateName(String mandateName) {
        this.mandateName = mandateName;
    }

    public void setMandateStatus(String mandateStatus) {
        this.mandateStatus = mandateStatus;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPayeeAccount(String payeeAccount) {
        this.payeeAccount = payeeAccount;
    }

    public void setPayeeIfsc(String payeeIfsc) {
        this.payeeIfsc = payeeIfsc;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public void setPayeeVA(String payeeVA) {
        this.payeeVA = payeeVA;
    }

    public void setPayerAccount(String payerAccount) { this.payerAccount = payerAccount; }

    public void setPayerIFSC(String payerIFSC) {
        this.payerIFSC = payerIFSC;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public void setPayerVA(String payerVA) {
        this.payerVA = payerVA;
    }

    public void setRevokeable(String revokeable) {
        this.revokeable = revokeable;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setUmn(String umn) {
        this.umn = umn;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show up
     * here.
     */
    public void setUserAsPayee(List<MandateDetails> userAsPayee) {
        this.userAsPayee = userAsPayee;
    }

    public void setUserAsPayer(List<MandateDetails> userAsPayer) {
        this.userAsPayer = userAsPayer;
    }

    public void setValidityEnd(String validityEnd) {
        this.validityEnd = validityEnd;
    }

    public void setValidityStart(String validityStart) {
        this.validityStart = validityStart;
    }

    /**
     * String concatenation turns a null field into the text null. A missing amount therefore
     * prints as amount='null', the same as a real value "null". The two lists print without quotes
     * through List.toString, which calls each element's own toString, and a null list prints as
     * userAsPayer=null.
     */
    @Override
    public String toString() {
        return "Mandate{" +
                "userAsPayer=" + userAsPayer +
                ", userAsPayee=" + userAsPayee +
                ", debitDay='" + debitDay + '\'' +
                ", amount='" + amount + '\'' +
                ", revokeable='" + revokeable + '\'' +
                ", amountRule='" + amountRule + '\'' +
                ", validityEnd='" + validityEnd + '\'' +
                ", mandateName='" + mandateName + '\'' +
                ", blockFund='" + blockFund + '\'' +
                ", payeeIfsc='" + payeeIfsc + '\'' +
                ", payeeVA='" + payeeVA + '\'' +
                ", validityStart='" + validityStart + '\'' +
                ", frequency='" + frequency + '\'' +
                ", payerAccount='" + payerAccount + '\'' +
                ", payeeName='" + payeeName + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", payerIFSC='" + payerIFSC + '\'' +
                ", mandateStatus='" + mandateStatus + '\'' +
                ", umn='" + umn + '\'' +
                ", payerVA='" + payerVA + '\'' +
                ", payerName='" + payerName + '\'' +
                ", id='" + id + '\'' +
                ", mandateMode='" + mandateMode + '\'' +
                ", payeeAccount='" + payeeAccount + '\'' +
                ", initiatedBy='" + initiatedBy + '\'' +
                ", txnId='" + txnId + '\'' +
                ", channelCode='" + channelCode + '\'' +
                ", nickName='" + nickName + '\'' +
                ", note='" + note + '\'' +
                '}';
    }
}
