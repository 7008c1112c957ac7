/*
 * OkHttp interceptor that, when the cached current user has a token, sends that token as the
 * Authorization header of every outgoing request; otherwise the request passes through untouched.
 * OkServiceFactory registers it before the logging interceptor.
 */
package com.bravolio.music.api;

import com.bravolio.music.cache.CacheCenter;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicAuthInterceptor implements Interceptor {


    public static final String username = "YOUR_USERNAME";

    public static final String password = "YOUR_PASSWORD";

    public static final String credentials = Credentials.basic(username, password);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request;
        // Both checks are needed because there may be no cached user yet, or a user without a
        // token; header() replaces any Authorization value already on the request instead of
        // adding a second one.
        if (CacheCenter.getCurrentUser() != null && CacheCenter.getCurrentUser().getToken() != null) {
            request = chain.request()
                    .newBuilder()
                    .header("Authorization", CacheCenter.getCurrentUser().getToken())
                    .build();
        } else {
            request = chain.request();
        }
        return chain.proceed(request);
    }
}
