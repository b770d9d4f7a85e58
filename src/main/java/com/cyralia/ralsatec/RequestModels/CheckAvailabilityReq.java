/*
 * Getter-only request; seqNo and va are set directly on the public fields.
 */
package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

/** Virtual address availability check. */
public class CheckAvailabilityReq extends AttributeEntry {
    public String seqNo;
    public String va;

    public String getSeqNo() {
        return seqNo;
    }

    public String getVa() {
        return va;
    }
}
