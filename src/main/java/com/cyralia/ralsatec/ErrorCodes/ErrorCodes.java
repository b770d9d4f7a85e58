/*
 * Enum of the SDK's response codes, each paired with its message text. The code sent is the
 * constant's name(), so renaming a constant changes what callers receive. getErrorCode() returns
 * the text, not the code. Lookups go by exact constant name, and the numbering has gaps.
 */
package com.cyralia.ralsatec.ErrorCodes;

/**
 * Error codes of the UPI SDK. The constant's name is the code put in a response's "response" field;
 * getErrorCode() is the message put in its "message" field.
 */
public enum ErrorCodes {
    UA100("SDK is not registered"),
    UA101("Device is not bound"),
    UA102("No network connection"),
    UA103("Network permissions are missing"),
    UA104("Phone state and SMS permissions are missing"),
    UA105("No account selected"),
    UA107("No active SIM"),
    UA108("SIM changed since the device was bound"),
    UA109("Registration needs mobile data, not Wi-Fi"),
    UA110("Could not connect to the server"),
    UA111("Server timed out"),
    UA113("Authentication failed: the app left the foreground during registration"),
    UA114("No data in the server response"),
    UA115("Server response could not be decrypted"),
    U116("Sending SMS cancelled"),
    UA117("Registration SMS not found in the sent messages"),
    UA118("No SMS token"),
    UA119("SMS sending failed"),
    UA120("SMS sending failed: no service"),
    UA121("SMS sending failed: no PDU"),
    UA122("SMS sending failed: radio off"),
    UA123("SMS sending failed: unknown error"),
    UA124("SMS not delivered"),
    UA125("Unknown SMS delivery status"),
    UA126("Mobile number or SMS prefix missing"),
    UA127("Server error"),
    UA136("Merchant payment hold timed out"),
    UA139("Merchant payment mode is not HOLD"),
    UA140("Registration SMS verification timed out"),
    UA143("Lite account is not bound"),
    /**
     * UA200 reports success, and the codes after it each report a missing input.
     */
    UA200("Device registered"),
    UA201("Mobile number missing"),
    UA202("Customer id missing"),
    UA203("Preferences key missing"),
    UA204("Device id missing"),
    UA205("Transaction id (SIM subscription id) missing"),
    UA206("Payer name missing");

    /**
     * Holds the message text despite its name.
     */
    private final String errorCode;

    ErrorCodes(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * UA102.getErrorCode() gives "No network connection", while UA102.name() gives "UA102".
     */
    public String getErrorCode() {
        return errorCode;
    }
}
