// Stands in for NoHttp's NetworkError (com.yanzhenjie.nohttp.error), an HTTP client library no registry serves.
package com.yanzhenjie.nohttp.error;

/**
 * The device has no usable network connection, so the request was not sent.
 */
public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }
}
