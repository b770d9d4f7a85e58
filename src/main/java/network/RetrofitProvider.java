/*
 * Builds and caches two Retrofit clients for the same API base URL, with the same interceptor and
 * converters but different timeouts. Each getter builds its client on the first call and returns
 * the cached instance afterwards. Plotline's base URL is therefore read once per client, and later
 * changes to it never reach a client that is already built. The scalars converter is registered
 * before Gson, and Retrofit tries factories in that order, so strings and primitives go through
 * scalars and other types fall through to Gson.
 */
package network;

import app.campaign.Plotline;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class RetrofitProvider {
    public static Retrofit shortTimeoutRetrofit;

    public static Retrofit getShortTimeoutRetrofit() {
        if (shortTimeoutRetrofit == null) {
            // Connect, write and read all time out after 30 seconds.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new RequestInterceptor())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            shortTimeoutRetrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(Plotline.getInstance().getApiBaseUrl())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return shortTimeoutRetrofit;
    }

    public static Retrofit longTimeoutRetrofit;

    public static Retrofit getLongTimeoutRetrofit() {
        if (longTimeoutRetrofit == null) {
            // Connect keeps the 30-second limit, while write and read allow 120 seconds (2 * 60).
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new RequestInterceptor())
                    .writeTimeout(2 * 60, TimeUnit.SECONDS)
                    .readTimeout(2 * 60, TimeUnit.SECONDS)
                    .build();
            longTimeoutRetrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(Plotline.getInstance().getApiBaseUrl())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return longTimeoutRetrofit;
    }
}
