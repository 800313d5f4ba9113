// Stands in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map), a map SDK no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change of the map's status: a new centre and/or zoom, or a zoom step. Made by
 * MapStatusUpdateFactory.
 */
public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoom;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus current, float minZoom, float maxZoom) {
        LatLng t = target != null ? target : current.target;
        float z = Float.isNaN(zoom) ? current.zoom : zoom;
        z += zoomBy;
        return new MapStatus(t, Math.max(minZoom, Math.min(maxZoom, z)));
    }
}
