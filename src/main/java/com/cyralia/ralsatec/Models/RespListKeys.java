/*
 * Top of the key reply. Reaching the string takes four getters, and any of them may return null.
 */
package com.cyralia.ralsatec.Models;

/** A key list reply. */
public class RespListKeys {
    public KeyList keyList;

    public KeyList getKeyList() {
        return keyList;
    }

    public void setKeyList(KeyList keyList) {
        this.keyList = keyList;
    }
}
