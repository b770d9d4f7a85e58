/*
 * Declares the remote API's POST endpoints as Retrofit calls, each yielding a USDKResponse. A
 * Retrofit instance creates the implementation, and no request is sent until the returned Call is
 * executed or enqueued. Every method has the same signature, so only the path tells the server
 * which operation to run. How the request model is written depends on the converters of the
 * Retrofit instance used. With RetrofitProvider's setup that is Gson, since the scalars converter
 * handles only strings, primitives and their boxed types.
 */
package ralsatec.api;

import com.cyralia.ralsatec.Models.USDKResponse;
import com.cyralia.ralsatec.RequestModels.RalsaTecRequestModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit endpoints. Every call POSTs an RalsaTecRequestModel as the body and sends the key in
 * the apiKey header. Paths have no leading slash, so they resolve under the base URL's own path
 * rather than replacing it.
 */
public interface ApiService {

    /**
     * The apiKey argument becomes a header on each call, and Retrofit leaves the header out when
     * the value is null.
     */
    @POST("ValidateAddress")
    Call<USDKResponse> validateAddress(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("RegisterMobileNumber")
    Call<USDKResponse> registerMobileNumber(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("StoreAccountDetails")
    Call<USDKResponse> storeAccountDetails(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("ListAccounts")
    Call<USDKResponse> listAccounts(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("BalanceEnquiry")
    Call<USDKResponse> balanceEnquiry(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("GetDorvoZoDetails")
    Call<USDKResponse> getDorvoZoDetails(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("ListKeys")
    Call<USDKResponse> listKeys(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    /**
     * Posts to CommonPayRequest. commonPayRequestAlt, commonPayRequestBackup and
     * commonPayRequestFallback post to this same path with the same parameters, so a call through
     * any of the four looks the same on the wire.
     */
    @POST("CommonPayRequest")
    Call<USDKResponse> commonPayRequest(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );
    /**
     * Same path, body type and header as commonPayRequest.
     */
    @POST("CommonPayRequest")
    Call<USDKResponse> commonPayRequestAlt(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("TransactionStatus")
    Call<USDKResponse> transactionStatus(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    /**
     * The slash inside this relative path makes two segments, Approve and then
     * Rejectpendingmandates, both resolved under the base URL's path.
     */
    @POST("Approve/Rejectpendingmandates")
    Call<USDKResponse> approveRejectPendingMandates(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("DeviceBinding")
    Call<USDKResponse> deviceBinding(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("CollectAuth")
    Call<USDKResponse> collectAuth(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("VirtualAddressAvailability")
    Call<USDKResponse> virtualAddressAvailability(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    /**
     * Same path, body type and header as commonPayRequest.
     */
    @POST("CommonPayRequest")
    Call<USDKResponse> commonPayRequestBackup(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("GetToken")
    Call<USDKResponse> getToken(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("GenerateOTP")
    Call<USDKResponse> generateOtp(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("GetProfileDetails")
    Call<USDKResponse> getProfileDetails(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("ChangeMPIN")
    Call<USDKResponse> changeMpin(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("ManageInternationalTransaction")
    Call<USDKResponse> manageInternationalTransaction(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("GetProfileID")
    Call<USDKResponse> getProfileId(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    @POST("ManageMandate")
    Call<USDKResponse> manageMandate(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

    /**
     * Same path, body type and header as commonPayRequest, the fourth method mapped to it.
     */
    @POST("CommonPayRequest")
    Call<USDKResponse> commonPayRequestFallback(
            @Body RalsaTecRequestModel requestModel,
            @Header("apiKey") String apiKey
    );

}
