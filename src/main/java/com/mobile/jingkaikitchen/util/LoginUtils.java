/*
 * Stores the logged-in User as Gson JSON under the key "user" in the private "user_info"
 * preferences, and reads it back. An absent or empty entry yields null. One Gson instance is
 * shared by both methods.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mobile.jingkaikitchen.vo.User;

/**
 * 登录用户信息的保存与读取(JSON 存于 SharedPreferences "user_info")
 */
public class LoginUtils {

    private static Gson gson = new Gson();

    /**
     * 没有保存过用户时返回 null
     */
    public static User getUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String json = sp.getString("user", "");
        if (json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, User.class);
    }

    public static void saveUserInfo(Context context, User user) {
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // commit writes synchronously before returning, so a getUserInfo call right after sees the
        // new user.
        sp.edit().putString("user", gson.toJson(user)).commit();
    }
}
