// Stands in for the Baidu map SDK's Overlay (com.baidu.mapapi.map), a map SDK no registry serves.
package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * Something shown on a map.
 */
public abstract class Overlay {

    final BaiduMap map;
    private Bundle extraInfo;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /** Takes it off the map. */
    public void remove() {
        map.removeOverlay(this);
    }
}
