/*
 * Middle link of the key reply, wrapping a KEYValue that is null when absent.
 */
package com.cyralia.ralsatec.Models;

/** A key of a key list reply. */
public class Key {
    public KEYValue keyValue;

    public KEYValue getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(KEYValue keyValue) {
        this.keyValue = keyValue;
    }
}
