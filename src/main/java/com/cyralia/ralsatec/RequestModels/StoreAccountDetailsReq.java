/*
 * Holds the values needed to link one account to a virtual address: the account reference,
 * provider, type, IFSC, name, default flags and sequence number. Every field is public with only a
 * getter, so values are assigned directly and nothing is validated.
 */
package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

/** Links an account to a virtual address in the profile. */
public class StoreAccountDetailsReq extends AttributeEntry {
    public String accRefNumber;
    public String accountProvider;
    public String accountType;
    public String defaultCredit;
    public String defaultDebit;
    public String ifsc;
    public String name;
    public String seqNo;
    public String va;

    public String getAccRefNumber() {
        return accRefNumber;
    }

    public String getAccountProvider() {
        return accountProvider;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getDefaultCredit() {
        return defaultCredit;
    }

    public String getDefaultDebit() {
        return defaultDebit;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getName() {
        return name;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getVa() {
        return va;
    }
}
