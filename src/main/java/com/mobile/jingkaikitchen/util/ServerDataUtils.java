/*
 * Stores the server address in the server_data SharedPreferences file: the IP as a Gson-encoded
 * string under server_ip, and the port as a plain int under server_port.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class ServerDataUtils {
    private static Gson gson = new Gson();

    public static String getServerIp(Context context){
        SharedPreferences sp = context.getSharedPreferences("server_data",Context.MODE_PRIVATE);
        String json =sp.getString("server_ip", "");
        // With nothing saved the stored value is the empty string, which Gson turns into null, so
        // the IP stays null until saveServerIp runs.
        String ip =gson.fromJson(json,String.class);
        return ip;
    }

    public static void saveServerIp(Context context,String ip){
        SharedPreferences sp = context.getSharedPreferences("server_data",Context.MODE_PRIVATE);
        // commit writes synchronously, unlike apply, which the port setter uses.
        sp.edit().putString("server_ip",gson.toJson(ip)).commit();
    }

    public static int getServerPort(Context context){
        SharedPreferences sp = context.getSharedPreferences("server_data",Context.MODE_PRIVATE);
        // 7000 is returned when no port has been saved.
        int port = sp.getInt("server_port", 7000);
        return port;
    }

    public static void saveServerPort(Context context,int port){
        SharedPreferences sp = context.getSharedPreferences("server_data",Context.MODE_PRIVATE);
        sp.edit().putInt("server_port",port).apply();
    }
}
