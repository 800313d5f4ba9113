// Stands in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map), a map SDK no registry serves.
package com.baidu.mapapi.map;

/**
 * Description of something to put on the map with BaiduMap.addOverlay.
 */
public abstract class OverlayOptions {

    abstract Overlay createOverlay(BaiduMap map);
}
