// Stands in for the Baidu location SDK's Address (com.baidu.location), a location SDK no registry serves.
package com.baidu.location;

/**
 * Address of a located point. This stand-in has no address database: the text names the point by
 * its coordinates, e.g. "北纬39.915000，东经116.404000".
 */
public class Address {

    public final String address;

    public Address(String address) {
        this.address = address;
    }
}
