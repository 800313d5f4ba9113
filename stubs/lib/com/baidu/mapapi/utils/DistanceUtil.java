// Stands in for the Baidu map SDK's DistanceUtil (com.baidu.mapapi.utils), a map SDK no registry serves.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Great-circle distance between two points (haversine formula on a sphere of the earth's mean
 * radius).
 */
public class DistanceUtil {

    private static final double EARTH_RADIUS_M = 6371008.8;

    /** Distance in metres, or -1 when a point is missing. */
    public static double getDistance(LatLng p1, LatLng p2) {
        if (p1 == null || p2 == null) {
            return -1;
        }
        double lat1 = Math.toRadians(p1.latitude);
        double lat2 = Math.toRadians(p2.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(p2.longitude - p1.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
