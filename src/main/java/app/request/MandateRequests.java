/*
 * Builds mandate requests and sends both kinds with the type header "MNGMAND" through
 * RequestHelper.requestSender. manageMandate copies the mandate, merchant and payer/payee fields
 * from a ManageMandateReq, normalises the amount to two decimals, and sets the sequence number
 * straight from req. managePendingMandates sends a shorter request for an existing mandate,
 * identified by its UMN, with a newly generated sequence number. Each call overwrites the public
 * request field.
 */
package app.request;

import app.dorvozo.DorvoZoManager;
import com.cyralia.ralsatec.RequestModels.ManageMandateReq;
import com.cyralia.ralsatec.RequestModels.ManagePendingMandatesReq;
import com.cyralia.ralsatec.RequestModels.USDKRequest;
import core.AppHolder;
import log.LogBuilder;
import ralsatec.api.ResponseHandler;

/**
 * All Mandate related requests are post to API through this class
 * REQ body for each API should be send through their respective classes.
 */
public class MandateRequests {
    public USDKRequest request = null;

    public MandateRequests() {
    }

    public void manageMandate(ManageMandateReq req, String subType, ResponseHandler listener) {
        request = AppHolder.buildRequest(req);
        request.setPreApproved(req.getPreApproved());
        request.setPayerVa(req.getPayerVa());
        request.setPayeeVa(req.getPayeeVa());
        request.setPayerName(req.getPayerName());
        request.setPayeeName(req.getPayeeName());
        request.setAction(req.getAction());
        request.setMode(req.getMode());
        request.setIfsc(req.getIfsc());

        // A non-null reference number takes precedence over the plain account number, and
        // whichever one is used is also passed to LogBuilder.
        if (req.getAccRefNumber() != null) {
            LogBuilder.builder("manageMandate: ").append(req.getAccRefNumber());
            request.setAccountNumber(req.getAccRefNumber());
        } else {
            request.setAccountNumber(req.getAccountNumber());
            LogBuilder.builder("manageMandate: ").append(req.getAccountNumber());

        }

        request.setAccountProvider(req.getAccountProvider());
        // decimal stays empty when the amount has no dot, which selects the ".00" case below.
        String decimal = "";
        String amt = req.getAmount();
        // A trailing dot such as "250." leaves decimal empty. A null amount throws at contains.
        if (amt.contains(".")) {
            // The -1 limit keeps a trailing empty piece, so amtSplit[1] exists even when nothing
            // follows the dot.
            String[] amtSplit = amt.split("\\.", -1);
            decimal = amtSplit[1];
        }
        // pad the amount to two decimal places
        if (decimal.length() == 2 || req.getAmount().equals("0.0")) {
            request.setAmount(req.getAmount());
        } else {
            if (decimal.length() == 1) {
                request.setAmount(req.getAmount() + "0");
            } else if (decimal.length() == 0) {
                request.setAmount(req.getAmount() + (amt.endsWith(".") ? "00" : ".00"));
            }
        }

        request.setAmountRule(req.getAmountRule());
        request.setNote(req.getNote());
        request.setMandateName(req.getMandateName());
        request.setStartDate(req.getStartDate());
        request.setEndDate(req.getEndDate());
        request.setFrequency(req.getFrequency());
        request.setDebitDay(req.getDebitDay());
        request.setDebitRule(req.getDebitRule());
        request.setMpin(req.getMpin());
        request.setMessageType(req.getMessageType());
        request.setNotifyFlag(req.getNotifyFlag());
        request.setRevokeable(req.getRevokeable());
        request.setShareToPayee(req.getShareToPayee());
        request.setBlockFund(req.getBlockFund());
        request.setExpireAfter(req.getExpireAfter());
        request.setUmn(req.getUmn());

        request.setPayeeName(req.getPayeeName());
        request.setPayerName(req.getPayerName());
        request.setMandateNickName(req.getMandateNickName());
        request.setPurpose(req.getPurpose());
        request.setMcc(req.getMcc());
        request.setMessageType(req.getMessageType());
        request.setMerchantType(req.getMerchantType());
        request.setMid(req.getMid());
        request.setMsId(req.getMsid());
        request.setMtId(req.getMtid());
        request.setBrand(req.getBrand());
        request.setLegal(req.getLegal());
        request.setFranchise(req.getFranchise());
        request.setOwnershipType(req.getOwnershipType());
        request.setCustomerType(req.getCustomerType());
        request.setRefId(req.getRefId());

        // Unlike the other builders in this package, this sets a null sequence number from req as
        // it is instead of skipping it.
        request.setSeqNo(req.getSeqNo());
        // The profile id comes from the shared AppHolder state at call time.
        request.setProfileId(AppHolder.profileId);
        request.setInitiationMode(req.getInitiationMode());
        RequestHelper.requestSender.sendManageMandate("MNGMAND", subType, request, listener);

    }

    /**
     * The sequence number always comes from DorvoZoManager.generateSeqNo(), whatever req holds.
     * The account number comes only from the reference number.
     */
    public void managePendingMandates(ManagePendingMandatesReq req, String subType, ResponseHandler listener) {
        request = AppHolder.buildRequest(req);
        request.setSeqNo(DorvoZoManager.generateSeqNo());
        request.setPreApproved(req.getPreApproved());
        request.setPayerVa(req.getPayerVa());
        request.setPayeeVa(req.getPayeeVa());
        request.setIfsc(req.getIfsc());
        request.setAccountNumber(req.getAccRefNumber());
        request.setAccountProvider(req.getAccountProvider());
        request.setMpin(req.getMpin());
        request.setMessageType(req.getMessageType());
        request.setUmn(req.getUmn());
        request.setAction(req.getAction());
        request.setProfileId(AppHolder.profileId);
        request.setMandateNickName(req.getMandateNickName());
        request.setInitiationMode(req.getInitiationMode());
        // The model's purpose is sent as the purpose code.
        request.setPurposeCode(req.getPurpose());
        request.setUpiTxnId(req.getUpiTxnId());
        RequestHelper.requestSender.sendManagePendingMandates("MNGMAND", subType, request, listener);
    }

}
