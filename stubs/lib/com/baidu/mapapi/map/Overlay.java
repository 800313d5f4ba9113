// Stands in for the Baidu map SDK's Overlay (com.baidu.mapapi.map), a map SDK no registry serves.
package com.baidu.mapapi.map;

/**
 * Something shown on a map.
 */
public abstract class Overlay {

    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }
}
