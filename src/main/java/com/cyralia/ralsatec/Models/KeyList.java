/*
 * Holds exactly one Key, not a collection; it is null when absent.
 */
package com.cyralia.ralsatec.Models;

/** The key list of a key list reply. */
public class KeyList {
    public Key key;

    public Key getKey() {
        return key;
    }

    public void setKey(Key key) {
        this.key = key;
    }
}
