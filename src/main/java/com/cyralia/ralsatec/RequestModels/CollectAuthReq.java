/*
 * Request approving a collect request, adding its own fields to those inherited from
 * PayerAccountReq. Only mpin has a setter. Every other field is read through a getter and set on
 * the public field. Amounts are strings, so amount and payerAmount are never parsed or compared
 * here.
 */
package com.cyralia.ralsatec.RequestModels;

/** Approval of a collect request. */
public class CollectAuthReq extends PayerAccountReq {
    public String aadhaarCred;
    public String action;
    public String amount;
    public String initiationMode;
    public String mandateCred;
    /**
     * aadhaarCred, mandateCred and mpin are separate credential fields, and only mpin can be set
     * through a method.
     */
    public String mpin;
    public String note;
    public String payeeVa;
    public String payerAmount;
    public String preApproved;
    public String purpose;
    public String upiTranlogId;

    public String getAadhaarCred() {
        return aadhaarCred;
    }

    public String getAction() {
        return action;
    }

    public String getAmount() {
        return amount;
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

    public String getPreApproved() {
        return preApproved;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getUpiTranlogId() {
        return upiTranlogId;
    }
}
