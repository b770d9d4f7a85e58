/*
 * Enum whose constant names are the reqCode values themselves. getRequestCode returns name(), so
 * renaming a constant changes the value on the wire.
 */
package com.cyralia.ralsatec.ErrorCodes;

/** Request codes: the "reqCode" that tells which step a response belongs to. The code is the name. */
public enum RequestCodes {
    ADD_ACCOUNT,
    AUTHENTICATION,
    BALANCE_ENQUIRY,
    BIND_DEVICE,
    BIND_DEVICE_INTERIM,
    CHANGE_MPIN,
    COLLECT_AUTH,
    CONNECTIVITY_CHECK,
    GENERATE_OTP,
    GET_PROFILE_ID,
    GET_TOKEN,
    INITIAL_CHECK,
    LIST_ACCOUNTS,
    LIST_KEYS,
    MANAGE_INTERNATIONAL_TRANSACTION,
    MANAGE_MANDATE,
    MANAGE_PENDING_MANDATES,
    PAY_TO_GLOBAL,
    PAY_TO_MERCHANT,
    PAY_TO_MERCHANT_GLOBAL,
    PAY_TO_MERCHANT_INTERIM,
    PAY_TO_SELF,
    PAY_TO_VPA,
    REGISTER_UPI_LITE_BOARDING,
    SDK_INITIALIZATION,
    SEND_SMS,
    SMS_DELIVERY_SUCCESS,
    SMS_DELIVERY_TIMEOUT,
    SMS_SENT_SUCCESS,
    SMS_TOKEN_GENERATION;

    /**
     * BIND_DEVICE returns "BIND_DEVICE". valueOf on a received reqCode gives the constant back and
     * throws for an unknown name.
     */
    public String getRequestCode() {
        return name();
    }
}
