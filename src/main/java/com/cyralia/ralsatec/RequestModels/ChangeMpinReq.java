/*
 * Request for AppHolder.buildRequest whose only setters are for the new and old PIN blocks. The
 * provider, type, VA, sequence number, bank name and selected account are read through getters and
 * set on the public fields.
 */
package com.cyralia.ralsatec.RequestModels;

import com.cyralia.ralsatec.Models.Accounts;
import base.AttributeEntry;

/** UPI PIN change for the selected account; the old and new PIN blocks are filled by the PIN capture. */
public class ChangeMpinReq extends AttributeEntry {
    public String accountProvider;
    public String accountType;
    /**
     * Both PIN fields start null until setNewMPin and setOldMPin fill them.
     */
    public String newMPin;
    public String oldMPin;
    public String selectedVa;
    public String seqNo;
    public String payerBankName;
    public Accounts selectedAccount;

    public String getAccountProvider() {
        return accountProvider;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getNewMPin() {
        return newMPin;
    }

    public void setNewMPin(String newMPin) {
        this.newMPin = newMPin;
    }

    public String getOldMPin() {
        return oldMPin;
    }

    public void setOldMPin(String oldMPin) {
        this.oldMPin = oldMPin;
    }

    public String getSelectedVa() {
        return selectedVa;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getPayerBankName() {
        return payerBankName;
    }

    public Accounts getSelectedAccount() {
        return selectedAccount;
    }
}
