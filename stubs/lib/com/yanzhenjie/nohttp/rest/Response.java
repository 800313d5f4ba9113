// Stands in for NoHttp's Response (com.yanzhenjie.nohttp.rest), an HTTP client library no registry serves.
package com.yanzhenjie.nohttp.rest;

/**
 * Outcome of one request: the HTTP status and parsed body when an answer arrived, or the exception
 * that stopped it (status -1, no body).
 */
public class Response<T> {

    private final int responseCode;
    private final T result;
    private final Exception exception;

    public Response(int responseCode, T result, Exception exception) {
        this.responseCode = responseCode;
        this.result = result;
        this.exception = exception;
    }

    public int responseCode() {
        return responseCode;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /** True when the request ran without an exception and the server answered with a 2xx status. */
    public boolean isSucceed() {
        return exception == null && responseCode >= 200 && responseCode < 300;
    }
}
