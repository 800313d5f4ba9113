/*
 * Opens the company map screen for one CompanyInfo passed in the intent, after a device position
 * has been simulated through Robolectric's LocationManager and without starting any server. The
 * single test checks the company card, that the first location fix leaves the map centred on the
 * company, that the zoom button raises zoom by one, that a marker tap re-centres on the company,
 * and that the my-location button centres on TDMap's current location. Map state is read from the
 * MapView that is TDMap's first child.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.base.TDMap;
import com.mobile.jingkaikitchen.vo.CompanyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Company map: marker and card, marker tap, zoom, my location. No server call. */
@RunWith(RobolectricTestRunner.class)
public class CompanyMapTest {

    @Test
    public void mapShowsTheCompanyAndFollowsTaps() throws Exception {
        // The permission is granted before the position is simulated and before the map opens, so
        // the screen can read the fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The phone's position is known before the map opens.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.70);
        here.setLongitude(119.90);
        here.setTime(System.currentTimeMillis());
        // The simulated fix becomes the provider's last known location before the activity exists.
        shadowOf(manager).simulateLocation(here);
        CompanyInfo company = new CompanyInfo();
        company.setCaption("味美餐厅（人民路店）");
        company.setLatitude(31.815);
        company.setLongitude(119.985);
        MfrmCompanyInfoMapController activity = Robolectric.buildActivity(MfrmCompanyInfoMapController.class,
                new Intent().putExtra("companyInfo", company)).setup().get();
        View card = activity.findViewById(R.id.map_tumble_view);
        assertEquals("味美餐厅（人民路店）", ((TextView) card.findViewById(R.id.map_tumble_item_name)).getText().toString());

        TDMap map = (TDMap) activity.findViewById(R.id.tdmap_map_view);
        MapView mapView = (MapView) map.getChildAt(0);
        // Map state is read only after the view has a size and TDMap has received its first fix.
        TestServer.waitFor(() -> mapView.getWidth() > 0 && map.getCurrentLocation() != null);
        // The first fix does not move the map away from the company.
        assertEquals(31.815, mapView.getMap().getMapStatus().target.latitude, 1e-6);
        float zoom = map.getMapZoom();
        activity.findViewById(R.id.img_zoom_add).performClick();
        assertEquals(zoom + 1, map.getMapZoom(), 0.001);

        // Nudge the map (well under a pixel), then tap the marker: its icon stands above the point.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.8151, 119.985)));
        float x = mapView.getWidth() / 2f;
        // 10 pixels above the centre lands on the marker icon, which is drawn above its anchor
        // point.
        float y = mapView.getHeight() / 2f - 10;
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up event 50 ms apart at the same point make a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Running the main looper lets the posted tap handling finish before the map state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returning to the company's exact latitude shows that the marker tap re-centred the map.
        assertEquals(31.815, mapView.getMap().getMapStatus().target.latitude, 1e-6);

        // Centring back on the company first means the next assertion passes only if the button
        // actually moves the map to the device position.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.815, 119.985)));
        activity.findViewById(R.id.img_my_location).performClick();
        assertEquals(map.getCurrentLocation().latitude, mapView.getMap().getMapStatus().target.latitude, 1e-6);
    }
}
