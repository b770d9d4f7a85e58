/*
 * Holds merchant attributes read from JSON, one String per key. @SerializedName maps hyphenated
 * keys such as invoice-date, reg-id and ownership-type onto camel-case fields. When Gson reads
 * into this class it sets the fields directly, so the getters and setters matter only to code that
 * handles the object afterwards. Keys missing from the input leave their fields null, and toString
 * prints the fields in an order of its own, not the declaration order.
 */
package com.cyralia.ralsatec.Models;

import com.google.gson.annotations.SerializedName;

/**
 * No field is required or validated. Every value, codes and pin-code included, stays a string
 * exactly as received, so leading zeros are kept.
 */
public class MerchantDetails {
    @SerializedName("type")
    public String type;

    @SerializedName("mid")
    public String mid;

    @SerializedName("tid")
    public String tid;

    @SerializedName("tier")
    public String tier;

    @SerializedName("brand")
    public String brand;

    @SerializedName("vpa")
    public String vpa;

    /**
     * Hyphenated keys like invoice-date cannot be Java identifiers, so the annotation alone links
     * this key to invoiceDate, and editing the quoted name breaks that link.
     */
    @SerializedName("invoice-date")
    public String invoiceDate;

    @SerializedName("inst-code")
    public String instCode;

    @SerializedName("invoice-number")
    public String invoiceNumber;

    @SerializedName("pin-code")
    public String pinCode;

    @SerializedName("location")
    public String location;

    @SerializedName("franchise")
    public String franchise;

    @SerializedName("ownership-type")
    public String ownershipType;

    @SerializedName("legal")
    public String legal;

    @SerializedName("reg-id")
    public String regId;

    @SerializedName("mcc")
    public String mcc;

    @SerializedName("sid")
    public String sid;

    @SerializedName("name")
    public String name;

    /**
     * Renaming the field is harmless, but the quoted key must stay exactly genere or the value is
     * no longer read from the JSON.
     */
    @SerializedName("genere")
    public String genere;

    @SerializedName("invoice-name")
    public String invoiceName;

    public String getBrand() {
        return brand;
    }

    public String getFranchise() {
        return franchise;
    }

    public String getGenere() {
        return genere;
    }

    public String getInstCode() {
        return instCode;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public String getInvoiceName() {
        return invoiceName;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getLegal() {
        return legal;
    }

    public String getLocation() {
        return location;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getOwnershipType() {
        return ownershipType;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getRegId() {
        return regId;
    }

    public String getSid() {
        return sid;
    }

    public String getTid() {
        return tid;
    }

    public String getTier() {
        return tier;
    }

    public String getType() {
        return type;
    }

    public String getVpa() {
        return vpa;
    }

    /**
     * Each setter assigns its argument as given with no check, so null or empty values are stored
     * unchanged.
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setFranchise(String franchise) {
        this.franchise = franchise;
    }

    public void setGenere(String genere) {
        this.genere = genere;
    }

    public void setInstCode(String instCode) {
        this.instCode = instCode;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public void setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setLegal(String legal) {
        this.legal = legal;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnershipType(String ownershipType) {
        this.ownershipType = ownershipType;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVpa(String vpa) {
        this.vpa = vpa;
    }

    /**
     * Each value is wrapped in single quotes and a null prints as 'null', so in this output an
     * absent field looks the same as the string null.
     */
    @Override
    public String toString() {
        return "MerchantDetails{" +
                "regId='" + regId + '\'' +
                ", tier='" + tier + '\'' +
                ", mid='" + mid + '\'' +
                ", pinCode='" + pinCode + '\'' +
                ", location='" + location + '\'' +
                ", type='" + type + '\'' +
                ", genere='" + genere + '\'' +
                ", tid='" + tid + '\'' +
                ", instCode='" + instCode + '\'' +
                ", invoiceDate='" + invoiceDate + '\'' +
                ", invoiceNumber='" + invoiceNumber + '\'' +
                ", invoiceName='" + invoiceName + '\'' +
                ", brand='" + brand + '\'' +
                ", name='" + name + '\'' +
                ", vpa='" + vpa + '\'' +
                ", ownershipType='" + ownershipType + '\'' +
                ", franchise='" + franchise + '\'' +
                ", legal='" + legal + '\'' +
                ", mcc='" + mcc + '\'' +
                '}';
    }
}
