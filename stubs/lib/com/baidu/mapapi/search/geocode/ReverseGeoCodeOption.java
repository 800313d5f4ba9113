// Stands in for the Baidu map SDK's ReverseGeoCodeOption (com.baidu.mapapi.search.geocode), a map SDK no registry serves.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * The point whose address is asked for.
 */
public class ReverseGeoCodeOption {

    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
