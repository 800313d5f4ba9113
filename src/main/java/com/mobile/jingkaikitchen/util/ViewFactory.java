/*
 * Returns null for any context and url, without building an ImageView.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;
import android.widget.ImageView;

public class ViewFactory {

    public static ImageView getImageView(Context context, String url) {
        return null;
    }

}
