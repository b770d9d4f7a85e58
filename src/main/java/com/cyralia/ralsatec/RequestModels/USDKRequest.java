/*
 * Holds a set of public String fields, plus one list of AccountDetails, each tied by a Gson
 * @SerializedName annotation to the JSON key it is written under and read from. An instance is
 * filled through setters or by assigning the public fields directly. Gson names each JSON member
 * after the annotation string, not the Java field, so renaming a Java field leaves the JSON
 * unchanged, while editing an annotation changes the wire format. Accessors only read or assign
 * their own field, with no checks or shared state, so no call order is needed and any field may
 * stay null. toString builds a separate text view, passing some values through mask.
 */
package com.cyralia.ralsatec.RequestModels;

import com.google.gson.annotations.SerializedName;
import com.cyralia.ralsatec.Models.AccountDetails;

import java.util.List;

/**
 * Has only the implicit no-argument constructor, so both Gson and a plain new start with every
 * field null and the list unset. Reading a body such as {"mobile":"x"} fills mobile alone and
 * leaves every other field null, because keys absent from the JSON are skipped rather than given
 * defaults.
 */
public class USDKRequest {

    /**
     * Every String field is written as a JSON string, so a value such as "1" goes out quoted,
     * never as a number, and under Gson's default settings a null field is left out of the body
     * entirely. No field here parses, trims or validates what it holds; the text that is set is
     * the text that is sent.
     */
    @SerializedName("account-flag")
    public String accountFlag;
    /**
     * The key is lowercase aadhar-otp-txnid. The field aadharOtpTxnid further down uses
     * Aadhar-otp-txnid with a capital A. Gson matches keys case-sensitively, so these are two
     * independent fields, and a body may carry both. A value set in one never appears under the
     * other key.
     */
    @SerializedName("aadhar-otp-txnid")
    public String aadhaarOtpTxnId;
    /**
     * This key keeps the aadhar- spelling of the key above, while aadhaarNum and aadhaarCred use
     * aadhaar-. Each key must match the other side character for character, so changing a spelling
     * here changes which JSON member this field binds to.
     */
    @SerializedName("aadhar-otp-txnts")
    public String aadhaarOtpTxnTs;
    /**
     * Key aadhaar-no binds to aadhaarNum, reached through getAadhaarNum and setAadhaarNum. It is a
     * different field from aadhaarNo, whose key is aadhaar-otp. The two accessor names differ only
     * in their last word, so check which key a caller means before switching between them.
     */
    @SerializedName("aadhaar-no")
    public String aadhaarNum;
    /**
     * aadhaarCred goes through mask in toString, so a log line shows **** when it is set and null
     * when it is not. Gson still writes the full value into the JSON body.
     */
    @SerializedName("aadhaar-cred")
    public String aadhaarCred;
    /**
     * expireAfter is separate from expiryDate (expiry-date) and qrExpireTs (qr-expire-ts). The
     * three keys never share a value, so each must be set on its own.
     */
    @SerializedName("expire-after")
    public String expireAfter;
    @SerializedName("verification-data")
    public String verificationData;
    @SerializedName("channel-customer-id")
    public String channelCustomerId;
    /**
     * currency and cuurency are two distinct keys, each with its own field and accessor pair.
     * Setting currency to "X" leaves cuurency null, and under Gson defaults only "currency":"X"
     * reaches the body. Whichever key the reader of the body looks for is the one that must be
     * filled.
     */
    @SerializedName("currency")
    public String currency;
    /**
     * oriSeqNo (ori-seq-no) and seqNo (seq-no) are separate keys; nothing here copies one into the
     * other.
     */
    @SerializedName("ori-seq-no")
    public String oriSeqNo;
    @SerializedName("mode")
    public String mode;
    @SerializedName("amount-rule")
    public String amountRule;
    /**
     * startDate and endDate, like every date or timestamp field here, are plain strings with no
     * format check, so whatever pattern is set is sent unchanged.
     */
    @SerializedName("start-date")
    public String startDate;
    @SerializedName("end-date")
    public String endDate;
    @SerializedName("frequency")
    public String frequency;
    /**
     * debitDay holds its number as text: a day of 5 must be set as "5" and is written as the JSON
     * string "5".
     */
    @SerializedName("debit-day")
    public String debitDay;
    @SerializedName("debit-rule")
    public String debitRule;
    /**
     * notifyFlag, revokeable, shareToPayee and blockFund are strings, not booleans, so any text is
     * accepted here and sent as is; "true" and "Y" are equally valid to this class.
     */
    @SerializedName("notify-flag")
    public String notifyFlag;
    /**
     * The key is the literal revokeable; Gson will not bind a member spelled any other way to this
     * field.
     */
    @SerializedName("revokeable")
    public String revokeable;
    @SerializedName("share-to-payee")
    public String shareToPayee;
    @SerializedName("block-fund")
    public String blockFund;
    @SerializedName("txn-type")
    public String txnType;
    @SerializedName("purpose")
    public String purpose;
    @SerializedName("purpose-code")
    public String purposeCode;
    /**
     * brand, legal, franchise, ownershipType and customerType are stored and sent as given; none
     * is checked here against a set of allowed values.
     */
    @SerializedName("brand")
    public String brand;
    @SerializedName("legal")
    public String legal;
    @SerializedName("franchise")
    public String franchise;
    @SerializedName("ownership-type")
    public String ownershipType;
    @SerializedName("customer-type")
    public String customerType;
    /**
     * mandateMode, mandateRefNo, mandateSeqNumber, mandateTxn, mandateTxnFlag, mandateCred,
     * mandateName and mandateNickName are eight separate keys, and setting one never fills
     * another.
     */
    @SerializedName("mandate-mode")
    public String mandateMode;
    @SerializedName("mandate-ref-no")
    public String mandateRefNo;
    /**
     * retryCount is only stored; nothing in this class increments or compares it, so any change to
     * the count comes from outside.
     */
    @SerializedName("retry-count")
    public String retryCount;
    @SerializedName("mandate-seq-number")
    public String mandateSeqNumber;
    /**
     * The mandateTxn key is camelCase, while mandate-txn-flag and mandate-seq-number are
     * hyphenated, so code that builds or matches keys by a naming rule would miss this one.
     */
    @SerializedName("mandateTxn")
    public String mandateTxn;
    @SerializedName("mandate-cred")
    public String mandateCred;
    @SerializedName("qr-query")
    public String qrQuery;
    @SerializedName("qr-payload")
    public String qrPayload;
    @SerializedName("sign")
    public String sign;
    /**
     * type, sub-type and generate-otp-subtype are three independent keys; setting one does not set
     * the others.
     */
    @SerializedName("type")
    public String type;
    @SerializedName("mandate-txn-flag")
    public String mandateTxnFlag;
    @SerializedName("upi-txn-id")
    public String upiTxnId;
    @SerializedName("qr-ts")
    public String qrTs;
    /**
     * The field is named orgTxnId, but its key is qr-validation-txn-id, and getOrgTxnId and
     * setOrgTxnId follow the field name. Search by the key string when tracing this value through
     * JSON. It is unrelated to orgId, whose key is org-id.
     */
    @SerializedName("qr-validation-txn-id")
    public String orgTxnId;
    @SerializedName("qr-expire-ts")
    public String qrExpireTs;
    @SerializedName("generate-otp-subtype")
    public String generateOtpSubtype;
    /**
     * upiTranlogId (upi-tranlog-id), upiTxnId (upi-txn-id), mTxnid (m-txnid), aadhaarOtpTxnId and
     * aadharOtpTxnid are five separate identifier keys with no link between them here.
     */
    @SerializedName("upi-tranlog-id")
    public String upiTranlogId;
    @SerializedName("channel-code")
    public String channelCode;
    /**
     * geoCode binds to the all-lowercase key geocode, so a member named geoCode in incoming JSON
     * would not fill it.
     */
    @SerializedName("geocode")
    public String geoCode;
    /**
     * Location and Aadhar-otp-txnid are the only keys that start with a capital letter. A member
     * named location would be ignored when reading, and this field is always written as Location.
     */
    @SerializedName("Location")
    public String location;
    /**
     * virtualAddress (virtual-address), va, payerVa (payer-va) and payeeVa (payee-va) are four
     * separate keys; a value set on one is not copied to any other.
     */
    @SerializedName("virtual-address")
    public String virtualAddress;
    @SerializedName("va")
    public String va;
    /**
     * accountNumber (account-number), payerAccount (payerAccount), payerAccountLite
     * (payer-account) and payeeAccount (payee-account) are four different keys. payerAccount and
     * payerAccountLite differ only in camelCase versus hyphenation.
     */
    @SerializedName("account-number")
    public String accountNumber;
    @SerializedName("profile-id")
    public String profileId;
    /**
     * qrVersion binds to the shortened key qr-ver, so the JSON member and the Java name do not
     * match.
     */
    @SerializedName("qr-ver")
    public String qrVersion;
    @SerializedName("payer-va")
    public String payerVa;
    @SerializedName("payee-va")
    public String payeeVa;
    @SerializedName("payer-name")
    public String payerName;
    @SerializedName("payee-name")
    public String payeeName;
    /**
     * ifsc, payerIfsc (payerIfsc), payerIfscLite (payer-ifsc) and payeeIfsc (payee-ifsc) are four
     * separate keys. The payerIfsc and payer-ifsc pair differs only in naming style.
     */
    @SerializedName("ifsc")
    public String ifsc;
    /**
     * amount, payerAmount (payer-amount) and minAmount (min-amount) are independent strings, and
     * none is derived from another. No arithmetic or decimal parsing happens here, so "10.50" is
     * sent exactly as "10.50".
     */
    @SerializedName("amount")
    public String amount;

