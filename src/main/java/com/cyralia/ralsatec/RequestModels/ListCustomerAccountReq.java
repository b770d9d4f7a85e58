/*
 * Carries a va and a seqNo as public String fields with plain accessors, and prints both through
 * toString.
 */
package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

public class ListCustomerAccountReq extends AttributeEntry {

    public String va;
    public String seqNo;

    public String getSeqNo() {
        return seqNo;
    }

    public String getVa() {
        return va;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public void setVa(String va) {
        this.va = va;
    }

    /**
     * Wraps each value in single quotes; a null field prints as the word null inside them, e.g.
     * va='null'.
     */
    @Override
    public String toString() {
        return "ListCustomerAccountReq{" +
                 "va='" + va + '\'' +
                 ", seqNo='" + seqNo + '\'' +
                 '}';
    }

}
