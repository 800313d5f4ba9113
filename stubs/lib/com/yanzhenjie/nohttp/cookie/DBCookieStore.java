// Stands in for NoHttp's DBCookieStore (com.yanzhenjie.nohttp.cookie), an HTTP client library no registry serves.
package com.yanzhenjie.nohttp.cookie;

import android.content.Context;

/**
 * Cookie persistence switch. This client keeps no cookies: the app switches them off, so no
 * request carries a cookie from an earlier answer.
 */
public class DBCookieStore {

    public DBCookieStore(Context context) {
    }

    public DBCookieStore setEnable(boolean enable) {
        return this;
    }
}
