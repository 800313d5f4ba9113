// Stands in for NoHttp (com.yanzhenjie.nohttp), an HTTP client library no registry serves.
package com.yanzhenjie.nohttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Entry point of the HTTP client: global settings (initialize) and synchronous execution of a
 * request (startRequestSync), which callers run on a worker thread.
 */
public class NoHttp {

    private static volatile Context sContext;
    private static volatile Config sConfig = new Config();

    public static void initialize(Context context, Config config) {
        sContext = context == null ? null : context.getApplicationContext();
        sConfig = config == null ? new Config() : config;
    }

    /**
     * Sends the request on the calling thread and waits for the answer. Never throws: a failure is
     * the response's exception (NetworkError without a connection, UnKnownHostError for an
     * unresolvable host, otherwise the I/O exception itself, e.g. SocketTimeoutException).
     */
    public static <T> Response<T> startRequestSync(Request<T> request) {
        Config config = sConfig;
        if (!isNetworkAvailable()) {
            Logger.d("No network: " + request.getRequestMethod() + " " + request.url());
            return new Response<>(-1, null, new NetworkError("The network is not available"));
        }
        int connectTimeout = request.getConnectTimeout() >= 0 ? request.getConnectTimeout() : config.connectTimeout;
        int readTimeout = request.getReadTimeout() >= 0 ? request.getReadTimeout() : config.readTimeout;
        return config.networkExecutor.execute(request, connectTimeout, readTimeout);
    }

    private static boolean isNetworkAvailable() {
        Context context = sContext;
        if (context == null) {
            return true;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return true;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (RuntimeException e) {
            // No permission to read the network state: try the request anyway.
            return true;
        }
    }

    /**
     * Global settings; each setter returns the Config for chaining.
     */
    public static class Config {

        int connectTimeout = 10 * 1000;
        int readTimeout = 10 * 1000;
        URLConnectionNetworkExecutor networkExecutor = new URLConnectionNetworkExecutor();

        /** Connect timeout in ms for requests that set none. */
        public Config setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /** Read timeout in ms for requests that set none. */
        public Config setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /** This client keeps no response cache (see DBCacheStore). */
        public Config setCacheStore(DBCacheStore cacheStore) {
            return this;
        }

        /** This client keeps no cookies (see DBCookieStore). */
        public Config setCookieStore(DBCookieStore cookieStore) {
            return this;
        }

        public Config setNetworkExecutor(URLConnectionNetworkExecutor networkExecutor) {
            if (networkExecutor != null) {
                this.networkExecutor = networkExecutor;
            }
            return this;
        }
    }
}
