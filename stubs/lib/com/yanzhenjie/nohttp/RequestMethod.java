// Stands in for NoHttp's RequestMethod (com.yanzhenjie.nohttp), an HTTP client library no registry serves.
package com.yanzhenjie.nohttp;

/**
 * HTTP method of a request. GET is the default of a new request.
 */
public enum RequestMethod {
    GET,
    POST;

    /** Whether the method carries its parameters in a body rather than in the query string. */
    boolean allowBody() {
        return this == POST;
    }
}
