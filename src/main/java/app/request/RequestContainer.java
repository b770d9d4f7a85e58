/*
 * Holds a single USDKRequest, null until a caller assigns one.
 */
package app.request;

import com.cyralia.ralsatec.RequestModels.USDKRequest;

public class RequestContainer {
    public USDKRequest request = null;

    public RequestContainer() {
    }
}
