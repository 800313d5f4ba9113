// Stands in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), a map SDK no registry serves.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: its status (centre and zoom), its overlays, "my location" and the
 * listeners. A status change made in code is applied at once and reported to the status listener
 * on the main thread afterwards (start, change, finish); a drag on the view reports as it goes.
 */
public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        /** The user dragged the map. */
        int REASON_GESTURE = 1;
        /** The map moved by itself, e.g. following my location. */
        int REASON_API_ANIMATION = 2;
        /** The app changed the status in code. */
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    static final float MIN_ZOOM = 4;
    static final float MAX_ZOOM = 21;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration =
            new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    /** Removes every overlay. */
    public void clear() {
        overlays.clear();
        redraw();
    }

    List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay o : overlays) {
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        return markers;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    /** Same as setMapStatus: the stand-in shows the new status at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        redraw();
    }

    boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Shows the position; in FOLLOWING and COMPASS mode the map also centres on it. */
    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
        if (data != null && myLocationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            changeStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)),
                    OnMapStatusChangeListener.REASON_API_ANIMATION);
        }
        redraw();
    }

    MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        if (configuration != null) {
            this.myLocationConfiguration = configuration;
        }
        redraw();
    }

    MyLocationConfiguration getLocationConfiguration() {
        return myLocationConfiguration;
    }

    void redraw() {
        view.postInvalidate();
    }

    private void changeStatus(MapStatusUpdate update, final int reason) {
        final MapStatus next = update.applyTo(status, MIN_ZOOM, MAX_ZOOM);
        status = next;
        redraw();
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusChangeListener;
                if (l != null) {
                    l.onMapStatusChangeStart(next);
                    l.onMapStatusChangeStart(next, reason);
                    l.onMapStatusChange(next);
                    l.onMapStatusChangeFinish(next);
                }
            }
        });
    }

    void gestureStart() {
        OnMapStatusChangeListener l = statusChangeListener;
        if (l != null) {
            l.onMapStatusChangeStart(status);
            l.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_GESTURE);
        }
    }

    void gestureMove(LatLng target) {
        status = new MapStatus(target, status.zoom);
        redraw();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
        }
    }

    void gestureEnd() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    /** A tap on a marker: true when the listener handled it. */
    boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        markerClickListener = null;
        statusChangeListener = null;
        overlays.clear();
    }
}
