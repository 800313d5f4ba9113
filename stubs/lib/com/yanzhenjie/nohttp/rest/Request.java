// Stands in for NoHttp's Request (com.yanzhenjie.nohttp.rest), an HTTP client library no registry serves.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request: url, method, parameters in the order added (a key added twice is sent twice),
 * optional File parts, timeouts that override the global ones, and a cancel sign. Run it with
 * NoHttp.startRequestSync.
 */
public abstract class Request<T> {

    private final String url;
    private final RequestMethod method;
    private final List<Map.Entry<String, Object>> params = new ArrayList<>();
    private boolean multipartFormEnable;
    private int connectTimeout = -1;
    private int readTimeout = -1;
    private Object cancelSign;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method == null ? RequestMethod.GET : method;
    }

    /** Turns the bytes of the answer into the result type. */
    public abstract T parseResponse(byte[] body, String contentType);

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public Request<T> add(String key, String value) {
        params.add(new AbstractMap.SimpleEntry<String, Object>(key, value == null ? "" : value));
        return this;
    }

    public Request<T> add(String key, int value) {
        return add(key, Integer.toString(value));
    }

    public Request<T> add(String key, boolean value) {
        return add(key, Boolean.toString(value));
    }

    /** Adds a file part; a request holding a file is always sent as a multipart form. */
    public Request<T> add(String key, File file) {
        params.add(new AbstractMap.SimpleEntry<String, Object>(key, file));
        return this;
    }

    public List<Map.Entry<String, Object>> getParams() {
        return params;
    }

    public void setMultipartFormEnable(boolean enable) {
        this.multipartFormEnable = enable;
    }

    public boolean isMultipartFormEnable() {
        if (multipartFormEnable) {
            return true;
        }
        for (Map.Entry<String, Object> e : params) {
            if (e.getValue() instanceof File) {
                return true;
            }
        }
        return false;
    }

    /** Connect timeout in ms for this request; the global one from NoHttp.Config applies when unset. */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /** Read timeout in ms for this request; the global one from NoHttp.Config applies when unset. */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setCancelSign(Object sign) {
        this.cancelSign = sign;
    }

    /** Cancels the request: a request not yet sent is not sent, and a running one is disconnected. */
    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    /** Cancels the request when it carries the given sign. */
    public void cancelBySign(Object sign) {
        if (cancelSign != null && cancelSign == sign) {
            cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** The executor registers the open connection here, so cancel() can cut it. */
    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
        if (connection != null && canceled) {
            connection.disconnect();
        }
    }
}
