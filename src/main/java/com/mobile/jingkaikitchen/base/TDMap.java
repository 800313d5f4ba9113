/*
 * A FrameLayout that hosts a Baidu MapView filling its area and wraps zoom, markers, the
 * my-location layer, periodic location and reverse geocoding. initMyLocation builds the
 * LocationClient once and starts it. Each fix arrives in onReceiveLocation, which stores the
 * latest point and feeds the location layer. The first fix after initMyLocation recenters the map
 * unless updateMiddleLocation clears that flag first. latlngToAddress sends a reverse-geocode
 * query whose answer reaches the delegate through onGetReverseGeoCodeResult. The owner calls
 * onDestory to stop location and release the geocoder and map view; detaching from the window only
 * stops location.
 */
package com.mobile.jingkaikitchen.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mobile.jingkaikitchen.util.L;

/**
 * 地图控件: 封装百度地图(缩放、标注、我的位置、地址解析)
 */
public class TDMap extends FrameLayout implements BDLocationListener, OnGetGeoCoderResultListener {

    /**
     * 允许的最大缩放级别
     */
    private static final float MAX_ZOOM = 19;

    /**
     * 定位间隔(毫秒)
     */
    private static final int LOCATION_SCAN_SPAN = 5000;

    private MapView mapView;

    /**
     * Controller obtained from mapView. All zoom, marker, overlay and listener calls go through
     * it.
     */
    private BaiduMap baiduMap;

    /**
     * Null until initMyLocation, which is why onDestory and onDetachedFromWindow check it before
     * stopping.
     */
    private LocationClient locationClient;

    private GeoCoder geoCoder;

    /**
     * May be null, in which case geocode results are dropped.
     */
    private TDMapDelegate delegate;

    /**
     * 我的位置图标
     */
    private int myLocationIcon;

    /**
     * 我的位置显示方式: 1 跟随, 2 罗盘, 3 普通(只显示位置,地图不跟随)
     */
    private int myLocationType = 3;

    /**
     * 我的位置图标是否随方向转动
     */
    private boolean showOrientation;

    /**
     * 最近一次定位的位置(百度坐标)
     */
    private LatLng myLocation;

    /**
     * 下次定位成功后把地图移到我的位置
     */
    private boolean moveToNextLocation;

    /**
     * 已添加的标注数,标注的 title 是它的序号
     */
    private int markerCount;

    public TDMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        baiduMap = mapView.getMap();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Receives the answer to latlngToAddress. An empty string means the lookup returned an error.
     */
    public interface TDMapDelegate {
        /**
         * latlngToAddress 的结果
         */
        void getLocationAddress(String address);
    }

    public void setDelegate(TDMapDelegate delegate) {
        this.delegate = delegate;
    }

    public void showDefaultZoomControls(boolean show) {
        mapView.showZoomControls(show);
    }

    /**
     * Each of these three setters changes one field and then rebuilds the whole configuration, so
     * the other two settings are kept.
     */
    public void addMyLocationMarker(int resId) {
        myLocationIcon = resId;
        updateMyLocationConfiguration();
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
        updateMyLocationConfiguration();
    }

    public void startMyLocationOrientation() {
        showOrientation = true;
        updateMyLocationConfiguration();
    }

