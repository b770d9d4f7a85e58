/*
 * A callback with one method for a response and one for an error string.
 */
package app.lifecycle;

import com.cyralia.ralsatec.Models.USDKResponse;

public interface UsdkCallback {
    void onResponse(USDKResponse response);
    void onError(String errorString);
}
