/*
 * Subclass of TimeSelector that adds nothing of its own, so it behaves as its parent does with the
 * range it is given.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;

/**
 * 巡查记录查询的日期选择(同 TimeSelector)
 */
public class TimeSelectorByInspectionRecord extends TimeSelector {

    public TimeSelectorByInspectionRecord(Context context, ResultHandler resultHandler, String startTime, String endTime) {
        super(context, resultHandler, startTime, endTime);
    }
}
