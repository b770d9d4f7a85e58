/*
 * Receives a USDKResponse on success, or a response plus the failure cause.
 */
package ralsatec.api;

import com.cyralia.ralsatec.Models.USDKResponse;

public interface ResponseHandler {
    void onResponse(USDKResponse response);
    void onFailure(USDKResponse response, Throwable t);

}
