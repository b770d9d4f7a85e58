/*
 * Base type of the three payment requests. It holds the payer-side account identifiers and the
 * list of allowed credentials, adds them to the common AttributeEntry fields, and exposes them
 * only through getters.
 */
package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;
import com.cyralia.ralsatec.Models.AllowedCredentials;
import java.util.List;

/** What the payment requests share: the payer's account paid from, its provider and the payer's address. */
public class PayerAccountReq extends AttributeEntry {
    public String accRefNumber;
    public String accountNumber;
    public String accountProvider;
    public String accountType;
    public String ifsc;
    public String payerVa;
    /**
     * The getter below returns this same list reference, not a copy, so a caller that modifies the
     * list changes the request. The field is null until something assigns it.
     */
    public List<AllowedCredentials> allowedCredentialsList;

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

    public String getIfsc() {
        return ifsc;
    }

    public String getPayerVa() {
        return payerVa;
    }

    public List<AllowedCredentials> getAllowedCredentialsList() {
        return allowedCredentialsList;
    }
}
