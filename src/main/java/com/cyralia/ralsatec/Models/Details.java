/*
 * Gson model grouping a reply's accounts, pending transactions and one mandate. No field has a
 * default, so a missing key leaves that field null, unlike the credentials list in Accounts.
 * Callers must check each field before use.
 */
package com.cyralia.ralsatec.Models;

import java.util.List;

/** Details block of MobileAppData: the accounts, the pending requests and a mandate. */
public class Details {
    public List<Accounts> accounts;
    public List<PendingTransaction> pending;
    public Mandate mandate;

    public List<Accounts> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Accounts> accounts) {
        this.accounts = accounts;
    }

    public List<PendingTransaction> getPending() {
        return pending;
    }

    public void setPending(List<PendingTransaction> pending) {
        this.pending = pending;
    }

    public Mandate getMandate() {
        return mandate;
    }

    public void setMandate(Mandate mandate) {
        this.mandate = mandate;
    }
}
