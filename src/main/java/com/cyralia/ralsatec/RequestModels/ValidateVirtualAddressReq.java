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

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getVirtualAddress() {
        return virtualAddress;
    }

    public void setVirtualAddress(String virtualAddress) {
        this.virtualAddress = virtualAddress;
    }
}
