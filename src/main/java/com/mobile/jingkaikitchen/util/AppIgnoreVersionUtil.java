/*
 * Stores two version strings under the keys "ignore" and "new" of the private "app_version"
 * preferences file: the version the user chose to ignore and the newest known version. The readers
 * return "" when the context is null. The savers log and skip a null context or an empty value.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AppIgnoreVersionUtil {

    //获取忽略的版本号
    public static String getAppIgnoreVersion (Context context){
        String version="";
        if (context == null){
            L.e("context == null");
        }else{
            SharedPreferences pref = context.getSharedPreferences("app_version", Context.MODE_PRIVATE);
            // "1.0" is returned until a version has been saved.
            version = pref.getString("ignore", "1.0");
        }
        return version;
    }

    public static void saveAppIgnoreVersion(Context context, String ignoreVersion){
        if (context == null){
            L.e("context == null");
        }else if (TextUtils.isEmpty(ignoreVersion)){
            L.e("TextUtils.isEmpty(ignoreVersion)");
        }else{
            SharedPreferences pref = context.getSharedPreferences("app_version", Context.MODE_PRIVATE);
            // commit() writes synchronously and its boolean result is dropped; since empty input
            // is rejected above, a stored value can be replaced here but never cleared.
            pref.edit().putString("ignore", ignoreVersion).commit();
        }
    }

    //获取最新版本号
    public static String getNewVersion(Context context){
        String version="";
        if (context == null){
            L.e("context == null");
        }else{
            SharedPreferences pref = context.getSharedPreferences("app_version", Context.MODE_PRIVATE);
            // The "" default makes CompareAppVersion.compareVersion return false, so no update is
            // reported before a new version is saved.
            version = pref.getString("new", "");
        }
        return version;
    }

    public static void saveNewVersion(Context context, String newVersion){
        if (context == null){
            L.e("context == null");
        }else if (TextUtils.isEmpty(newVersion)){
            L.e("TextUtils.isEmpty(newVersion)");
        }else{
            SharedPreferences pref = context.getSharedPreferences("app_version", Context.MODE_PRIVATE);
            pref.edit().putString("new", newVersion).commit();
        }
    }

}
