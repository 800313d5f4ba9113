/*
 * Converts between GPS and Baidu coordinates with Baidu's CoordinateConverter. Only the
 * GPS-to-Baidu direction is done by the SDK. translateBaidu inverts it by repeated correction.
 */
package com.mobile.jingkaikitchen.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

/**
 * 坐标转换(GPS 与百度坐标)
 */
public class ConverterLocation {

    /**
     * GPS 坐标转百度坐标
     */
    public static LatLng translateGPS(double latitude, double longitude) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(latitude, longitude));
        return converter.convert();
    }

    /**
     * 百度坐标转 GPS 坐标: 正向转换得到偏移量,反向减去(与 BaidDuLocation 同法);重复几次,
     * 使再转回百度坐标时与原点相差不到 1e-9 度
     */
    public static LatLng translateBaidu(double latitude, double longitude) {
        LatLng gps = new LatLng(latitude, longitude);
        // Each pass sets guess = guess + (target - forward(guess)). The first pass starts from the
        // Baidu point itself and so subtracts one full offset. The later passes correct for how
        // the offset changes between the two positions.
        for (int i = 0; i < 5; i++) {
            LatLng shifted = translateGPS(gps.latitude, gps.longitude);
            gps = new LatLng(gps.latitude + latitude - shifted.latitude, gps.longitude + longitude - shifted.longitude);
        }
        return gps;
    }
}
