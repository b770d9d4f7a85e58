/*
 * Sends UPI requests to a remote server through Retrofit. Each public send method picks one
 * ApiService endpoint and hands it to send. send serializes the request once with
 * RequestHelper.gson, passes the plain JSON to RequestHelper.sendFiltered, encrypts the same JSON
 * and enqueues the call. One ApiService is cached by api() and shared by all calls; it is rebuilt
 * whenever the base URL property changes. Every reply is delivered through a UsdkResponseCallback
 * built from the caller's ResponseHandler, the original request and the subtype.
 */
package app.ralsatec.callback;

import android.os.Handler;
import android.os.Looper;

import com.cyralia.ralsatec.Models.USDKResponse;
import com.cyralia.ralsatec.RequestModels.RalsaTecRequestModel;
import com.cyralia.ralsatec.RequestModels.USDKRequest;

import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import app.request.RequestHelper;
import core.AppHolder;
import okhttp3.OkHttpClient;
import payment.PaymentCrypto;
import ralsatec.api.ApiService;
import ralsatec.api.ResponseHandler;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the UPI server. Every request is sent AES-encrypted in a RalsaTecRequestModel
 * with the app key in the apiKey header, and its reply goes to a UsdkResponseCallback on the main
 * thread. The server's base URL is the setting {@value #BASE_URL_SETTING}.
 */
public class UpiApiClient implements UpiApiBase {
    /**
     * System property key that api() reads on every call, so changing the property redirects the
     * next request without restarting the client.
     */
    public static final String BASE_URL_SETTING = "upi.base.url";

    /**
     * The URL the cached api was built for, kept only to detect a change of the property.
     */
    private String baseUrl;
    /**
     * Null until the first call to api(); afterwards always matches baseUrl.
     */
    private ApiService api;

    /** The service for the base URL set now; built again when the setting changes. */
    public synchronized ApiService api() {
        // Read on each call rather than once, so a new value set between requests takes effect on
        // the next request.
        String url = System.getProperty(BASE_URL_SETTING);
        // Rebuilds on the first use or when the URL differs from the one cached. For example,
        // switching the property from ".../v1" to ".../v2" creates a new client and service on the
        // next call, while repeated calls with the same URL reuse the instance.
        if (api == null || !url.equals(baseUrl)) {
            // Connect, read and write timeouts are each 30 seconds, so a stalled server fails a
            // call after at most that long per phase.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            // Retrofit requires a base URL ending in "/", so ".../api" becomes ".../api/" and an
            // already terminated URL is used unchanged. The callback executor posts every result
            // onto the main looper, so UsdkResponseCallback and the listeners it calls run on the
            // UI thread.
            api = new Retrofit.Builder()
                    .baseUrl(url.endsWith("/") ? url : url + "/")
                    .client(client)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(GsonConverterFactory.create(RequestHelper.gson))
                    .build()
                    .create(ApiService.class);
            // Stored only after the build succeeds, so an exception during the build leaves the
            // previous URL and service in place.
            baseUrl = url;
        }
        // The method is synchronized, so concurrent callers never build two services for the same
        // URL.
        return api;
    }

    /**
     * Shared path for every endpoint. The ENDPOINT function receives the encrypted body and
     * AppHolder.appKey and returns the Retrofit call to enqueue. The call runs asynchronously and
     * this method returns before any reply arrives.
     */
    @SuppressWarnings("unchecked")
    public void send(String typeHeader, String subType, USDKRequest request, ResponseHandler listener,
                     BiFunction<RalsaTecRequestModel, String, Call<USDKResponse>> endpoint) {
        String json = RequestHelper.gson.toJson(request);
        // Receives the unencrypted JSON together with the type header and subtype, before
        // encryption.
        RequestHelper.sendFiltered(typeHeader, subType, json);
        // Encrypts the same JSON string that was passed on above, so both describe identical
        // content.
        RalsaTecRequestModel body = new RalsaTecRequestModel(PaymentCrypto.encryptAes(json));
        // enqueue does not block; success and failure both go to UsdkResponseCallback, which holds
        // the listener, the original request and the subtype.
        endpoint.apply(body, AppHolder.appKey).enqueue(new UsdkResponseCallback(listener, request, subType));
    }

    @Override
    public void sendCheckAvailability(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        // api() runs when the method reference is bound, so each request checks the base URL
        // before it is sent.
        send(typeHeader, subType, request, listener, api()::virtualAddressAvailability);
    }

    @Override
    public void sendGenerateOtp(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::generateOtp);
    }

    @Override
    public void sendListAccounts(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::listAccounts);
    }

    @Override
    public void sendListKeys(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::listKeys);
    }

    @Override
    public void sendStoreAccountDetails(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::storeAccountDetails);
    }

    @Override
    public void sendCheckBalance(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::balanceEnquiry);
    }

    @Override
    public void sendCollectAuth(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::collectAuth);
    }

    @Override
    public void sendBindDevice(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::deviceBinding);
    }

    @Override
    public void sendGetToken(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::getToken);
    }

    @Override
    public void sendManageInternationalTransaction(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::manageInternationalTransaction);
    }

    @Override
    public void sendManageMandate(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::manageMandate);
    }

    @Override
    public void sendManagePendingMandates(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::approveRejectPendingMandates);
    }

    @Override
    public void sendChangeMpinRequest(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::changeMpin);
    }

    @Override
    public void sendPayToGlobalAddress(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        // The five payment variants all post to commonPayRequest; they differ only in the headers,
        // subtype and request content the caller supplies.
        send(typeHeader, subType, request, listener, api()::commonPayRequest);
    }

    @Override
    public void sendPayToMerchantVpa(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::commonPayRequest);
    }

    @Override
    public void sendPayToSelfAccount(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::commonPayRequest);
    }

    @Override
    public void sendPayToVirtualAccount(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::commonPayRequest);
    }

    @Override
    public void sendPayToMerchantQr(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::commonPayRequest);
    }

    @Override
    public void sendValidateVirtualAddress(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        // Address validation has its own endpoint, separate from the availability check above.
        send(typeHeader, subType, request, listener, api()::validateAddress);
    }

    @Override
    public void sendGetProfileDetails(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::getProfileDetails);
    }

    @Override
    public void sendGetProfileId(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::getProfileId);
    }

    @Override
    public void sendRegisterMobileNumber(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        send(typeHeader, subType, request, listener, api()::registerMobileNumber);
    }

    @Override
    public void sendGetDorvoZoDetails(String typeHeader, String subType, USDKRequest request, ResponseHandler listener) {
        // Like the other methods, this one only chooses the endpoint; encryption and dispatch come
        // from send.
        send(typeHeader, subType, request, listener, api()::getDorvoZoDetails);
    }
}
