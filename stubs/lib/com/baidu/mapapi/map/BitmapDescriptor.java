// Stands in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map), a map SDK no registry serves.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An image for the map (marker or my-location icon), loaded from a drawable resource when first
 * drawn.
 */
public class BitmapDescriptor {

    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The decoded image, or null when the resource is not a bitmap. */
    Bitmap getBitmap(Resources resources) {
        if (bitmap == null && resources != null) {
            try {
                bitmap = BitmapFactory.decodeResource(resources, resourceId);
            } catch (RuntimeException e) {
                bitmap = null;
            }
        }
        return bitmap;
    }
}
