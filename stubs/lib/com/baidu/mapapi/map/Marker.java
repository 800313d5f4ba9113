// Stands in for the Baidu map SDK's Marker (com.baidu.mapapi.map), a map SDK no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A point on the map drawn with an icon; tapping it calls the map's OnMarkerClickListener.
 */
public class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;
    String title;

    Marker(BaiduMap map) {
        super(map);
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.redraw();
    }

    public String getTitle() {
        return title;
    }
}
