package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;
import com.cyralia.ralsatec.Models.AllowedCredentials;
import java.util.List;

/** Approval of a collect request. */
public class CollectAuthReq extends AttributeEntry {
    public String aadhaarCred;
    public String accRefNumber;
    public String accountNumber;
    public String accountProvider;
    public String accountType;
    public String action;
    public String amount;
    public String ifsc;
    public String initiationMode;
    public String mandateCred;
    public String mpin;
    public String note;
    public String payeeVa;
    public String payerAmount;
    public String payerVa;
    public String preApproved;
    public String purpose;
    public String upiTranlogId;

    public String getAadhaarCred() {
        return aadhaarCred;
    }

    public String getAccRefNumber() {
        return accRefNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAccountProvider() {
        return accountProvider;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAction() {
        return action;
    }

    public String getAmount() {
        return amount;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getInitiationMode() {
        return initiationMode;
    }

    public String getMandateCred() {
        return mandateCred;
    }

    public String getMpin() {
        return mpin;
    }

    public void setMpin(String mpin) {
        this.mpin = mpin;
    }

    public String getNote() {
        return note;
    }

    public String getPayeeVa() {
        return payeeVa;
    }

    public String getPayerAmount() {
        return payerAmount;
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

    public String getUpiTranlogId() {
        return upiTranlogId;
    }

    public List<AllowedCredentials> allowedCredentialsList;

    public List<AllowedCredentials> getAllowedCredentialsList() {
        return allowedCredentialsList;
    }
}
