/*
 * Builds a collect authorisation request from a CollectAuthReq and normalises both the amount and
 * the payer amount to two decimal places. It copies the account, payee, payer and credential
 * fields and sends the request with type header "COLAUTH" through RequestHelper.requestSender.
 * Both amounts are parsed before buildRequest runs, so a null amount or payer amount throws before
 * the request field is replaced.
 */
package app.request;

import com.cyralia.ralsatec.RequestModels.CollectAuthReq;
import com.cyralia.ralsatec.RequestModels.USDKRequest;
import core.AppHolder;
import ralsatec.api.ResponseHandler;

/**
 * All CollectAuth related requests are post here
 * REQ should be send through CollectAuthReq.
 */
public class CollectAuthRequest {
    public USDKRequest request = null;

    public CollectAuthRequest() {
    }

    public void collectAuth(CollectAuthReq req, String subType, ResponseHandler listener) {
        String decimal = "";
        String amt = req.getAmount();
        // "100.5" gives decimal "5", and "100" or "100." leaves it empty. A null amount throws at
        // contains.
        if (amt.contains(".")) {
            // The -1 limit keeps the trailing empty piece, so "100." yields ["100", ""]. Without
            // it the array would have one element, and index 1 would throw.
            String[] amtSplit = amt.split("\\.", -1);
            decimal = amtSplit[1];
        }
        String payerDecimal = "";
        // The payer amount is split the same way, and a null payer amount throws here.
        if (req.getPayerAmount().contains(".")) {
            payerDecimal = req.getPayerAmount().split("\\.", -1)[1];
        }
        request = AppHolder.buildRequest(req);
        request.setAccountProvider(req.getAccountProvider());
        request.setIfsc(req.getIfsc());
        // A non-null reference number wins over the plain account number.
        if (req.getAccRefNumber() != null) {
            request.setAccountNumber(req.getAccRefNumber());
        } else {
            request.setAccountNumber(req.getAccountNumber());
        }
        request.setMpin(req.getMpin());
        request.setPayeeVa(req.getPayeeVa());
        request.setPayerVa(req.getPayerVa());
        // pad the amounts to two decimal places
        if (decimal.length() == 2 || req.getAmount().equals("0.0")) {
            request.setAmount(req.getAmount());
        } else {
            if (decimal.length() == 1) {
                request.setAmount(req.getAmount() + "0");
            } else if (decimal.length() == 0) {
                request.setAmount(req.getAmount() + (amt.endsWith(".") ? "00" : ".00"));
            }
        }
        request.setAccountType(req.getAccountType());
        request.setNote(req.getNote());

        // The payer amount is padded by its own decimals.
        if (payerDecimal.length() == 2 || req.getPayerAmount().equals("0.0")) {
            request.setPayerAmount(req.getPayerAmount());
        } else {
            if (payerDecimal.length() == 1) {
                request.setPayerAmount(req.getPayerAmount() + "0");
            } else if (payerDecimal.length() == 0) {
                request.setPayerAmount(req.getPayerAmount() + (req.getPayerAmount().endsWith(".") ? "00" : ".00"));
            }
        }
        request.setUpiTranlogId(req.getUpiTranlogId());
        request.setAadhaarCred(req.getAadhaarCred());
        request.setMandateCred(req.getMandateCred());
        request.setAction(req.getAction());

        request.setPreApproved(req.getPreApproved());
        request.setProfileId(AppHolder.profileId);
        request.setInitiationMode(req.getInitiationMode());
        request.setPurpose(req.getPurpose());
        RequestHelper.requestSender.sendCollectAuth("COLAUTH", subType, request, listener);
    }
}
