// Stands in for NoHttp's OnResponseListener (com.yanzhenjie.nohttp.rest), an HTTP client library no registry serves.
package com.yanzhenjie.nohttp.rest;

/**
 * Callbacks of a queued request, identified by the caller's what code: onStart, then onSucceed
 * (an HTTP answer arrived, whatever its status) or onFailed (no answer, see getException), then
 * onFinish.
 */
public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
