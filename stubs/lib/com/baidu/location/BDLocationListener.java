// Stands in for the Baidu location SDK's BDLocationListener (com.baidu.location), a location SDK no registry serves.
package com.baidu.location;

/**
 * Receives each located point of a LocationClient, on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
