/*
 * Holds one pending-transaction entry that Gson maps from JSON, with every key kept as an unparsed
 * String, including amount, date and expireAfter. Keys match the field names one to one, and
 * absent keys leave their fields null. toString prints every field in declaration order.
 */
package com.cyralia.ralsatec.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Nothing here parses expireAfter or date. Comparing them as strings follows character order, not
 * time, so any expiry check has to convert them first.
 */
public class PendingTransaction {
    /**
     * Each annotation repeats its field's name, so under Gson's default naming the mapping is the
     * same as without it. The annotation keeps the key fixed if a field is renamed or a naming
     * policy is set.
     */
    @SerializedName("refUrl")
    public String refUrl;
    @SerializedName("amount")
    public String amount;
    @SerializedName("payeeVa")
    public String payeeVa;
    @SerializedName("status")
    public String status;
    @SerializedName("seqNo")
    public String seqNo;
    @SerializedName("direction")
    public String direction;
    @SerializedName("upiTranlogId")
    public String upiTranlogId;
    @SerializedName("expireAfter")
    public String expireAfter;
    @SerializedName("type")
    public String type;
    @SerializedName("date")
    public String date;
    @SerializedName("payerVa")
    public String payerVa;
    @SerializedName("note")
    public String note;

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getDirection() {
        return direction;
    }

    public String getExpireAfter() {
        return expireAfter;
    }

    public String getNote() {
        return note;
    }

    public String getPayeeVa() {
        return payeeVa;
    }

    public String getPayerVa() {
        return payerVa;
    }

    public String getRefUrl() {
        return refUrl;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUpiTranlogId() {
        return upiTranlogId;
    }

    /**
     * Setters store values unchecked, and nothing keeps amount numeric or status within any fixed
     * set of values.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setExpireAfter(String expireAfter) {
        this.expireAfter = expireAfter;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPayeeVa(String payeeVa) {
        this.payeeVa = payeeVa;
    }

    public void setPayerVa(String payerVa) {
        this.payerVa = payerVa;
    }

    public void setRefUrl(String refUrl) {
        this.refUrl = refUrl;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpiTranlogId(String upiTranlogId) {
        this.upiTranlogId = upiTranlogId;
    }

    /**
     * A null field prints as 'null' inside quotes; for example, note='null' when no note came in.
     */
    @Override
    public String toString() {
        return "PendingTransaction{" +
                "refUrl='" + refUrl + '\'' +
                ", amount='" + amount + '\'' +
                ", payeeVa='" + payeeVa + '\'' +
                ", status='" + status + '\'' +
                ", seqNo='" + seqNo + '\'' +
                ", direction='" + direction + '\'' +
                ", upiTranlogId='" + upiTranlogId + '\'' +
                ", expireAfter='" + expireAfter + '\'' +
                ", type='" + type + '\'' +
                ", date='" + date + '\'' +
                ", payerVa='" + payerVa + '\'' +
                ", note='" + note + '\'' +
                '}';
    }
}