    /**
     * The key here is the literal cuurency, which Gson matches exactly. It is paired with
     * getCuurency and setCuurency, and toString prints it under the same label.
     */
    @SerializedName("cuurency")
    public String cuurency;
    @SerializedName("note")
    public String note;


    /**
     * mobile and payeeMobile are separate keys; the second uses the camelCase key payeeMobile.
     */
    @SerializedName("mobile")
    public String mobile;

    @SerializedName("default-debit")
    public String defaultDebit;
    @SerializedName("default-credit")
    public String defaultCredit;
    @SerializedName("aadhaar-consent")
    public String aadhaarConsent;
    /**
     * messageType and procCode use camelCase keys, as do showStatus, mandateTxn,
     * validatePayeraccount, payerIfsc, payerAccount, payeeIin, payeeAadhaar, payeeMmid and
     * payeeMobile. Most other keys are lowercase and hyphenated, so check the annotation before
     * assuming a key's form.
     */
    @SerializedName("messageType")
    public String messageType;
    @SerializedName("procCode")
    public String procCode;
    /**
     * upi, upiNumber (upi-number) and upiTxnId (upi-txn-id) are independent keys.
     */
    @SerializedName("upi")
    public String upi;
    @SerializedName("device-id")
    public String deviceId;
    @SerializedName("seq-no")
    public String seqNo;
    @SerializedName("os")
    public String os;

