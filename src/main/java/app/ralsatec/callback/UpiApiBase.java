package app.ralsatec.callback;

import com.cyralia.ralsatec.RequestModels.USDKRequest;

import ralsatec.api.ResponseHandler;

/**
 * Sends the UPI SDK's requests. Each method takes the type header, the request code that the
 * response will carry, the request and the handler of its response; the comment names the endpoint.
 */
public interface UpiApiBase {
    /** VirtualAddressAvailability (AccountRequests.checkAvailability) */
    void sendCollectStatusRequest(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** GenerateOTP (AccountRequests.generateOtp) */
    void sendAddAccountRequest(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** ListAccounts (AccountRequests.listAccounts) */
    void sendDeviceBindRequest(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** ListKeys (AccountRequests.listKeys) */
    void sendKeyExchangeRequest(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** RegisterMobileNumber (AccountRequests.registerMobileNumber) */
    void sendBalanceRequest(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** StoreAccountDetails (AccountRequests.storeAccountDetails) */
    void sendCreditRequest(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** BalanceEnquiry (BalanceRequest.checkBalance) */
    void sendRefundRequest(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** CollectAuth (CollectAuthRequest.collectAuth) */
    void sendTransactionHistory(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** DeviceBinding (DeviceBindingRequests.bindDevice) */
    void sendSetMpinRequest(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** GetToken (DeviceBindingRequests.getToken) */
    void sendBeneficiaryRequest(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** ManageInternationalTransaction (InternationalTransactionRequest) */
    void sendOtpRequest(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** ManageMandate (MandateRequests.manageMandate) */
    void sendResendOtpRequest(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** Approve/Rejectpendingmandates (MandateRequests.managePendingMandates) */
    void sendAuthRequest(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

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

    /** RegisterMobileNumber (RegisterMobileRequests.registerMobileNumber) */
    void sendRegisterMobileNumber(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);

    /** GetDorvoZoDetails (GetDorvoZoDetails.statusCheck) */
    void sendGetDorvoZoDetails(String typeHeader, String subType, USDKRequest request, ResponseHandler listener);
}
