// Stands in for NoHttp's DBCacheStore (com.yanzhenjie.nohttp.cache), an HTTP client library no registry serves.
package com.yanzhenjie.nohttp.cache;

import android.content.Context;

/**
 * Response cache switch. This client keeps no response cache: the app switches it off, and every
 * request goes to the network.
 */
public class DBCacheStore {

    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        return this;
    }
}