    @SerializedName("link-type")
    public String linkType;
    /**
     * otp, mpin, atmPin, oldMPin and newMPin all go through mask in toString, but Gson still
     * writes their full values into the JSON body, because masking happens only inside toString.
     */
    @SerializedName("otp")
    public String otp;
    @SerializedName("mpin")
    public String mpin;
    @SerializedName("arqc")
    public String arqc;
    @SerializedName("lrn")
    public String lrn;
    @SerializedName("lite-time-stamp")
    public String liteTimeStamp;
    @SerializedName("card-digits")
    public String cardDigits;
    /**
     * atmPin binds to atmpin, one lowercase word with no hyphen, so a member spelled atm-pin would
     * not reach it.
     */
    @SerializedName("atmpin")
    public String atmPin;

    @SerializedName("showStatus")
    public String showStatus;
    /**
     * oldMPin and newMPin are separate from mpin; setting new-mpin leaves mpin unchanged.
     */
    @SerializedName("old-mpin")
    public String oldMPin;
    @SerializedName("reason")
    public String reason;
    @SerializedName("new-mpin")
    public String newMPin;

    /**
     * The key Aadhar-otp-txnid has a capital A and is distinct from the lowercase aadhar-otp-txnid
     * bound to aadhaarOtpTxnId. Its accessors, getAadharOtpTxnid and setAadharOtpTxnid, are one
     * letter away from getAadhaarOtpTxnId.
     */
    @SerializedName("Aadhar-otp-txnid")
    public String aadharOtpTxnid;
    @SerializedName("delete-va-flag")
    public String deleteVaFlag;

    /**
     * preApproved's accessors sit elsewhere in the accessor block, not beside the field. In this
     * class, field and accessor positions do not line up, so look members up by name.
     */
    @SerializedName("pre-approved")
    public String preApproved;
    /**
     * action (action) and actionFlag (action-flag) are separate keys, as are accountFlag,
     * notifyFlag, deleteVaFlag and mandateTxnFlag.
     */
    @SerializedName("action")
    public String action;
    @SerializedName("action-flag")
    public String actionFlag;

    /**
     * vpaList is the only field that is not a String. Gson writes it as a JSON array whose
     * elements are built from the fields of AccountDetails. An empty list gives [], while a null
     * list is dropped under default settings.
     */
    @SerializedName("vpa-list")
    public List<AccountDetails> vpaList;

    @SerializedName("app-id")
    public String appId;

    @SerializedName("initiation-mode")
    public String initiationMode;


    /**
     * credType (cred-type) has its accessors far below, next to payeeIin's.
     */
    @SerializedName("cred-type")
    public String credType;

    /**
     * mTxnid's accessors are named getmTxnid and setmTxnid, with a lowercase m after get and set,
     * so a search for getMTxnid finds nothing.
     */
    @SerializedName("m-txnid")
    public String mTxnid;

    /**
     * Several accessors in this block return fields declared further down, such as subType. Java
     * lets methods refer to fields declared later in the class, so declarations can be moved
     * without touching the accessors.
     */
    public String getLiteTimeStamp() {
        return liteTimeStamp;
    }

