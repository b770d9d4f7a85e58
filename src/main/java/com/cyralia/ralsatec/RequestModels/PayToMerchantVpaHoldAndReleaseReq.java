/*
 * Extends the merchant VPA payment request with a mode string, for which HOLD and RELEASE are
 * named constants, and allows copying through clone.
 */
package com.cyralia.ralsatec.RequestModels;

import androidx.annotation.NonNull;

public class PayToMerchantVpaHoldAndReleaseReq extends PayToMerchantVpaReq implements Cloneable {

    public static final String TRANSACTION_MODE_HOLD = "HOLD";
    public static final String TRANSACTION_MODE_RELEASE = "RELEASE";

    public String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Delegates to super.clone(); the Cloneable marker on this class lets Object.clone copy the
     * object rather than throw CloneNotSupportedException.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
