/*
 * Describes a PIN reset for one account. It offers two sets of inputs: card digits with expiry, or
 * an Aadhaar number with an OTP transaction id. All fields are public and have getters only, so
 * they are filled by direct assignment. Nothing here checks which route is used or that the
 * matching fields are present.
 */
package com.cyralia.ralsatec.RequestModels;

import com.cyralia.ralsatec.Models.Accounts;
import base.AttributeEntry;

/** UPI PIN reset for the selected account, by debit card or Aadhaar OTP. */
public class ResetMpinReq extends AttributeEntry {
    public String aadhaarNo;
    public String aadhaarOtpTxnId;
    public String accountProvider;
    public String accountType;
    public String cardDigits;
    public String defaultCredit;
    public String defaultDebit;
    public String expiryDate;
    public String note;
    public String payerBankName;
    public String payerVa;
    public String seqNo;
    public String type;
    /**
     * selectedAccount is held next to the separate accountProvider and accountType strings, and no
     * code here keeps them consistent. The getter returns this same Accounts instance.
     */
    public Accounts selectedAccount;

    public String getAadhaarNo() {
        return aadhaarNo;
    }

    public String getAadhaarOtpTxnId() {
        return aadhaarOtpTxnId;
    }

    public String getAccountProvider() {
        return accountProvider;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getCardDigits() {
        return cardDigits;
    }

    public String getDefaultCredit() {
        return defaultCredit;
    }

    public String getDefaultDebit() {
        return defaultDebit;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getNote() {
        return note;
    }

    public String getPayerBankName() {
        return payerBankName;
    }

    public String getPayerVa() {
        return payerVa;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getType() {
        return type;
    }

    public Accounts getSelectedAccount() {
        return selectedAccount;
    }
}
