// Stands in for the Baidu map SDK's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode), a map SDK no registry serves.
package com.baidu.mapapi.search.geocode;

/**
 * The address found for a point; error is RESULT_NOT_FOUND (and the address null) when there is
 * none.
 */
public class ReverseGeoCodeResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public final ERRORNO error;
    private final String address;

    ReverseGeoCodeResult(ERRORNO error, String address) {
        this.error = error;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
