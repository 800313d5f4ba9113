// Stands in for the Baidu map SDK's MapView (com.baidu.mapapi.map), a map SDK no registry serves.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * A map view without map tiles: it draws a plain grid in Web Mercator projection around the map's
 * centre, the markers with their icons and "my location". Dragging pans the map, tapping a marker
 * calls the marker click listener.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no zoom buttons of its own, shown or not. */
    public void showZoomControls(boolean show) {
    }

    public void onDestroy() {
        map.destroy();
    }

    private double worldSize(float zoom) {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double worldX(double lon, double size) {
        return (lon + 180) / 360 * size;
    }

    private static double worldY(double lat, double size) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
    }

    /** Screen position of a point, as {x, y}. */
    float[] toScreen(LatLng p) {
        MapStatus s = map.getMapStatus();
        double size = worldSize(s.zoom);
        float x = (float) (worldX(p.longitude, size) - worldX(s.target.longitude, size)) + getWidth() / 2f;
        float y = (float) (worldY(p.latitude, size) - worldY(s.target.latitude, size)) + getHeight() / 2f;
        return new float[]{x, y};
    }

    private LatLng centreMovedBy(float dx, float dy) {
        MapStatus s = map.getMapStatus();
        double size = worldSize(s.zoom);
        double x = worldX(s.target.longitude, size) - dx;
        double y = Math.max(0, Math.min(size, worldY(s.target.latitude, size) - dy));
        double lon = x / size * 360 - 180;
        lon = ((lon + 180) % 360 + 360) % 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, lon);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        MapStatus s = map.getMapStatus();
        double size = worldSize(s.zoom);
        float tile = 256 * getResources().getDisplayMetrics().density;
        float offX = (float) (((getWidth() / 2f - worldX(s.target.longitude, size)) % tile + tile) % tile);
        float offY = (float) (((getHeight() / 2f - worldY(s.target.latitude, size)) % tile + tile) % tile);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.rgb(0xD6, 0xD2, 0xC8));
        for (float x = offX; x < getWidth(); x += tile) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = offY; y < getHeight(); y += tile) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker m : map.getMarkers()) {
            float[] p = toScreen(m.position);
            Bitmap b = m.icon == null ? null : m.icon.getBitmap(getResources());
            if (b != null) {
                canvas.drawBitmap(b, p[0] - b.getWidth() / 2f, p[1] - b.getHeight(), paint);
            } else {
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(p[0], p[1] - markerRadius(), markerRadius(), paint);
            }
        }
        MyLocationData d = map.getLocationData();
        if (map.isMyLocationEnabled() && d != null) {
            float[] p = toScreen(new LatLng(d.latitude, d.longitude));
            MyLocationConfiguration c = map.getLocationConfiguration();
            Bitmap b = c.customMarker == null ? null : c.customMarker.getBitmap(getResources());
            if (b != null) {
                canvas.save();
                if (c.enableDirection && d.direction >= 0) {
                    canvas.rotate(d.direction, p[0], p[1]);
                }
                canvas.drawBitmap(b, p[0] - b.getWidth() / 2f, p[1] - b.getHeight() / 2f, paint);
                canvas.restore();
            } else {
                paint.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
                canvas.drawCircle(p[0], p[1], markerRadius() * 2, paint);
                paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
                canvas.drawCircle(p[0], p[1], markerRadius() / 2, paint);
            }
        }
    }

    private float markerRadius() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    /**
     * Only a one-finger drag pans in this stub, and a pinch falls through to View and does not
     * zoom, unlike the Baidu MapView, where zoom gestures are on by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    map.gestureStart();
                }
                if (dragging) {
                    map.gestureMove(centreMovedBy(event.getX() - lastX, event.getY() - lastY));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    map.gestureEnd();
                } else {
                    Marker hit = markerAt(event.getX(), event.getY());
                    if (hit == null || !map.clickMarker(hit)) {
                        performClick();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.gestureEnd();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The top marker whose icon covers the point, or null. */
    private Marker markerAt(float x, float y) {
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            float[] p = toScreen(m.position);
            Bitmap b = m.icon == null ? null : m.icon.getBitmap(getResources());
            float halfW = b != null ? b.getWidth() / 2f : markerRadius();
            float h = b != null ? b.getHeight() : markerRadius() * 2;
            float slop = touchSlop / 2f;
            if (x >= p[0] - halfW - slop && x <= p[0] + halfW + slop && y >= p[1] - h - slop && y <= p[1] + slop) {
                return m;
            }
        }
        return null;
    }
}
