// Stands in for the device maker's video SDK (com.mobile.common.po.Client_DVR_TIME), which no registry serves.
package com.mobile.common.po;

import java.util.Locale;

/**
 * A recorder time, made from "yyyy-MM-dd HH:mm:ss" (fields left 0 when the text does not match).
 */
public class Client_DVR_TIME {

    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;

    public Client_DVR_TIME(String time) {
        if (time != null) {
            String[] p = time.trim().split("[-: ]+");
            if (p.length == 6) {
                try {
                    year = Integer.parseInt(p[0]);
                    month = Integer.parseInt(p[1]);
                    day = Integer.parseInt(p[2]);
                    hour = Integer.parseInt(p[3]);
                    minute = Integer.parseInt(p[4]);
                    second = Integer.parseInt(p[5]);
                } catch (NumberFormatException e) {
                    year = month = day = hour = minute = second = 0;
                }
            }
        }
    }

    public String client_DVR_TIME_To_String() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }
}
