package app.ralsatec.callback;

import com.cyralia.ralsatec.RequestModels.USDKRequest;

import ralsatec.api.ResponseHandler;

/**
 * Sends the UPI SDK's requests. Each method takes the type header, the request code that the
 * response will carry, the request and the handler of its response; the comment names the endpoint.
 */
public interface UpiApiBase {
    /** VirtualAddressAvailability (AccountRequests.checkAvailability) */
    void sendCheckAvailability(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** GenerateOTP (AccountRequests.generateOtp) */
    void sendGenerateOtp(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** ListAccounts (AccountRequests.listAccounts) */
    void sendListAccounts(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** ListKeys (AccountRequests.listKeys) */
    void sendListKeys(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** StoreAccountDetails (AccountRequests.storeAccountDetails) */
    void sendStoreAccountDetails(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** BalanceEnquiry (BalanceRequest.checkBalance) */
    void sendCheckBalance(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** CollectAuth (CollectAuthRequest.collectAuth) */
    void sendCollectAuth(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** DeviceBinding (DeviceBindingRequests.bindDevice) */
    void sendBindDevice(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** GetToken (DeviceBindingRequests.getToken) */
    void sendGetToken(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** ManageInternationalTransaction (InternationalTransactionRequest) */
    void sendManageInternationalTransaction(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** ManageMandate (MandateRequests.manageMandate) */
    void sendManageMandate(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** Approve/Rejectpendingmandates (MandateRequests.managePendingMandates) */
    void sendManagePendingMandates(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** ChangeMPIN (MpinChangeRequest.changeMpin) */
    void sendChangeMpinRequest(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** CommonPayRequest (PaymentRequests.payToGlobalAddress) */
    void sendPayToGlobalAddress(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** CommonPayRequest (PaymentRequests.payToMerchantVpa) */
    void sendPayToMerchantVpa(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** CommonPayRequest (PaymentRequests.payToSelfAccount) */
    void sendPayToSelfAccount(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** CommonPayRequest (PaymentRequests.payToVirtualAccount) */
    void sendPayToVirtualAccount(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** CommonPayRequest (PaymentRequests.payToMerchantQr) */
    void sendPayToMerchantQr(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** ValidateAddress (PaymentRequests.validateVirtualAddress) */
    void sendValidateVirtualAddress(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** GetProfileDetails (ProfileRequests.getProfileDetails) */
    void sendGetProfileDetails(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** GetProfileID (ProfileRequests.getProfileId) */
    void sendGetProfileId(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** RegisterMobileNumber (AccountRequests and RegisterMobileRequests.registerMobileNumber) */
    void sendRegisterMobileNumber(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** GetDorvoZoDetails (GetDorvoZoDetails.statusCheck) */
    void sendGetDorvoZoDetails(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);
}
