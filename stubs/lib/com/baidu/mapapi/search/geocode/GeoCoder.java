// Stands in for the Baidu map SDK's GeoCoder (com.baidu.mapapi.search.geocode), a map SDK no registry serves.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

/**
 * Reverse geocoding without an address database: the answer names the point by its
 * coordinates, e.g. "北纬39.915000，东经116.404000", and comes to the listener on the main thread.
 */
public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** False when no point was given; otherwise the answer follows through the listener. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final LatLng p = option.location;
        final ReverseGeoCodeResult result = Double.isNaN(p.latitude) || Double.isNaN(p.longitude)
                ? new ReverseGeoCodeResult(ReverseGeoCodeResult.ERRORNO.RESULT_NOT_FOUND, null)
                : new ReverseGeoCodeResult(ReverseGeoCodeResult.ERRORNO.NO_ERROR,
                String.format(Locale.US, "%s%.6f，%s%.6f", p.latitude >= 0 ? "北纬" : "南纬",
                        Math.abs(p.latitude), p.longitude >= 0 ? "东经" : "西经", Math.abs(p.longitude)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
