/*
 * Holds one mandate record read from or written to JSON with Gson. Each public String field is
 * bound to a JSON key through @SerializedName, and the getter/setter pairs and toString only read
 * or replace those fields. Gson sets fields directly by reflection, so any key missing from the
 * input leaves its field null, and input keys with no matching field are skipped. No field is
 * parsed or validated, so dates, amounts and flags stay as the text received and callers convert
 * them where needed.
 */
package com.cyralia.ralsatec.RequestModels;

import com.google.gson.annotations.SerializedName;

public class MandateDetails
{
    /**
     * The JSON key is hyphenated, so it cannot match the Java field name by default; this
     * annotation is what maps "debit-day" onto debitDay, and removing it would leave debitDay null
     * after parsing.
     */
    @SerializedName("debit-day")
    public String debitDay;

    /**
     * Kept as text, so a value such as "250.00" comes back exactly as sent, trailing zeros
     * included, and no rounding happens here; any arithmetic needs an explicit conversion by the
     * caller.
     */
    @SerializedName("amount")
    public String amount;

    /**
     * A flag carried as a String rather than a boolean, so whatever text the source sends is
     * stored unchanged; blockFund below is handled the same way.
     */
    @SerializedName("revokeable")
    public String revokeable;

    @SerializedName("amountRule")
    public String amountRule;

    /**
     * validityEnd, validityStart and createdDate are plain strings, so their format is whatever
     * the source supplies, and nothing here checks that the start comes before the end.
     */
    @SerializedName("validityEnd")
    public String validityEnd;

    @SerializedName("mandateName")
    public String mandateName;

    @SerializedName("blockFund")
    public String blockFund;

    /**
     * The key is "payeeIFSC" while the field is payeeIfsc; renaming the field does not change the
     * JSON because the annotation, not the field name, decides the key, whereas payerIFSC uses the
     * same casing for both.
     */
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

    /**
     * umn also appears in MandateHistoryReq; since both are plain strings, a value read here can
     * be passed to setUmn there unchanged.
     */
    @SerializedName("umn")
    public String umn;

    @SerializedName("payerVA")
    public String payerVA;

    @SerializedName("payerName")
    public String payerName;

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

    /**
     * refUrl is bound like the other keys but is the one field that toString leaves out, so it
     * never appears in this object's text form.
     */
    @SerializedName("refUrl")
    public String refUrl;

    /**
     * Getters and setters read and replace the public fields directly, so assigning a field and
     * calling its setter have the same effect, and nothing is copied or checked.
     */
    public String getDebitDay() {
        return debitDay;
    }

    public void setDebitDay(String debitDay) {
        this.debitDay = debitDay;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRevokeable() {
        return revokeable;
    }

    public void setRevokeable(String revokeable) {
        this.revokeable = revokeable;
    }

    public String getAmountRule() {
        return amountRule;
    }

    public void setAmountRule(String amountRule) {
        this.amountRule = amountRule;
    }

    public String getValidityEnd() {
        return validityEnd;
    }

    public void setValidityEnd(String validityEnd) {
        this.validityEnd = validityEnd;
    }

    public String getMandateName() {
        return mandateName;
    }

    public void setMandateName(String mandateName) {
        this.mandateName = mandateName;
    }

    public String getBlockFund() {
        return blockFund;
    }

    public void setBlockFund(String blockFund) {
        this.blockFund = blockFund;
    }

    public String getPayeeIfsc() {
        return payeeIfsc;
    }

    public void setPayeeIfsc(String payeeIfsc) {
        this.payeeIfsc = payeeIfsc;
    }

    public String getPayeeVA() {
        return payeeVA;
    }

    public void setPayeeVA(String payeeVA) {
        this.payeeVA = payeeVA;
    }

    public String getValidityStart() {
        return validityStart;
    }

    public void setValidityStart(String validityStart) {
        this.validityStart = validityStart;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getPayerAccount() {
        return payerAccount;
    }

    public void setPayerAccount(String payerAccount) {
        this.payerAccount = payerAccount;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getPayerIFSC() {
        return payerIFSC;
    }

    public void setPayerIFSC(String payerIFSC) {
        this.payerIFSC = payerIFSC;
    }

    public String getMandateStatus() {
        return mandateStatus;
    }

    public void setMandateStatus(String mandateStatus) {
        this.mandateStatus = mandateStatus;
    }

    public String getUmn() {
        return umn;
    }

    public void setUmn(String umn) {
        this.umn = umn;
    }

    public String getPayerVA() {
        return payerVA;
    }

    public void setPayerVA(String payerVA) {
        this.payerVA = payerVA;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMandateMode() {
        return mandateMode;
    }

    public void setMandateMode(String mandateMode) {
        this.mandateMode = mandateMode;
    }

    public String getPayeeAccount() {
        return payeeAccount;
    }

    public void setPayeeAccount(String payeeAccount) {
        this.payeeAccount = payeeAccount;
    }

    public String getInitiatedBy() {
        return initiatedBy;
    }

    public void setInitiatedBy(String initiatedBy) {
        this.initiatedBy = initiatedBy;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRefUrl() {
        return refUrl;
    }

    public void setRefUrl(String refUrl) {
        this.refUrl = refUrl;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation in declaration order. A null field prints as the
        // word null inside the quotes, so an unset amount shows as amount='null', which looks the
        // same as a source that sent the literal string "null".
        return "MandateDetails{" +
                "debitDay='" + debitDay + '\'' +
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
