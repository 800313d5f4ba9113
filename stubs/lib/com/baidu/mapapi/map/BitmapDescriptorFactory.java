// Stands in for the Baidu map SDK's BitmapDescriptorFactory (com.baidu.mapapi.map), a map SDK no registry serves.
package com.baidu.mapapi.map;

/**
 * Makes map images.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
