package ralsatec.api;

import com.cyralia.ralsatec.Models.USDKResponse;

/**
 * onFailure receives both the response and the Throwable describing the failure.
 */
public interface ResponseHandler {
    void onResponse2(USDKResponse response2);
    void onFailure(USDKResponse response2, Throwable t);

}
