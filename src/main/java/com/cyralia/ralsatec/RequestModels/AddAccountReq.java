/*
 * Request model passed to AppHolder.buildRequest, which takes any AttributeEntry. Only the
 * provider, card digits, expiry, payer VA and selected account have setters. accountType,
 * defaultCredit, defaultDebit and payerBankName have getters only and must be set on the public
 * fields. No field is checked here, so formats are up to the caller.
 */
package com.cyralia.ralsatec.RequestModels;

import com.cyralia.ralsatec.Models.Accounts;
import base.AttributeEntry;

/** Request to add an account: the chosen account and the card data for its first PIN. */
public class AddAccountReq extends AttributeEntry {
    public String accountProvider;
    public String accountType;
    /**
     * Stored as given; the digit count is not enforced.
     */
    public String cardDigits;
    public String defaultCredit;
    public String defaultDebit;
    public String expiryDate;
    public String payerBankName;
    public String payerVa;
    /**
     * Holds the Accounts object from ListAccounts by reference, including its credentials list.
     */
    public Accounts selectedAccount;

    public String getAccountProvider() {
        return accountProvider;
    }

    public void setAccountProvider(String accountProvider) {
        this.accountProvider = accountProvider;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getCardDigits() {
        return cardDigits;
    }

    public void setCardDigits(String cardDigits) {
        this.cardDigits = cardDigits;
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

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getPayerBankName() {
        return payerBankName;
    }

    public String getPayerVa() {
        return payerVa;
    }

    public void setPayerVa(String payerVa) {
        this.payerVa = payerVa;
    }

    public Accounts getSelectedAccount() {
        return selectedAccount;
    }

    public void setSelectedAccount(Accounts selectedAccount) {
        this.selectedAccount = selectedAccount;
    }
}
