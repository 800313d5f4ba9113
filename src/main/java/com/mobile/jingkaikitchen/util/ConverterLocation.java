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
     * 百度坐标转 GPS 坐标: 在该点再做一次正向转换得到偏移量,反向减去(与 BaidDuLocation 同法)
     */
    public static LatLng translateBaidu(double latitude, double longitude) {
        LatLng shifted = translateGPS(latitude, longitude);
        return new LatLng(2.0 * latitude - shifted.latitude, 2.0 * longitude - shifted.longitude);
    }
}
