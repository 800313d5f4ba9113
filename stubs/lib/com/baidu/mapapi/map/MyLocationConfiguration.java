// Stands in for the Baidu map SDK's MyLocationConfiguration (com.baidu.mapapi.map), a map SDK no registry serves.
package com.baidu.mapapi.map;

/**
 * How the map shows "my location": the follow mode, whether the icon turns with the heading, and
 * the icon (null: a plain dot).
 */
public class MyLocationConfiguration {

    public enum LocationMode {
        /** The map stays where it is. */
        NORMAL,
        /** The map centres on each new position. */
        FOLLOWING,
        /** The map centres on each new position and the icon turns with the heading. */
        COMPASS
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode == null ? LocationMode.NORMAL : mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
