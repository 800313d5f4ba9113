// Stands in for the Baidu location SDK's LocationClientOption (com.baidu.location), a location SDK no registry serves.
package com.baidu.location;

/**
 * Settings of a LocationClient.
 */
public class LocationClientOption {

    public enum LocationMode {
        /** GPS and network. */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving,
        /** GPS only. */
        Device_Sensors
    }

    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress;
    boolean needDeviceDirect;
    boolean openGps;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    /** "bd09ll" (BD-09), "gcj02" (GCJ-02, the default) or "wgs84" (as the receiver reports). */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Interval in ms between reports; below 1000 the client reports one point and stops. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
