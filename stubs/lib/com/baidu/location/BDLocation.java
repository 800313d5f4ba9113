// Stands in for the Baidu location SDK's BDLocation (com.baidu.location), a location SDK no registry serves.
package com.baidu.location;

/**
 * One located point, in the coordinate type the client's option asked for.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final Address address;

    public BDLocation(double latitude, double longitude, float radius, float direction, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.address = address == null ? new Address(null) : address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** Heading of the device in degrees from north, or -1 when unknown or not asked for. */
    public float getDirection() {
        return direction;
    }

    /** Never null; its address field is null when the option did not ask for an address. */
    public Address getAddress() {
        return address;
    }
}
