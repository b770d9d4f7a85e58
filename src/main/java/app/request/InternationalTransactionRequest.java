/*
 * Builds a request to manage international transactions on the selected account. It sends the
 * request through RequestHelper.requestSender using the header held in the public requestType
 * field, which a caller can change before sending.
 */
package app.request;

import com.cyralia.ralsatec.RequestModels.ManageInternationalTransactionReq;
import com.cyralia.ralsatec.RequestModels.USDKRequest;
import core.AppHolder;
import ralsatec.api.ResponseHandler;

public class InternationalTransactionRequest {
    public USDKRequest request = null;
    public String requestType = "MNGGLOBALACCOUNTTXN";

    public InternationalTransactionRequest() {
    }

    public void manageInternationalTransaction(ManageInternationalTransactionReq req, String subType, ResponseHandler listener) {
        request = AppHolder.buildRequest(req);
        if (req.getSeqNo() != null) {
            request.setSeqNo(req.getSeqNo());
        }
        request.setNote(req.getNote());
        request.setAction(req.getAction());
        // Account number and IFSC both come from the selected account, which must be non-null.
        request.setAccountNumber(req.getSelectedAccount().getAccRefNumber());
        request.setIfsc(req.getSelectedAccount().getIfsc());
        request.setVirtualAddress(req.getVirtualAddress());
        request.setType(req.getType());

        request.setStartDate(req.getStartDate());
        request.setEndDate(req.getEndDate());
        // MPIN and preApproved are sent only when preApproved equals "M". For any other value both
        // stay as buildRequest left them, and a null preApproved throws.
        if (req.getPreApproved().equals("M")) {
            request.setMpin(req.getMpin());
            request.setPreApproved(req.getPreApproved());
        }
        request.setUseDefaultAcc(req.getUseDefaultAccount());
        request.setUserConsent(req.getUserConsent());
        request.setPurposeCode(req.getPurposeCode());
        request.setProfileId(AppHolder.profileId);
        RequestHelper.requestSender.sendManageInternationalTransaction(requestType, subType, request, listener);

    }
}
