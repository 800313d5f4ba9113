// Stands in for NoHttp's UnKnownHostError (com.yanzhenjie.nohttp.error), an HTTP client library no registry serves.
package com.yanzhenjie.nohttp.error;

/**
 * The host name of the request could not be resolved.
 */
public class UnKnownHostError extends Exception {

    public UnKnownHostError(String message, Throwable cause) {
        super(message, cause);
    }
}
