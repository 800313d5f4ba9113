/*
 * Wraps a Baidu LocationClient that reports the device position about every 5 seconds and keeps
 * the latest fix. initContext must run first: it creates the single instance that getInstance
 * returns, and getInstance returns null before then. Each callback writes the Baidu coordinates
 * into AppMacro.LATITUDE and AppMacro.LONGITUDE and stores an approximate GPS conversion in this
 * object, which getLatitude and getLongitude read. getAddress reads the stored fix.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.mobile.jingkaikitchen.macro.AppMacro;

public class BaidDuLocation {

    /**
     * 上下文
     */
    private static Context sContext;
    /**
     * 百度API提供接口
     */
    private LocationClient mLocationClient;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 纬度
     */
    private double latitude;

    private BDLocation location;

    private static BaidDuLocation instance;

    public static BaidDuLocation getInstance() {
        return instance;
    }

    public static void initContext(Context context) {
        // Keeps only the application context, so no screen is held, and stops the client of the
        // previous instance before it is replaced.
        if (instance != null && instance.mLocationClient != null) {
            instance.mLocationClient.stop();
        }
        sContext=context.getApplicationContext();
        instance=new BaidDuLocation(context);
    }

    /**
     * When reached from initContext, sContext is already set, so this null check only matters for
     * a direct constructor call.
     */
    public BaidDuLocation(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }

        // A new object has no client yet, so this call always takes the creating branch below.
        getBaiduLoaction();
    }

    /**
     * 开始定位
     */
    private void getBaiduLoaction() {
        //定义LocationClient类
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
            mLocationClient.start();// 发起定位请求
        } else {
            mLocationClient = new LocationClient(sContext); //声明LocationClient类
            //注册监听函数
            mLocationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    onLocationChanged(location);
                }
            });

            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
            option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
            // With this span the listener keeps firing until the client is stopped, which without
            // a restart happens only when initContext replaces the instance.
            option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
            option.setIsNeedAddress(true);//返回的定位结果包含地址信息
            option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
            option.setOpenGps(true);//设置是否使用gps
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mLocationClient.setLocOption(option);
            if (mLocationClient.isStarted())
                mLocationClient.stop();
            mLocationClient.start();
        }
    }

    /**
     * 定位回调
     *
     * @param location
     */
    private void onLocationChanged(BDLocation location) {
        if (location != null) {
            double bdLatitude = location.getLatitude();
            double bdLongitude = location.getLongitude();
            // These shared fields get the bd09ll values as received, not the converted ones.
            AppMacro.LATITUDE = bdLatitude;
            AppMacro.LONGITUDE = bdLongitude;
            this.location = location;

            CoordinateConverter converter = new CoordinateConverter();
            // The converter is told the input is GPS although it is bd09ll, so desLatLng is the
            // input plus one GPS-to-Baidu offset. Subtracting that offset once more from the input
            // gives an estimate of the GPS point.
            converter.from(CoordinateConverter.CoordType.GPS);
            // sourceLatLng待转换坐标
            LatLng sourceLatLng = new LatLng(bdLatitude, bdLongitude);
            converter.coord(sourceLatLng);
            LatLng desLatLng = converter.convert();
            // 反向应用转换偏移，近似得到GPS坐标
            latitude = 2.0 * bdLatitude - desLatLng.latitude;
            longitude = 2.0 * bdLongitude - desLatLng.longitude;

            L.d("bdLatitude : " + bdLatitude + ", bdLongitude : " + bdLongitude +
                    ", latitude : " + latitude + ", longitude : " + longitude);
        }
    }

    /**
     * 获取纬度
     *
     * @return
     */
    public double getLatitude() {
        // Returns 0.0 until the first callback arrives.
        return latitude;
    }

    /**
     * 获取经度
     *
     * @return
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * 获取地址
     *
     * @return
     */
    public String getAddress() {
        String address = null;
        if (location != null) {
            // Besides returning the address, this copies it into AppMacro.ADDRESS; before the
            // first fix the method returns null and leaves that field unchanged.
            AppMacro.ADDRESS = location.getAddress().address;
            address = location.getAddress().address;
        }
        return address;
    }
}
