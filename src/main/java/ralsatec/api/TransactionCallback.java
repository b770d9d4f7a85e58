/*
 * Reports a transaction's success or error with text details, passing along a ResponseHandler for
 * further handling.
 */
package ralsatec.api;

import com.cyralia.ralsatec.Models.USDKResponse;

public interface TransactionCallback {
    void onSuccess(USDKResponse response, String result, String description, ResponseHandler responseHandler);
    void onError(USDKResponse response, Throwable t, String title, String description, ResponseHandler responseHandler);
}
