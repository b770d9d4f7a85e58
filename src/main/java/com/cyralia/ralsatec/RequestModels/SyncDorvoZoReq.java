/*
 * Carries the sequence number, lrn and purpose for a lite sync, each readable and writable through
 * an accessor, alongside the common AttributeEntry fields.
 */
package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

/** Lite account sync request. */
public class SyncDorvoZoReq extends AttributeEntry {
    public String seqNo;
    public String lrn;
    public String purpose;

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getLrn() {
        return lrn;
    }

    public void setLrn(String lrn) {
        this.lrn = lrn;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }
}
