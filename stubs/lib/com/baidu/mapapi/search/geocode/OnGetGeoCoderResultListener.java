// Stands in for the Baidu map SDK's OnGetGeoCoderResultListener (com.baidu.mapapi.search.geocode), a map SDK no registry serves.
package com.baidu.mapapi.search.geocode;

/**
 * Receives the answer of GeoCoder.reverseGeoCode, on the main thread.
 */
public interface OnGetGeoCoderResultListener {

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
