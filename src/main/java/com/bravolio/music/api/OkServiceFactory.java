/*
 * Lazily builds one shared OkServiceCenter backed by Retrofit, Gson and an OkHttp client with
 * fixed timeouts plus auth and logging interceptors. The base URL comes from the system property
 * bravolio.api, falling back to a default, and is normalized to end in a slash.
 */
package com.bravolio.music.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OkServiceFactory {
    static final String URL_FOR_API = System.getProperty("bravolio.api", "http://api.example/song/");

    /**
     * Both timeouts are in seconds, applied through TimeUnit.SECONDS below.
     */
    static final int READ_TIMEOUT = 15;

    static final int CONNECT_TIMEOUT = 15;

    static OkServiceCenter mServiceCenter;

    private static OkHttpClient getOkHttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Keep the auth token and login responses out of the logs
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Interceptors run in the order added, so the logger sees each request after the
        // Authorization header has been set.
        return new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new BasicAuthInterceptor())
                .addInterceptor(loggingInterceptor)
                .build();
    }

    public static OkServiceCenter getInstance() {
        // The first call builds the service and caches it; later calls return that same instance.
        if (mServiceCenter == null) {
            mServiceCenter = new Retrofit.Builder()
                    .baseUrl(getBaseUrl(URL_FOR_API))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getOkHttpClient())
                    .build()
                    .create(OkServiceCenter.class);
        }
        return mServiceCenter;
    }

    private static String getBaseUrl(String baseUrl) {
        if (baseUrl != null && !baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl;
    }
}
