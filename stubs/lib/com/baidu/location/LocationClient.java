// Stands in for the Baidu location SDK's LocationClient (com.baidu.location), a location SDK no registry serves.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates the device through Android's LocationManager (GPS and/or network provider, as the
 * option says) and reports to its listeners on the main thread: the first fix at once, then the
 * latest fix every scan span.
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private LocationManager locationManager;
    private boolean started;
    private boolean reported;
    private Location latest;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latest = location;
            if (started && !reported) {
                report();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (latest != null) {
                report();
            }
            handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Takes effect at the next start, or at once when already started. */
    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
        if (started) {
            stop();
            start();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        reported = false;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            for (String provider : providers()) {
                // When a provider throws for a missing permission or an absent provider, this stub
                // skips it silently, and if no provider yields a fix no listener is ever called;
                // the Baidu client instead calls onReceiveLocation with a BDLocation whose
                // location type code names the failure.
                try {
                    locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0,
                            updates, Looper.getMainLooper());
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && (latest == null || last.getTime() > latest.getTime())) {
                        latest = last;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // No permission, or the device has no such provider: use the others.
                }
            }
        }
        if (latest != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (started && !reported && latest != null) {
                        report();
                    }
                }
            });
        }
        if (option.scanSpan >= 1000) {
            handler.postDelayed(tick, option.scanSpan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
        if (locationManager != null) {
            locationManager.removeUpdates(updates);
        }
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (option.openGps && option.mode != LocationClientOption.LocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.mode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private void report() {
        reported = true;
        Location l = latest;
        LatLng point = new LatLng(l.getLatitude(), l.getLongitude());
        if ("bd09ll".equalsIgnoreCase(option.coorType)) {
            point = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(point).convert();
        } else if (!"wgs84".equalsIgnoreCase(option.coorType)) {
            point = CoordinateConverter.wgs84ToGcj02(point);
        }
        Address address = new Address(option.needAddress
                ? String.format(Locale.US, "%s%.6f，%s%.6f", point.latitude >= 0 ? "北纬" : "南纬",
                Math.abs(point.latitude), point.longitude >= 0 ? "东经" : "西经", Math.abs(point.longitude))
                : null);
        float direction = option.needDeviceDirect && l.hasBearing() ? l.getBearing() : -1;
        BDLocation location = new BDLocation(point.latitude, point.longitude,
                l.hasAccuracy() ? l.getAccuracy() : 0, direction, address);
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
        if (option.scanSpan < 1000) {
            stop();
        }
    }
}
