/*
 * Carries the three values of a mandate history request (seqNo, umn and va) in addition to
 * whatever AttributeEntry holds; each is a public String that is also reachable through its getter
 * and setter.
 */
package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

public class MandateHistoryReq extends AttributeEntry
{
    public String seqNo;
    public String umn;
    public String va;

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getVa() {
        return va;
    }

    public void setVa(String va) {
        this.va = va;
    }

    public String getUmn() {
        return umn;
    }

    public void setUmn(String umn) {
        this.umn = umn;
    }
}
