/*
 * Gson model of one allowed credential, read from the CredsAllowed keys and dLength. Equality
 * compares all four strings with null-tolerant Objects.equals, and hashCode hashes the same four.
 * Equal entries therefore collapse in sets and match in list lookups.
 */
package com.cyralia.ralsatec.Models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/** A credential that an account allows (type, subtype, data type and length), as ListAccounts sends it. */
public class AllowedCredentials {
    @SerializedName("CredsAllowedSubType")
    public String subtype;
    /**
     * Kept as a string, so any numeric use must parse it first.
     */
    @SerializedName("dLength")
    public String dlength;
    @SerializedName("CredsAllowedType")
    public String type;
    @SerializedName("CredsAllowedDType")
    public String dtype;

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getDlength() {
        return dlength;
    }

    public void setDlength(String dlength) {
        this.dlength = dlength;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AllowedCredentials)) return false;
        AllowedCredentials c = (AllowedCredentials) o;
        // Two entries with all fields null are equal.
        return Objects.equals(subtype, c.subtype) && Objects.equals(dlength, c.dlength) && Objects.equals(type, c.type) && Objects.equals(dtype, c.dtype);
    }

    @Override
    public int hashCode() {
        return Objects.hash(subtype, dlength, type, dtype);
    }

    @Override
    public String toString() {
        // Prints type, subtype, dtype, then dlength; an empty entry prints {type=null,
        // subtype=null, dtype=null, dlength=null}.
        return "{type=" + type + ", subtype=" + subtype + ", dtype=" + dtype + ", dlength=" + dlength + "}";
    }
}
