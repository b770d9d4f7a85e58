/*
 * Builds a balance enquiry from a CheckBalanceReq and sends it with the type header "BALENQ"
 * through RequestHelper.requestSender, and the listener receives the reply. The last built request
 * stays in the public request field.
 */
package app.request;

import com.cyralia.ralsatec.RequestModels.CheckBalanceReq;
import com.cyralia.ralsatec.RequestModels.USDKRequest;
import core.AppHolder;
import ralsatec.api.ResponseHandler;

/**
 * All Balance related requests are post to API through this request
 * the body for the API should be send through CheckBalanceReq.
 */

public class BalanceRequest {
    public USDKRequest request = null;

    public BalanceRequest() {
    }

    public void checkBalance(CheckBalanceReq req, String subType, ResponseHandler listener) {
        request = AppHolder.buildRequest(req);
        request.setProfileId(AppHolder.profileId);
        request.setAccountProvider(req.getAccountProvider());
        // IFSC and account number both come from the selected account, so a null
        // getSelectedAccount() throws before anything is sent.
        request.setIfsc(req.getSelectedAccount().getIfsc());
        request.setAccountNumber(req.getSelectedAccount().getAccRefNumber());
        request.setVirtualAddress(req.getVirtualAddress());
        request.setAccountType(req.getAccountType());
        request.setMpin(req.getmPin());
        request.setShowStatus(req.getShowStatus());
        if (req.getSeqNo() != null) {
            request.setSeqNo(req.getSeqNo());
        }
        RequestHelper.requestSender.sendCheckBalance("BALENQ", subType, request, listener);
    }
}
