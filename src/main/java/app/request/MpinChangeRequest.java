/*
 * Builds an MPIN change request that carries the old and new MPIN for the selected account. It
 * sends the request with the type header "CNGMPIN" through RequestHelper.requestSender.
 */
package app.request;

import com.cyralia.ralsatec.RequestModels.ChangeMpinReq;
import com.cyralia.ralsatec.RequestModels.USDKRequest;
import core.AppHolder;
import ralsatec.api.ResponseHandler;

/**
 * All Mpin related requests are post to API through this class
 * REQ body for each API should be send through their respective classes.
 */

public class MpinChangeRequest {
    public USDKRequest request = null;

    public MpinChangeRequest() {
    }

    public void changeMpin(ChangeMpinReq req, String subType, ResponseHandler listener) {
        request = AppHolder.buildRequest(req);
        request.setAccountProvider(req.getAccountProvider());
        // IFSC, account number and account type all come from the selected account, which must be
        // non-null.
        request.setIfsc(req.getSelectedAccount().getIfsc());
        request.setAccountNumber(req.getSelectedAccount().getAccRefNumber());
        request.setProfileId(AppHolder.profileId);
        request.setVirtualAddress(req.getSelectedVa());
        request.setAccountType(req.getAccountType());
        // This is set after req's own account type, so the selected account's type is the one
        // sent.
        request.setAccountType(req.getSelectedAccount().getAccountType());
        request.setOldMPin(req.getOldMPin());
        request.setNewMPin(req.getNewMPin());
        if (req.getSeqNo() != null) {
            request.setSeqNo(req.getSeqNo());
        }
        RequestHelper.requestSender.sendChangeMpinRequest("CNGMPIN", subType, request, listener);

    }
}
