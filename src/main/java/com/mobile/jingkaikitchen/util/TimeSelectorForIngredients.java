/*
 * TimeSelector that also tells a delegate which date field was confirmed. show(target, type)
 * stores the caller's type before opening the dialog, and the overridden onSelected, which the
 * parent runs after sure, passes that stored value on.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;
import android.widget.TextView;

/**
 * 原材料日期选择: 同 TimeSelector,确定后告诉代理选的是哪一个日期(type)
 */
public class TimeSelectorForIngredients extends TimeSelector {

    public interface TimeSelectDelegate {
        void onClickSelectSure(int type);
    }

    private TimeSelectDelegate delegate;

    /**
     * Kept across calls; using the inherited show(target) directly reuses the last type, or 0 if
     * none was ever set.
     */
    private int type;

    public TimeSelectorForIngredients(Context context, ResultHandler resultHandler, String startTime, String endTime) {
        super(context, resultHandler, startTime, endTime);
    }

    public void setTimeSelectDelegate(TimeSelectDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * @param type 调用者自定的日期类型,确定后原样传给代理
     */
    public void show(TextView target, int type) {
        this.type = type;
        show(target);
    }

    @Override
    protected void onSelected() {
        // Without a delegate, confirming still updates the text box and the handler; only this
        // notification is skipped.
        if (delegate != null) {
            delegate.onClickSelectSure(type);
        }
    }
}
