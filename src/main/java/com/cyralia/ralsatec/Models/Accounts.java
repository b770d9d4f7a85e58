/*
 * Gson model of one bank account from a ListAccounts reply. Fields bind to JSON keys of the same
 * name, except the credentials list, which reads "CredsAllowed". Every value stays a string.
 * AddAccountReq, ChangeMpinReq and CheckBalanceReq carry an instance as their selected account.
 */
package com.cyralia.ralsatec.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A bank account as ListAccounts sends it, with the credentials it allows. */
public class Accounts {
    public String account;
    public String accRefNumber;
    public String ifsc;
    public String name;
    public String mmid;
    public String mbeba;
    public String va;
    public String accountType;
    @SerializedName("CredsAllowed")
    public List<AllowedCredentials> allowedCredentials = new ArrayList<>();

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccRefNumber() {
        return accRefNumber;
    }

    public void setAccRefNumber(String accRefNumber) {
        this.accRefNumber = accRefNumber;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMmid() {
        return mmid;
    }

    public void setMmid(String mmid) {
        this.mmid = mmid;
    }

    public String getMbeba() {
        return mbeba;
    }

    public void setMbeba(String mbeba) {
        this.mbeba = mbeba;
    }

    public String getVa() {
        return va;
    }

    public void setVa(String va) {
        this.va = va;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this account.
     */
    public List<AllowedCredentials> getAllowedCredentials() {
        return allowedCredentials;
    }

    /**
     * Stores the caller's list by reference.
     */
    public void setAllowedCredentials(List<AllowedCredentials> allowedCredentials) {
        this.allowedCredentials = allowedCredentials;
    }
}
