/*
 * A Retrofit interface. Each method returns a Call that sends nothing until it is executed or
 * enqueued, and the reply body must be read and closed by the caller. Paths without a leading
 * slash resolve against the base URL. The headers map is added to each request as it is passed in,
 * so the caller controls its content per call.
 */
package network;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * The engagement server's API, relative to the SDK's base URL. Every call but uploadFile carries
 * ApiCalls.buildCommonParams as headers and a JSON body; every reply is read as raw text.
 */
public interface ApiService {
    @POST("init")
    Call<ResponseBody> init(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("events")
    Call<ResponseBody> sendEvents(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("events/register")
    Call<ResponseBody> registerEventTrigger(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("attributes/register")
    Call<ResponseBody> updateAttributes(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("feature-flags")
    Call<ResponseBody> updateFeatureFlags(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("campaigns/fetch")
    Call<ResponseBody> fetchCampaigns(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("campaigns/action")
    Call<ResponseBody> sendCampaignAction(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("studies/answer")
    Call<ResponseBody> submitStudyAnswer(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("push/token")
    Call<ResponseBody> registerPushToken(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("push/permission")
    Call<ResponseBody> sendPermissionStatus(@HeaderMap Map<String, String> headers, @Body String body);

    @POST("page-capture/remove-user")
    Call<ResponseBody> removePageCaptureUser(@HeaderMap Map<String, String> headers, @Body String body);

    /**
     * Apart from the common header map, this call sends the page name in its own page-name header.
     */
    @POST("pages/upload-url")
    Call<ResponseBody> requestUploadUrl(@HeaderMap Map<String, String> headers, @Header("page-name") String pageName, @Body String body);

    @PUT
    Call<ResponseBody> uploadFile(@Url String url, @Body RequestBody file);

    @POST("pages")
    Call<ResponseBody> registerPage(@HeaderMap Map<String, String> headers, @Body String body);
}
