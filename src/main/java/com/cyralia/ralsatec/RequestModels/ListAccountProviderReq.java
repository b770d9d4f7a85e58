/*
 * Carries only an accountFlag and a seqNo, both public Strings whose getter and setter copy the
 * value unchanged and which read as null until set.
 */
package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

public class ListAccountProviderReq extends AttributeEntry {

    public String accountFlag;
    public String seqNo;

    public String getAccountFlag() {
        return accountFlag;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setAccountFlag(String accountFlag) {
        this.accountFlag = accountFlag;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

}
