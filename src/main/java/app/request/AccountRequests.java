/*
 * Builds and sends the account-linking calls. Each method turns a request model into a USDKRequest
 * through AppHolder.buildRequest and copies the fields that call needs. It then passes the
 * request, with the fixed type header "ADDACC", the caller's subType and the listener, to
 * RequestHelper.requestSender. Replies reach the listener through the sender, not as return
 * values. A sequence number from the model is copied only when it is non-null, except in
 * registerMobileNumber, which takes it from DorvoZoManager.
 */
package app.request;

import app.dorvozo.DorvoZoManager;
import com.cyralia.ralsatec.RequestModels.CheckAvailabilityReq;
import com.cyralia.ralsatec.RequestModels.GenerateOTPReq;
import com.cyralia.ralsatec.RequestModels.ListAccounsReq;
import com.cyralia.ralsatec.RequestModels.ListKeysReq;
import com.cyralia.ralsatec.RequestModels.RegisterMobileNumberReq;
import com.cyralia.ralsatec.RequestModels.StoreAccountDetailsReq;
import com.cyralia.ralsatec.RequestModels.USDKRequest;
import core.AppHolder;
import payment.PaymentCrypto;
import ralsatec.api.ResponseHandler;

/**
 * All Account related requests are post to API through this class.
 * REQ body for each API should be send through their respective classes
 */

public class AccountRequests {
    /**
     * Holds the last request built by any method of this instance. It is null until the first
     * call, and every call replaces it.
     */
    public USDKRequest request = null;

    public AccountRequests() {
    }

    public void checkAvailability(CheckAvailabilityReq req, String subType, ResponseHandler listener) {
        request = AppHolder.buildRequest(req);
        // A null sequence number is skipped, so the request keeps whatever buildRequest put there;
        // the same rule is used in generateOtp, listAccounts and storeAccountDetails.
        if (req.getSeqNo() != null) {
            request.setSeqNo(req.getSeqNo());
        }
        request.setVirtualAddress(req.getVa());
        RequestHelper.requestSender.sendCheckAvailability("ADDACC", subType, request, listener);
    }

    public void generateOtp(GenerateOTPReq req, String subType, ResponseHandler listener) {
        request = AppHolder.buildRequest(req);
        request.setAccountProvider(req.getAccountProvider());
        request.setIfsc(req.getIfsc());
        // The account number sent is the model's reference number, not a raw account number.
        request.setAccountNumber(req.getAccRefNumber());
        request.setPayerName(req.getPayerName());
        request.setPayerVa(req.getPayerVa());
        if (req.getSeqNo() != null) {
            request.setSeqNo(req.getSeqNo());
        }
        // The Aadhaar fields are added only when type is exactly "AADHAAR" (case-sensitive). A
        // null type or any other value sends the bank fields alone.
        if (req.getType() != null) {
            if (req.getType().equals("AADHAAR")) {
                request.setAadhaarOtpTxnId(req.getAadhaarOtpTxnId());
                // The OTP transaction timestamp is created here at send time, not taken from req.
                request.setAadhaarOtpTxnTs(PaymentCrypto.currentTimestamp());
                request.setGenerateOtpSubtype("BANK-UIDAI");
                request.setAadhaarNum(req.getAadhaarNo());
            }
        }

        RequestHelper.requestSender.sendGenerateOtp("ADDACC", subType, request, listener);
    }

    public void listAccounts(ListAccounsReq req, String subType, ResponseHandler listener) {
        request = AppHolder.buildRequest(req);
        request.setAccountProvider(req.getAccountProvider());
        request.setPayerName(req.getPayerName());
        request.setLinkType(req.getLinkType());
        request.setAadhaarConsent(req.getAadharrConsent());
        if (req.getSeqNo() != null) {
            request.setSeqNo(req.getSeqNo());
        }
        request.setAccountFlag(req.getAccountFlag());
        RequestHelper.requestSender.sendListAccounts("ADDACC", subType, request, listener);
    }

    public void listKeys(ListKeysReq req, String subType, ResponseHandler listener) {
        request = AppHolder.buildRequest(req);
        // Only the fields that buildRequest fills are sent; nothing else is copied from req.
        RequestHelper.requestSender.sendListKeys("ADDACC", subType, request, listener);
    }

    /**
     * The sequence number always comes from DorvoZoManager.currentSeqNo. Any sequence number on
     * req is ignored.
     */
    public void registerMobileNumber(RegisterMobileNumberReq req, String subType, ResponseHandler listener) {
        request = AppHolder.buildRequest(req);
        request.setSeqNo(DorvoZoManager.currentSeqNo);
        request.setAccountProvider(req.getAccountProvider());
        request.setOtp(req.getOtp());
        request.setAccountNumber(req.getAccountNumber());
        request.setMpin(req.getMpin());
        request.setProfileId(AppHolder.profileId);
        request.setVirtualAddress(req.getVa());
        request.setIfsc(req.getIfsc());
        request.setNote(req.getNote());
        request.setName(req.getName());
        request.setAccountType(req.getAccountType());
        request.setDefaultDebit(req.getDefaultDebit());
        request.setDefaultCredit(req.getDefaultCredit());
        // The action flag is fixed to "R" for every registration sent from here.
        request.setActionFlag("R");
        // A null type and any type other than "AADHAAR" both take the card path: ATM PIN, card
        // digits and expiry date. Only "AADHAAR" sends the Aadhaar number, read from
        // getAadhaar_otp, together with the OTP transaction id and a fresh timestamp.
        if (req.getType() != null) {
            if (req.getType().equals("AADHAAR")) {
                request.setAadhaarNo(req.getAadhaar_otp());
                request.setAadhaarOtpTxnId(req.getAadhaarOtpTxnId());
                request.setAadhaarOtpTxnTs(PaymentCrypto.currentTimestamp());
            } else {
                request.setAtmPin(req.getAtmpin());
                request.setCardDigits(req.getCardDigits());
                request.setExpiryDate(req.getExpiryDate());
            }
        } else {
            request.setAtmPin(req.getAtmpin());
            request.setCardDigits(req.getCardDigits());
            request.setExpiryDate(req.getExpiryDate());
        }
        RequestHelper.requestSender.sendRegisterMobileNumber("ADDACC", subType, request, listener);
    }

    public void storeAccountDetails(StoreAccountDetailsReq req, String subType, ResponseHandler listener) {
        request = AppHolder.buildRequest(req);
        request.setAccountProvider(req.getAccountProvider());
        request.setIfsc(req.getIfsc());
        request.setAccountNumber(req.getAccRefNumber());
        request.setVirtualAddress(req.getVa());
        request.setAccountType(req.getAccountType());
        // The profile id is read from the shared AppHolder state, not from req, so whatever
        // AppHolder.profileId holds at call time is sent.
        request.setProfileId(AppHolder.profileId);
        request.setName(req.getName());
        request.setDefaultDebit(req.getDefaultDebit());
        request.setDefaultCredit(req.getDefaultCredit());
        if (req.getSeqNo() != null) {
            request.setSeqNo(req.getSeqNo());
        }
        RequestHelper.requestSender.sendStoreAccountDetails("ADDACC", subType, request, listener);

    }
}
