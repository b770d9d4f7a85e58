/*
 * Holds the address to validate, an optional payee name and a sequence number. All three are
 * public fields with getters only, so they are set by direct assignment.
 */
package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

/** Payee virtual address validation. */
public class ValidateVirtualAddressReq extends AttributeEntry {
    public String payeeName;
    public String seqNo;
    public String virtualAddress;

    public String getPayeeName() {
        return payeeName;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getVirtualAddress() {
        return virtualAddress;
    }
}
