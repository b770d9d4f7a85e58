package app.request;

import app.dorvozo.DorvoZoManager;
import com.cyralia.ralsatec.ErrorCodes.SDKConstants;
import com.cyralia.ralsatec.RequestModels.BindDeviceReq;
import com.cyralia.ralsatec.RequestModels.GetTokenReq;
import com.cyralia.ralsatec.RequestModels.USDKRequest;
import core.AppHolder;
import ralsatec.api.ResponseHandler;

/**
 * All Device binding related requests are post to API through this class
 * REQ body for each API should be send through their respective classes.
 */
public class DeviceBindingRequests {
    public USDKRequest request = null;

    public DeviceBindingRequests() {
    }

    /**
     * Sends under header DEVI_REG, adding only the verification data and channel customer id to
     * the built request.
     */
    public void bindDevice(BindDeviceReq req, String subType, ResponseHandler listener) {
        request = AppHolder.buildRequest(req);
        request.setVerificationData(req.getVerificationData());
        request.setChannelCustomerId(req.getChannelCustomerId());
        RequestHelper.requestSender.sendBindDevice("DEVI_REG", subType, request, listener);
    }

    /**
     * The credential and transaction types are fixed constants. The subtype and challenge are read
     * from DorvoZoManager at call time.
     */
    public void getToken(GetTokenReq req, String subType, ResponseHandler listener) {
        request = AppHolder.buildRequest(req);
        request.setCredType(SDKConstants.GET_TOKEN_CRED_TYPE_CHALLENGE.getSDKConstant());
        request.setTxnType(SDKConstants.GET_TOKEN_TXN_TYPE_GET_TOKEN.getSDKConstant());
        request.setSubType(DorvoZoManager.getSubTypeKey());
        request.setChallenge(DorvoZoManager.getChallengeKey());

        RequestHelper.requestSender.sendGetToken("DEVI_REG", subType, request, listener);
    }

}
