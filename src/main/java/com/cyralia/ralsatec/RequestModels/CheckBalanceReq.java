/*
 * Request for AppHolder.buildRequest. Setters exist only for the account provider, the PIN block
 * and the selected account. The sequence number, showStatus, virtual address, account type and
 * bank name have getters only and are set on the public fields.
 */
package com.cyralia.ralsatec.RequestModels;

import com.cyralia.ralsatec.Models.Accounts;
import base.AttributeEntry;

/** Balance enquiry for the selected account; the PIN block is filled by the PIN capture. */
public class CheckBalanceReq extends AttributeEntry {
    public String accountProvider;
    public String accountType;
    public String seqNo;
    public String showStatus;
    public String virtualAddress;
    public String payerBankName;
    /**
     * Starts null until setmPin stores the captured block; the accessors keep the field's
     * lower-case m.
     */
    public String mPin;
    /**
     * setSelectedAccount replaces the reference, and the Accounts object itself is shared, not
     * copied.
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

    public String getSeqNo() {
        return seqNo;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public String getVirtualAddress() {
        return virtualAddress;
    }

    public String getPayerBankName() {
        return payerBankName;
    }

    public String getmPin() {
        return mPin;
    }

    public void setmPin(String mPin) {
        this.mPin = mPin;
    }

    public Accounts getSelectedAccount() {
        return selectedAccount;
    }

    public void setSelectedAccount(Accounts selectedAccount) {
        this.selectedAccount = selectedAccount;
    }
}
