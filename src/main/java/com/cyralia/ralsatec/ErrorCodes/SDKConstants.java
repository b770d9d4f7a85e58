/*
 * Enum of fixed strings used in SDK requests and states. Most constants carry their own name as
 * their value, but the last two do not, so callers must use getSDKConstant() rather than name().
 */
package com.cyralia.ralsatec.ErrorCodes;

/**
 * Constants of the UPI SDK: credential block names, flow codes, lite sync states and the token
 * request types.
 */
public enum SDKConstants {
    MPIN("MPIN"),
    NMPIN("NMPIN"),
    OTP("OTP"),
    ATMPIN("ATMPIN"),
    AADHAAR("AADHAAR"),
    ARQC("ARQC"),
    CREATE_VPA_FLOW("CREATE_VPA_FLOW"),
    RESET_MPIN_FLOW("RESET_MPIN_FLOW"),
    PAYMENTS_FLOW("PAYMENTS_FLOW"),
    CHECK_BALANCE_FLOW("CHECK_BALANCE_FLOW"),
    MANAGE_INTERNATIONAL_TRANSACTION_FLOW("MANAGE_INTERNATIONAL_TRANSACTION_FLOW"),
    CHANGE_MPIN_FLOW("CHANGE_MPIN_FLOW"),
    MANAGE_MANDATE_FLOW("MANAGE_MANDATE_FLOW"),
    LITE_SYNCED("LITE_SYNCED"),
    LITE_SYNC_REQUIRED("LITE_SYNC_REQUIRED"),
    LITE_SYNC_FAILED("LITE_SYNC_FAILED"),
    SENDING_SMS_CANCELLED("SENDING_SMS_CANCELLED"),
    /**
     * GET_TOKEN_CRED_TYPE_CHALLENGE yields "CHALLENGE", and GET_TOKEN_TXN_TYPE_GET_TOKEN yields
     * "GetToken".
     */
    GET_TOKEN_CRED_TYPE_CHALLENGE("CHALLENGE"),
    GET_TOKEN_TXN_TYPE_GET_TOKEN("GetToken");

    private final String sdkConstant;

    SDKConstants(String sdkConstant) {
        this.sdkConstant = sdkConstant;
    }

    public String getSDKConstant() {
        return sdkConstant;
    }
}