    public void setLiteTimeStamp(String liteTimeStamp) {
        this.liteTimeStamp = liteTimeStamp;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    @SerializedName("sub-type")
    public String subType;

    public String getGlobalAddressType() {
        return globalAddressType;
    }

    public void setGlobalAddressType(String globalAddressType) {
        this.globalAddressType = globalAddressType;
    }

    @SerializedName("global-address-type")
    public String globalAddressType;

    public String getPreApproved() {
        return preApproved;
    }

    public void setPreApproved(String preApproved) {
        this.preApproved = preApproved;
    }

    public String getAccountProvider() {
        return accountProvider;
    }

    public void setAccountProvider(String accountProvider) {
        this.accountProvider = accountProvider;
    }

    @SerializedName("account-provider")
    public String accountProvider;

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getCardDigits() {
        return cardDigits;
    }

    public void setCardDigits(String cardDigits) {
        this.cardDigits = cardDigits;
    }

    public String getLrn() {
        return lrn;
    }

    public void setLrn(String lrn) {
        this.lrn = lrn;
    }

    public String getArqc() {
        return arqc;
    }

    public void setArqc(String arqc) {
        this.arqc = arqc;
    }

    /**
     * merchantGenre (merchant-genre) and merchantType (merchant-type) are separate keys, and mcc
     * is a third independent value.
     */
    @SerializedName("merchant-genre")
    public String merchantGenre;

    /**
     * getAadhaarNum reads the field bound to aadhaar-no, not the one bound to aadhaar-otp.
     */
    public String getAadhaarNum() {
        return aadhaarNum;
    }

    public void setAadhaarNum(String aadhaarNum) {
        this.aadhaarNum = aadhaarNum;
    }

    @SerializedName("expiry-date")
    public  String expiryDate;

    /**
     * getAadhaarNo returns the value bound to aadhaar-otp, not the aadhaar-no value held by
     * aadhaarNum.
     */
    public String getAadhaarNo() {
        return aadhaarNo;
    }

    public void setAadhaarNo(String aadhaarNo) {
        this.aadhaarNo = aadhaarNo;
    }

    @SerializedName("aadhaar-otp")
    public  String aadhaarNo;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccountFlag() {
        return accountFlag;
    }

    public void setAccountFlag(String accountFlag) {
        this.accountFlag = accountFlag;
    }

    public String getAadhaarOtpTxnId() {
        return aadhaarOtpTxnId;
    }

    public void setAadhaarOtpTxnId(String aadhaarOtpTxnId) {
        this.aadhaarOtpTxnId = aadhaarOtpTxnId;
    }

    public String getAadhaarOtpTxnTs() {
        return aadhaarOtpTxnTs;
    }

    public void setAadhaarOtpTxnTs(String aadhaarOtpTxnTs) {
        this.aadhaarOtpTxnTs = aadhaarOtpTxnTs;
    }

    public String getAadhaarCred() {
        return aadhaarCred;
    }

    public void setAadhaarCred(String aadhaarCred) {
        this.aadhaarCred = aadhaarCred;
    }


    public String getExpireAfter() {
        return expireAfter;
    }

    public void setExpireAfter(String expireAfter) {
        this.expireAfter = expireAfter;
    }

    public String getVerificationData() {
        return verificationData;
    }

    public void setVerificationData(String verificationData) {
        this.verificationData = verificationData;
    }

    public String getChannelCustomerId() {
        return channelCustomerId;
    }

    public void setChannelCustomerId(String channelCustomerId) {
        this.channelCustomerId = channelCustomerId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOriSeqNo() {
        return oriSeqNo;
    }

    public void setOriSeqNo(String oriSeqNo) {
        this.oriSeqNo = oriSeqNo;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getAmountRule() {
        return amountRule;
    }

    public void setAmountRule(String amountRule) {
        this.amountRule = amountRule;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getDebitDay() {
        return debitDay;
    }

    public void setDebitDay(String debitDay) {
        this.debitDay = debitDay;
    }

    public String getDebitRule() {
        return debitRule;
    }

    public void setDebitRule(String debitRule) {
        this.debitRule = debitRule;
    }

    public String getNotifyFlag() {
        return notifyFlag;
    }

    public void setNotifyFlag(String notifyFlag) {
        this.notifyFlag = notifyFlag;
    }

    public String getRevokeable() {
        return revokeable;
    }

    public void setRevokeable(String revokeable) {
        this.revokeable = revokeable;
    }

    public String getShareToPayee() {
        return shareToPayee;
    }

    public void setShareToPayee(String shareToPayee) {
        this.shareToPayee = shareToPayee;
    }

    public String getBlockFund() {
        return blockFund;
    }

    public void setBlockFund(String blockFund) {
        this.blockFund = blockFund;
    }

    public String getTxnType() {
        return txnType;
    }

    public void setTxnType(String txnType) {
        this.txnType = txnType;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getPurposeCode() {
        return purposeCode;
    }

    public void setPurposeCode(String purposeCode) {
        this.purposeCode = purposeCode;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLegal() {
        return legal;
    }

    public void setLegal(String legal) {
        this.legal = legal;
    }

    public String getFranchise() {
        return franchise;
    }

    public void setFranchise(String franchise) {
        this.franchise = franchise;
    }

    public String getOwnershipType() {
        return ownershipType;
    }

    public void setOwnershipType(String ownershipType) {
        this.ownershipType = ownershipType;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getMandateMode() {
        return mandateMode;
    }

    public void setMandateMode(String mandateMode) {
        this.mandateMode = mandateMode;
    }

    public String getMandateRefNo() {
        return mandateRefNo;
    }

    public void setMandateRefNo(String mandateRefNo) {
        this.mandateRefNo = mandateRefNo;
    }

    public String getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(String retryCount) {
        this.retryCount = retryCount;
    }

    public String getMandateSeqNumber() {
        return mandateSeqNumber;
    }

    public void setMandateSeqNumber(String mandateSeqNumber) {
        this.mandateSeqNumber = mandateSeqNumber;
    }

    public String getMandateTxn() {
        return mandateTxn;
    }

    public void setMandateTxn(String mandateTxn) {
        this.mandateTxn = mandateTxn;
    }

    public String getMandateCred() {
        return mandateCred;
    }

    public void setMandateCred(String mandateCred) {
        this.mandateCred = mandateCred;
    }

    public String getQrQuery() {
        return qrQuery;
    }

    public void setQrQuery(String qrQuery) {
        this.qrQuery = qrQuery;
    }

    public String getQrPayload() {
        return qrPayload;
    }

    public void setQrPayload(String qrPayload) {
        this.qrPayload = qrPayload;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMandateTxnFlag() {
        return mandateTxnFlag;
    }

    public void setMandateTxnFlag(String mandateTxnFlag) {
        this.mandateTxnFlag = mandateTxnFlag;
    }

    public String getUpiTxnId() {
        return upiTxnId;
    }

    public void setUpiTxnId(String upiTxnId) {
        this.upiTxnId = upiTxnId;
    }

    public String getQrTs() {
        return qrTs;
    }

    public void setQrTs(String qrTs) {
        this.qrTs = qrTs;
    }

    public String getOrgTxnId() {
        return orgTxnId;
    }

    public void setOrgTxnId(String orgTxnId) {
        this.orgTxnId = orgTxnId;
    }

    public String getQrExpireTs() {
        return qrExpireTs;
    }

    public void setQrExpireTs(String qrExpireTs) {
        this.qrExpireTs = qrExpireTs;
    }

    public String getGenerateOtpSubtype() {
        return generateOtpSubtype;
    }

    public void setGenerateOtpSubtype(String generateOtpSubtype) {
        this.generateOtpSubtype = generateOtpSubtype;
    }

    public String getUpiTranlogId() {
        return upiTranlogId;
    }

    public void setUpiTranlogId(String upiTranlogId) {
        this.upiTranlogId = upiTranlogId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getGeoCode() {
        return geoCode;
    }

    public void setGeoCode(String geoCode) {
        this.geoCode = geoCode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getVirtualAddress() {
        return virtualAddress;
    }

    public void setVirtualAddress(String virtualAddress) {
        this.virtualAddress = virtualAddress;
    }

    public String getVa() {
        return va;
    }

    public void setVa(String va) {
        this.va = va;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getQrVersion() {
        return qrVersion;
    }

    public void setQrVersion(String qrVersion) {
        this.qrVersion = qrVersion;
    }

    public String getPayerVa() {
        return payerVa;
    }

    public void setPayerVa(String payerVa) {
        this.payerVa = payerVa;
    }

    public String getPayeeVa() {
        return payeeVa;
    }

    public void setPayeeVa(String payeeVa) {
        this.payeeVa = payeeVa;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getProcCode() {
        return procCode;
    }

    public void setProcCode(String procCode) {
        this.procCode = procCode;
    }

    public String getUpi() {
        return upi;
    }

    public void setUpi(String upi) {
        this.upi = upi;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getMpin() {
        return mpin;
    }

    public void setMpin(String mpin) {
        this.mpin = mpin;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public String getOldMPin() {
        return oldMPin;
    }

    public void setOldMPin(String oldMPin) {
        this.oldMPin = oldMPin;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getNewMPin() {
        return newMPin;
    }

    public void setNewMPin(String newMPin) {
        this.newMPin = newMPin;
    }

    public String getAadharOtpTxnid() {
        return aadharOtpTxnid;
    }

    public void setAadharOtpTxnid(String aadharOtpTxnid) {
        this.aadharOtpTxnid = aadharOtpTxnid;
    }

    public String getDeleteVaFlag() {
        return deleteVaFlag;
    }

    public void setDeleteVaFlag(String deleteVaFlag) {
        this.deleteVaFlag = deleteVaFlag;
    }

    public String getAadhaarConsent() {
        return aadhaarConsent;
    }

    public void setAadhaarConsent(String aadhaarConsent) {
        this.aadhaarConsent = aadhaarConsent;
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

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionFlag() {
        return actionFlag;
    }

    public void setActionFlag(String actionFlag) {
        this.actionFlag = actionFlag;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * getVpaList returns the stored list itself, so changes made through the returned list show up
     * in this request and in any later serialization.
     */
    public List<AccountDetails> getVpaList() {
        return vpaList;
    }

    /**
     * setVpaList keeps the caller's list reference rather than a copy, so adding to that list
     * after the call still changes what Gson writes and what toString prints.
     */
    public void setVpaList(List<AccountDetails> vpaList) {
        this.vpaList = vpaList;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    @SerializedName("mcc")
    public String mcc;
    @SerializedName("merchant-type")
    public String merchantType;

    public String getMerchantGenre() {
        return merchantGenre;
    }

    public void setMerchantGenre(String merchantGenre) {
        this.merchantGenre = merchantGenre;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public String getInitiationMode() {
        return initiationMode;
    }

    public void setInitiationMode(String initiationMode) {
        this.initiationMode = initiationMode;
    }

    /**
     * refId (ref-id) and refUrl (ref-url) are separate keys.
     */
    @SerializedName("ref-id")
    public  String refId;

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getValidatePayeraccount() {
        return validatePayeraccount;
    }

    public void setValidatePayeraccount(String validatePayeraccount) {
        this.validatePayeraccount = validatePayeraccount;
    }

    /**
     * The key validatePayeraccount keeps a lowercase a in account, unlike payerAccount, and Gson
     * needs that exact casing.
     */
    @SerializedName("validatePayeraccount")
    public String validatePayeraccount;

    public String getPayerIfsc() {
        return payerIfsc;
    }

    public void setPayerIfsc(String payerIfsc) {
        this.payerIfsc = payerIfsc;
    }

    /**
     * payerIfsc binds to the camelCase key payerIfsc, while payerIfscLite binds to payer-ifsc;
     * both can be set and sent in one body.
     */
    @SerializedName("payerIfsc")
    public String payerIfsc;

    public String getPayerAccount() {
        return payerAccount;
    }

    public void setPayerAccount(String payerAccount) {
        this.payerAccount = payerAccount;
    }

    /**
     * payerAccount binds to payerAccount, and payerAccountLite binds to payer-account. Setting
     * only the Lite field leaves this key out under Gson defaults.
     */
    @SerializedName("payerAccount")
    public String payerAccount;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * mid, subMid (sub-mid), msId (msid) and mtId (mtid) are four independent keys. msid and mtid
     * are written without hyphens even though their field names are camelCase.
     */
    @SerializedName("mid")
    public String mid;

    public String getmTxnid() {
        return mTxnid;
    }

    public void setmTxnid(String mTxnid) {
        this.mTxnid = mTxnid;
    }


    public String getSubMername() {
        return subMername;
    }

    public void setSubMername(String subMername) {
        this.subMername = subMername;
    }

    /**
     * The key sub-mername joins sub and mername with a hyphen; subMername's accessors follow the
     * field name.
     */
    @SerializedName("sub-mername")
    public String subMername;
    @SerializedName("min-amount")
    public String minAmount;

    public String getSubMid() {
        return subMid;
    }

    public void setSubMid(String subMid) {
        this.subMid = subMid;
    }

    public String getMsId() {
        return msId;
    }

    public void setMsId(String msId) {
        this.msId = msId;
    }

    public String getMtId() {
        return mtId;
    }

    public void setMtId(String mtId) {
        this.mtId = mtId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @SerializedName("sub-mid")
    public String subMid;
    @SerializedName("msid")
    public String msId;
    @SerializedName("mtid")
    public String mtId;
    /**
     * orgId (org-id) is unrelated to orgTxnId, whose key is qr-validation-txn-id.
     */
    @SerializedName("org-id")
    public String orgId;

    public String getCuurency() {
        return cuurency;
    }

    public void setCuurency(String cuurency) {
        this.cuurency = cuurency;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getRefUrl() {
        return refUrl;
    }

    public void setRefUrl(String refUrl) {
        this.refUrl = refUrl;
    }

    @SerializedName("ref-url")
    public String refUrl;


    public String getUseDefaultAcc() {
        return useDefaultAcc;
    }

    public void setUseDefaultAcc(String useDefaultAcc) {
        this.useDefaultAcc = useDefaultAcc;
    }

    /**
     * useDefaultAcc (use-default-acc) is stored independently of defaultDebit and defaultCredit;
     * nothing here reconciles the three.
     */
    @SerializedName("use-default-acc")
    public String useDefaultAcc;

    public String getMmid() {
        return mmid;
    }

    public void setMmid(String mmid) {
        this.mmid = mmid;
    }

    /**
     * mmid and payeeMmid (payeeMmid) are separate keys.
     */
    @SerializedName("mmid")
    public String mmid;

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * accountType (account-type) and payerAccountTypeLite (payer-account-type) are separate keys.
     */
    @SerializedName("account-type")
    public String accountType;

    public String getInternationalPayDetail() {
        return internationalPayDetail;
    }

    public void setInternationalPayDetail(String internationalPayDetail) {
        this.internationalPayDetail = internationalPayDetail;
    }

    /**
     * internationalPayDetail is a single string, not a nested object, so any structure inside it
     * must already be encoded. Gson escapes and quotes it as one value: text {"a":1} goes out as
     * "{\"a\":1}".
     */
    @SerializedName("international-pay-detail")
    public  String internationalPayDetail;

    public String getPayeeIin() {
        return payeeIin;
    }

    public void setPayeeIin(String payeeIin) {
        this.payeeIin = payeeIin;
    }

    /**
     * payeeIin uses a camelCase key, as do payeeAadhaar, payeeMmid and payeeMobile, while
     * payee-va, payee-name, payee-ifsc and payee-account are hyphenated. Copy the exact spelling
     * when adding payee fields.
     */
    @SerializedName("payeeIin")
    public String payeeIin;

    public String getCredType() {
        return credType;
    }

    public void setCredType(String credType) {
        this.credType = credType;
    }

    public String getPayeeAadhaar() {
        return payeeAadhaar;
    }

    public void setPayeeAadhaar(String payeeAadhaar) {
        this.payeeAadhaar = payeeAadhaar;
    }

    /**
     * payeeAadhaar is masked in toString but written in full by Gson.
     */
    @SerializedName("payeeAadhaar")
    public String payeeAadhaar;

    public String getPayerAmount() {
        return payerAmount;
    }

    public void setPayerAmount(String payerAmount) {
        this.payerAmount = payerAmount;
    }

    @SerializedName("payer-amount")
    public String payerAmount;
    public String getUpiNumber() {
        return upiNumber;
    }

    public void setUpiNumber(String upiNumber) {
        this.upiNumber = upiNumber;
    }
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @SerializedName("upi-number")
    public String upiNumber;
    /**
     * name is separate from payerName, payeeName, mandateName and subMername; none is filled from
     * another.
     */
    @SerializedName("name")
    public String name;

    public String getPayeeMmid() {
        return payeeMmid;
    }

    public void setPayeeMmid(String payeeMmid) {
        this.payeeMmid = payeeMmid;
    }

    @SerializedName("payeeMmid")
    public String payeeMmid;

    public String getPayeeMobile() {
        return payeeMobile;
    }

    public void setPayeeMobile(String payeeMobile) {
        this.payeeMobile = payeeMobile;
    }

    @SerializedName("payeeMobile")
    public String payeeMobile;

    public String getMandateName() {
        return mandateName;
    }

    public void setMandateName(String mandateName) {
        this.mandateName = mandateName;
    }

    /**
     * mandateName (mandate-name) and mandateNickName (mandate-nick-name) are separate keys.
     */
    @SerializedName("mandate-name")
    public String mandateName;


    public String getUserConsent() {
        return userConsent;
    }

    public void setUserConsent(String userConsent) {
        this.userConsent = userConsent;
    }

    /**
     * userConsent (user-consent), aadhaarConsent (aadhaar-consent) and payerConsentName
     * (payer-consent-name) are three independent strings.
     */
    @SerializedName("user-consent")
    public String userConsent;

    public String getPayeeIfsc() {
        return payeeIfsc;
    }

    public void setPayeeIfsc(String payeeIfsc) {
        this.payeeIfsc = payeeIfsc;
    }

    /**
     * The blank line between the annotation and the field does not detach it. Java applies an
     * annotation to the next declaration, so payeeIfsc still binds to payee-ifsc, and the same
     * holds for payeeAccount below.
     */
    @SerializedName("payee-ifsc")

    public String payeeIfsc;

    public String getPayeeAccount() {
        return payeeAccount;
    }

    public void setPayeeAccount(String payeeAccount) {
        this.payeeAccount = payeeAccount;
    }

    @SerializedName("payee-account")

    public String payeeAccount;

    public String getPayerConsentName() {
        return payerConsentName;
    }

    public void setPayerConsentName(String payerConsentName) {
        this.payerConsentName = payerConsentName;
    }

    @SerializedName("payer-consent-name")
    public String payerConsentName;

    public String getUmn() {
        return umn;
    }

    public void setUmn(String umn) {
        this.umn = umn;
    }

    @SerializedName("umn")
    public String umn;

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    @SerializedName("challenge")
    public String challenge;

    public String getAtmPin() {
        return atmPin;
    }

    public void setAtmPin(String atmPin) {
        this.atmPin = atmPin;
    }

    public String getMandateNickName() {
        return mandateNickName;
    }

    public void setMandateNickName(String mandateNickName) {
        this.mandateNickName = mandateNickName;
    }

    @SerializedName("mandate-nick-name")
    public String mandateNickName;

    public String getPayerAccountLite() {
        return payerAccountLite;
    }

    public void setPayerAccountLite(String payerAccountLite) {
        this.payerAccountLite = payerAccountLite;
    }


    public String getPayerIfscLite() {
        return payerIfscLite;
    }

    public void setPayerIfscLite(String payerIfscLite) {
        this.payerIfscLite = payerIfscLite;
    }

    public String getPayerAccountTypeLite() {
        return payerAccountTypeLite;
    }

    public void setPayerAccountTypeLite(String payerAccountTypeLite) {
        this.payerAccountTypeLite = payerAccountTypeLite;
    }

    /**
     * The three Lite fields use hyphenated payer keys, while payerAccount and payerIfsc use
     * camelCase ones. Setting payerAccount to "A" and payerAccountLite to "B" produces both
     * "payerAccount":"A" and "payer-account":"B" in one body.
     */
    @SerializedName("payer-account")
    public String payerAccountLite;
    @SerializedName("payer-ifsc")
    public String payerIfscLite;

    @SerializedName("payer-account-type")
    public String payerAccountTypeLite;

    /**
     * This output is separate from the JSON body. It uses its own labels, such as geocode,
     * Location and aadhaar-otp, and its own field order. Not every declared field is listed: qrTs,
     * qrVersion, merchantGenre, userConsent, payerConsentName, credType, upiNumber, aadharOtpTxnid
     * and the three Lite fields are left out. A new field shows up here only if it is added by
     * hand. PINs, OTPs, credential blocks and Aadhaar data print masked.
     */
    @Override
    public String toString() {
        // Builds the text by plain string concatenation, so a null field prints as null inside the
        // quotes, as in upi='null'. That looks the same as a field holding the four-letter string
        // null. vpaList is printed through the list's own toString, giving vpaList='[...]' with
        // each element shown by AccountDetails' toString, or vpaList='null' when unset. Masked
        // values come back as **** or null, so the line shows whether a secret was set but never
        // its length.
        return "USDKRequest{messageType='" + messageType + '\''
                + ", procCode='" + procCode + '\''
                + ", upi='" + upi + '\''
                + ", deviceId='" + deviceId + '\''
                + ", mobile='" + mobile + '\''
                + ", seqNo='" + seqNo + '\''
                + ", channelCode='" + channelCode + '\''
                + ", geocode='" + geoCode + '\''
                + ", Location='" + location + '\''
                + ", virtualAddress='" + virtualAddress + '\''
                + ", accountNumber='" + accountNumber + '\''
                + ", profileId='" + profileId + '\''
                + ", va='" + va + '\''
                + ", ifsc='" + ifsc + '\''
                + ", defaultDebit='" + defaultDebit + '\''
                + ", defaultCredit='" + defaultCredit + '\''
                + ", aadhaarConsent='" + aadhaarConsent + '\''
                + ", linkType='" + linkType + '\''
                + ", otp='" + mask(otp) + '\''
                + ", mpin='" + mask(mpin) + '\''
                + ", arqc='" + arqc + '\''
                + ", lrn='" + lrn + '\''
                + ", liteTimeStamp='" + liteTimeStamp + '\''
                + ", atmPin='" + mask(atmPin) + '\''
                + ", cardDigits='" + cardDigits + '\''
                + ", showStatus='" + showStatus + '\''
                + ", oldMPin='" + mask(oldMPin) + '\''
                + ", reason='" + reason + '\''
                + ", newMPin='" + mask(newMPin) + '\''
                + ", deleteVaFlag='" + deleteVaFlag + '\''
                + ", preApproved='" + preApproved + '\''
                + ", action='" + action + '\''
                + ", actionFlag='" + actionFlag + '\''
                + ", appId='" + appId + '\''
                + ", subType='" + subType + '\''
                + ", challenge='" + challenge + '\''
                + ", accountProvider='" + accountProvider + '\''
                + ", expiryDate='" + expiryDate + '\''
                + ", mcc='" + mcc + '\''
                + ", merchantType='" + merchantType + '\''
                + ", refId='" + refId + '\''
                + ", validatePayeraccount='" + validatePayeraccount + '\''
                + ", payerAccount='" + payerAccount + '\''
                + ", payerIfsc='" + payerIfsc + '\''
                + ", mid='" + mid + '\''
                + ", subMid='" + subMid + '\''
                + ", mTxnid='" + mTxnid + '\''
                + ", aadhaar-otp='" + mask(aadhaarNo) + '\''
                + ", subMername='" + subMername + '\''
                + ", minAmount='" + minAmount + '\''
                + ", cuurency='" + cuurency + '\''
                + ", refUrl='" + refUrl + '\''
                + ", initiationMode='" + initiationMode + '\''
                + ", orgId='" + orgId + '\''
                + ", msId='" + msId + '\''
                + ", mtId='" + mtId + '\''
                + ", globalAddressType='" + globalAddressType + '\''
                + ", payeeAccount='" + payeeAccount + '\''
                + ", payeeIfsc='" + payeeIfsc + '\''
                + ", useDefaultAcc='" + useDefaultAcc + '\''
                + ", payeeMobile='" + payeeMobile + '\''
                + ", payeeMmid='" + payeeMmid + '\''
                + ", payeeAadhaar='" + mask(payeeAadhaar) + '\''
                + ", payeeIin='" + payeeIin + '\''
                + ", payerName='" + payerName + '\''
                + ", payeeName='" + payeeName + '\''
                + ", payerVa='" + payerVa + '\''
                + ", payeeVa='" + payeeVa + '\''
                + ", accountType='" + accountType + '\''
                + ", mmid='" + mmid + '\''
                + ", internationalPayDetail='" + internationalPayDetail + '\''
                + ", name='" + name + '\''
                + ", amount='" + amount + '\''
                + ", note='" + note + '\''
                + ", payerAmount='" + payerAmount + '\''
                + ", upiTranlogId='" + upiTranlogId + '\''
                + ", mandateCred='" + mask(mandateCred) + '\''
                + ", aadhaarCred='" + mask(aadhaarCred) + '\''
                + ", expireAfter='" + expireAfter + '\''
                + ", verificationData='" + verificationData + '\''
                + ", channelCustomerId='" + channelCustomerId + '\''
                + ", txnType='" + txnType + '\''
                + ", currency='" + currency + '\''
                + ", oriSeqNo='" + oriSeqNo + '\''
                + ", mode='" + mode + '\''
                + ", amountRule='" + amountRule + '\''
                + ", mandateName='" + mandateName + '\''
                + ", startDate='" + startDate + '\''
                + ", endDate='" + endDate + '\''
                + ", frequency='" + frequency + '\''
                + ", debitDay='" + debitDay + '\''
                + ", debitRule='" + debitRule + '\''
                + ", notifyFlag='" + notifyFlag + '\''
                + ", revokeable='" + revokeable + '\''
                + ", shareToPayee='" + shareToPayee + '\''
                + ", blockFund='" + blockFund + '\''
                + ", umn='" + umn + '\''
                + ", mandateNickName='" + mandateNickName + '\''
                + ", purpose='" + purpose + '\''
                + ", purposeCode='" + purposeCode + '\''
                + ", brand='" + brand + '\''
                + ", legal='" + legal + '\''
                + ", franchise='" + franchise + '\''
                + ", ownershipType='" + ownershipType + '\''
                + ", customerType='" + customerType + '\''
                + ", mandateMode='" + mandateMode + '\''
                + ", mandateRefNo='" + mandateRefNo + '\''
                + ", retryCount='" + retryCount + '\''
                + ", mandateSeqNumber='" + mandateSeqNumber + '\''
                + ", mandateTxn='" + mandateTxn + '\''
                + ", qrQuery='" + qrQuery + '\''
                + ", qrPayload='" + qrPayload + '\''
                + ", sign='" + sign + '\''
                + ", type='" + type + '\''
                + ", mandateTxnFlag='" + mandateTxnFlag + '\''
                + ", upiTxnId='" + upiTxnId + '\''
                + ", orgTxnId='" + orgTxnId + '\''
                + ", qrExpireTs='" + qrExpireTs + '\''
                + ", generateOtpSubtype='" + generateOtpSubtype + '\''
                + ", aadhaarOtpTxnId='" + aadhaarOtpTxnId + '\''
                + ", aadhaarOtpTxnTs='" + aadhaarOtpTxnTs + '\''
                + ", aadhaarNum='" + mask(aadhaarNum) + '\''
                + ", accountFlag='" + accountFlag + '\''
                + ", vpaList='" + vpaList + '\''
                + ", os='" + os + '\''
                + '}';
    }

    /**
     * Returns null for null, which concatenation then prints as null, and the fixed **** for any
     * other value. An empty string and a six-character value both become ****, so neither length
     * nor content reaches the output.
     */
    private static String mask(String value) {
        return value == null ? null : "****";
    }
}
