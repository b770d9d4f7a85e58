/*
 * Gathers many optional sections of a response into one object that Gson fills from JSON. These
 * are plain status and transaction strings plus nested Details, RespListKeys, FxDetails,
 * QrDetails, FxMerchantAccountDetails, InstitutionDetails and MerchantDetails objects. Any key
 * absent from a given response leaves its field null, so readers must null-check a section before
 * using it. toString follows the same idea and prints only the non-null fields, each through its
 * own toString.
 */
package com.cyralia.ralsatec.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Field declarations are mixed in among the accessors. Where a field sits in the class has no
 * effect on the JSON mapping, which goes by key name only.
 */
public class MobileAppData {

    @SerializedName("global-pay-status")
    public String globalPayStatus;

    @SerializedName("details")
    public Details details;

    @SerializedName("result")
    public String result;

    @SerializedName("syncData")
    public String syncData;

    public  String Balance;
    @SerializedName("vpa")
    public String vpa;

    public String getVpa() {
        return vpa;
    }

    public void setVpa(String vpa) {
        this.vpa = vpa;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * The key carries an ns2: prefix with a colon, which no Java identifier allows, so only the
     * annotation lets this field be filled.
     */
    @SerializedName("ns2:RespListKeys")
    public RespListKeys respListKeys;

    public RespListKeys getRespListKeys() {
        return respListKeys;
    }

    public void setRespListKeys(RespListKeys respListKeys) {
        this.respListKeys = respListKeys;
    }

    /**
     * Field names shorten their hyphenated keys; for example, original-txn-message maps to
     * originalTxnMsg. Search by the quoted key when tracing a JSON value to its field.
     */
    @SerializedName("original-txn-message")
    public String originalTxnMsg;

    @SerializedName("original-txn-response-code")
    public String originalTxnRespCode;

    @SerializedName("original-txn-rrn")
    public String originalTxnRrn;

    @SerializedName("txn-message")
    public String txnMessage;

    @SerializedName("txn-response-code")
    public String txnResponseCode;

    @SerializedName("txn-rrn")
    public String txnRrn;


    @SerializedName("start-date")
    public String startDate;

    @SerializedName("end-date")
    public String endDate;

    @SerializedName("action")
    public String action;

    /**
     * Each nested section is a separate model object. A response that lacks the section leaves the
     * field null rather than holding an empty instance.
     */
    @SerializedName("fxDetail")
    public FxDetails fxDetails;

    @SerializedName("qrDetail")
    public QrDetails qrDetails;

    @SerializedName("fxMerchantAcctDetail")
    public FxMerchantAccountDetails fxMerchantAccountDetails;

    @SerializedName("institutionDetail")
    public InstitutionDetails institutionDetails;

    @SerializedName("merchantDetail")
    public MerchantDetails merchantDetails;

    public String getOriginalTxnMsg() {
        return originalTxnMsg;
    }

    public String getOriginalTxnRespCode() {
        return originalTxnRespCode;
    }

    public String getOriginalTxnRrn() {
        return originalTxnRrn;
    }

    public String getTxnMessage() {
        return txnMessage;
    }

    public String getTxnResponseCode() {
        return txnResponseCode;
    }

    public String getTxnRrn() {
        return txnRrn;
    }

    public void setOriginalTxnMsg(String originalTxnMsg) {
        this.originalTxnMsg = originalTxnMsg;
    }

    public void setOriginalTxnRespCode(String originalTxnRespCode) {
        this.originalTxnRespCode = originalTxnRespCode;
    }

    public void setOriginalTxnRrn(String originalTxnRrn) {
        this.originalTxnRrn = originalTxnRrn;
    }

    public void setTxnMessage(String txnMessage) {
        this.txnMessage = txnMessage;
    }

    public void setTxnResponseCode(String txnResponseCode) {
        this.txnResponseCode = txnResponseCode;
    }

    public void setTxnRrn(String txnRrn) {
        this.txnRrn = txnRrn;
    }

    public InstitutionDetails getInstitutionDetails() {
        return institutionDetails;
    }

    public void setInstitutionDetails(InstitutionDetails institutionDetails) {
        this.institutionDetails = institutionDetails;
    }

    public FxDetails getFxDetails() {
        return fxDetails;
    }

    public void setFxDetails(FxDetails fxDetails) {
        this.fxDetails = fxDetails;
    }

    public QrDetails getQrDetails() {
        return qrDetails;
    }

    public void setQrDetails(QrDetails qrDetails) {
        this.qrDetails = qrDetails;
    }

    public FxMerchantAccountDetails getFxMerchantAccountDetails() {
        return fxMerchantAccountDetails;
    }

    public void setFxMerchantAccountDetails(FxMerchantAccountDetails fxMerchantAccountDetails) {
        this.fxMerchantAccountDetails = fxMerchantAccountDetails;
    }

    public MerchantDetails getMerchantDetails() {
        return merchantDetails;
    }

    public void setMerchantDetails(MerchantDetails merchantDetails) {
        this.merchantDetails = merchantDetails;
    }

    public String getAction() {
        return action;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public Details getDetails() {
        return details;
    }

    public String getGlobalPayStatus() {
        return globalPayStatus;
    }

    public String getSyncData() {
        return syncData;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public void setGlobalPayStatus(String globalPayStatus) {
        this.globalPayStatus = globalPayStatus;
    }

    public void setSyncData(String syncData) {
        this.syncData = syncData;
    }

    @Override
    public String toString() {
        // Each non-null field is appended as a ", name=value" pair, and nested objects contribute
        // their own toString. Null fields are skipped entirely rather than printed as null, and
        // every field declared in the class has a check below.
        StringBuilder result = new StringBuilder("MobileAppData{");
        if(details != null) {
            result.append(", details=");
            result.append(details);
        }
        if(this.result != null) {
            result.append(", result=");
            result.append(this.result);
        }
        if(Balance != null) {
            result.append(", Balance=");
            result.append(Balance);
        }
        if(respListKeys != null) {
            result.append(", respListKeys=");
            result.append(respListKeys);
        }
        if(originalTxnMsg != null) {
            result.append(", originalTxnMsg=");
            result.append(originalTxnMsg);
        }
        if(originalTxnRespCode != null) {
            result.append(", originalTxnRespCode=");
            result.append(originalTxnRespCode);
        }
        if(originalTxnRrn != null) {
            result.append(", originalTxnRrn=");
            result.append(originalTxnRrn);
        }
        if(startDate != null) {
            result.append(", startDate=");
            result.append(startDate);
        }
        if(endDate != null) {
            result.append(", endDate=");
            result.append(endDate);
        }
        if(action != null) {
            result.append(", action=");
            result.append(action);
        }
        if(fxDetails != null) {
            result.append(", fxDetails=");
            result.append(fxDetails);
        }
        if(qrDetails != null) {
            result.append(", qrDetails=");
            result.append(qrDetails);
        }
        if(fxMerchantAccountDetails != null) {
            result.append(", fxMerchantAccountDetails=");
            result.append(fxMerchantAccountDetails);
        }
        if(institutionDetails != null) {
            result.append(", institutionDetails=");
            result.append(institutionDetails);
        }
        if(merchantDetails != null) {
            result.append(", merchantDetails=");
            result.append(merchantDetails);
        }
        if(vpa != null) {
            result.append(", vpa=");
            result.append(vpa);
        }
        if(globalPayStatus != null) {
            result.append(", globalPayStatus=");
            result.append(globalPayStatus);
        }
        if(syncData != null) {
            result.append(", syncData=");
            result.append(syncData);
        }
        if(txnMessage != null) {
            result.append(", txnMessage=");
            result.append(txnMessage);
        }
        if(txnResponseCode != null) {
            result.append(", txnResponseCode=");
            result.append(txnResponseCode);
        }
        if(txnRrn != null) {
            result.append(", txnRrn=");
            result.append(txnRrn);
        }
        // Each entry begins with ", ", and the first entry's is dropped. For example, result "OK"
        // alone gives "MobileAppData{result=OK}".
        result.append('}');
        // If every field is null the text is MobileAppData{}, which contains no ", ", so
        // replaceFirst leaves it unchanged. The prefix MobileAppData{ holds no ", ", so the first
        // match is always the leading separator even when a value contains a comma and space. ", "
        // has no regex metacharacters, so replaceFirst treats it literally.
        return result.toString().replaceFirst(", ", "");
    }
}