    /**
     * Any type other than 1 or 2 falls back to NORMAL, so 0 or 5 behaves like 3. An icon id of 0
     * passes a null icon.
     */
    private void updateMyLocationConfiguration() {
        MyLocationConfiguration.LocationMode mode;
        if (myLocationType == 1) {
            mode = MyLocationConfiguration.LocationMode.FOLLOWING;
        } else if (myLocationType == 2) {
            mode = MyLocationConfiguration.LocationMode.COMPASS;
        } else {
            mode = MyLocationConfiguration.LocationMode.NORMAL;
        }
        baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mode, showOrientation,
                myLocationIcon == 0 ? null : BitmapDescriptorFactory.fromResource(myLocationIcon)));
    }

    /**
     * 开始定位,第一次定位成功后地图移到我的位置
     */
    public void initMyLocation() {
        baiduMap.setMyLocationEnabled(true);
        // Calling this again after the user has panned sets the flag again, so the next fix moves
        // the map back.
        moveToNextLocation = true;
        // The client and its options are built only once. Later calls only restart it if it was
        // stopped, for example after the view left the window.
        if (locationClient == null) {
            locationClient = new LocationClient(getContext());
            locationClient.registerLocationListener(this);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // bd09ll asks for Baidu coordinates, so fixes can go onto the map without
            // ConverterLocation.
            option.setCoorType("bd09ll");
            // One fix every 5000 ms, each delivered to onReceiveLocation.
            option.setScanSpan(LOCATION_SCAN_SPAN);
            option.setOpenGps(true);
            // Needed so that location.getDirection below carries a heading for the rotating icon.
            option.setNeedDeviceDirect(true);
            locationClient.setLocOption(option);
        }
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix is ignored, and the previous myLocation stays in place.
        if (location == null) {
            return;
        }
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        baiduMap.setMyLocationData(new MyLocationData.Builder()
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .accuracy(location.getRadius())
                .direction(location.getDirection())
                .build());
        if (moveToNextLocation) {
            // The flag is cleared before moving, so only the first fix recenters the map. Later
            // fixes just update the location layer.
            moveToNextLocation = false;
            toMyLocation();
        }
    }

    /**
     * 地图移到我的位置
     */
    public void toMyLocation() {
        // Before the first fix there is nothing to move to, so the call only logs.
        if (myLocation == null) {
            L.e("myLocation == null");
            return;
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLocation));
    }

    /**
     * 我的位置,尚未定位时为 null
     */
    public LatLng getCurrentLocation() {
        return myLocation;
    }

    public void setMapZoom(float zoom) {
        // setMapStatus jumps straight to the level, while updateZoom animates one step.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
    }

    public float getMapZoom() {
        return baiduMap.getMapStatus().zoom;
    }

    /**
     * @param type 0 放大, 1 缩小
     */
    public void updateZoom(int type) {
        // Any type other than 0 or 1 is ignored.
        if (type == 0) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
        } else if (type == 1) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    }

    public void setMaxMyMapZoom() {
        // Jumps to level 19 without animation.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(MAX_ZOOM));
    }

    /**
     * 地图中心移到(经度, 纬度)并缩放, 下一次定位不再移回我的位置
     */
    public void updateMiddleLocation(double longitude, double latitude, float zoom) {
        // Cleared so that a pending first fix cannot pull the map away from the point asked for
        // here.
        moveToNextLocation = false;
        // LatLng takes latitude first, so the arguments are swapped back here. For example,
        // (116.4, 39.9, 15) centers the map at latitude 39.9, longitude 116.4, zoom 15.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
    }

    /**
     * 添加标注,标注的 title 为其序号("0", "1", ...)
     */
    public Marker addMarker(LatLng latLng, int resId) {
        // markerCount++ yields its old value, so the first marker after creation or removeAll gets
        // title "0" and the next one "1". The cast relies on MarkerOptions producing a Marker
        // overlay.
        return (Marker) baiduMap.addOverlay(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(resId))
                .title(String.valueOf(markerCount++)));
    }

    public void updateMarkerImg(Marker marker, int resId) {
        marker.setIcon(BitmapDescriptorFactory.fromResource(resId));
    }

    /**
     * 清除所有标注
     */
    public void removeAll() {
        // clear removes every overlay from the map. The counter is reset so titles start again at
        // "0".
        baiduMap.clear();
        markerCount = 0;
    }

    public void setMarkerClick(BaiduMap.OnMarkerClickListener listener) {
        baiduMap.setOnMarkerClickListener(listener);
    }

    public void setOnMapStatusChangeListener(BaiduMap.OnMapStatusChangeListener listener) {
        baiduMap.setOnMapStatusChangeListener(listener);
    }

    /**
     * 查询坐标的地址,结果通过 TDMapDelegate.getLocationAddress 返回
     */
    public void latlngToAddress(LatLng latLng) {
        // A null point, or a query the geocoder refuses to send, is only logged, and the delegate
        // is not called.
        if (latLng == null || !geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng))) {
            L.e("latlngToAddress failed");
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (delegate != null) {
            // Any error code gives an empty string rather than a partial address.
            delegate.getLocationAddress(result.error == ReverseGeoCodeResult.ERRORNO.NO_ERROR
                    ? result.getAddress() : "");
        }
    }

    /**
     * Releases the geocoder and the map view, so no other method of this view should be called
     * afterwards.
     */
    public void onDestory() {
        if (locationClient != null) {
            locationClient.stop();
        }
        geoCoder.destroy();
        mapView.onDestroy();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops periodic location but keeps the client, so initMyLocation can start it again
        // later.
        if (locationClient != null) {
            locationClient.stop();
        }
    }
}
