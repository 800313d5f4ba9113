/*
 * Date picker in a full-width popup, 260 dp tall, that reports the chosen day to a delegate. The
 * constructor parses today's year, month and day, then inflates the picker layout and builds the
 * popup. The picker's range ends at today and it starts on today. showPopubWindow drops the popup
 * below an anchor and can move the picker to a given date. The confirm button sends the picked day
 * as yyyy-MM-dd, while reset notifies the delegate and returns the picker to today. Either button
 * closes the popup, which fires the dismiss callback.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.util.DensityUtil;
import com.mobile.jingkaikitchen.util.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MdlgIngredientDateView  implements View.OnClickListener {
    private MdlgIngredientDateViewDelegate delegate;
    private PopupWindow selectTimePopupwindow;
    private LinearLayout selectTimeLl;
    private TextView alarmTimeReset;
    private TextView alarmTimeSure;
    private TimeSelector startTimeSelector;

    /**
     * Today's parts, parsed in the constructor from the yyyy-M-dd string.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";


    private Context context;
    private String strStartTime;



    public MdlgIngredientDateView(Context context) {
        this.context = context;
        // The pattern yyyy-M-dd writes the month without padding and the day with two digits.
        // Splitting on "-" gives exactly three parts, parsed as integers below.
        Date date = new Date(); SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd");

        currentDate = sdf.format(date);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        initViews();
    }

    private void initViews() {

        selectTimeLl = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dlg_alarm_select_time_view,null);
        alarmTimeReset = (TextView) selectTimeLl.findViewById(R.id.txt_select_time_reset);
        alarmTimeSure = (TextView) selectTimeLl.findViewById(R.id.txt_select_time_ok);
        startTimeSelector = (TimeSelector) selectTimeLl.findViewById(R.id.timeselecter_start_time);

        initTimeSlot();
        alarmTimeReset.setOnClickListener(this);
        alarmTimeSure.setOnClickListener(this);

        // The layout was inflated without a parent, so the popup's width and height are set
        // explicitly below.
        selectTimePopupwindow = new PopupWindow(selectTimeLl);

        selectTimePopupwindow.setFocusable(true);
        selectTimePopupwindow.setOutsideTouchable(false);
        // A transparent background drawable lets the focusable popup handle the back key and
        // dismiss itself.
        selectTimePopupwindow.setBackgroundDrawable(new ColorDrawable(0));
        selectTimePopupwindow.setWidth(ScreenUtils.getScreenWidth(context));
        selectTimePopupwindow.setHeight(DensityUtil.dip2px(context,260));

        // Every dismissal, from a button or otherwise, reaches the delegate through
        // onClickTimeDissmiss.
        selectTimePopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (delegate != null) {
                    delegate.onClickTimeDissmiss();
                }
            }
        });
    }

    /**
     * Both selector calls format the same day as yyyy-MM-dd, so the range ends at today and the
     * start position is today. The hour, minute and second settings change only the millis passed
     * in.
     */
    private void initTimeSlot() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,23);
        calendar.set(Calendar.MINUTE,59);
        calendar.set(Calendar.SECOND,59);
        startTimeSelector.setSelecterTime("1970-01-01", CommonUtil.timeToString(calendar.getTimeInMillis(),"yyyy-MM-dd"));
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        startTimeSelector.show(CommonUtil.timeToString(calendar.getTimeInMillis(),"yyyy-MM-dd"));
    }



    /**
     * 隐藏popwindow界面
     */
    public void hidePopupWindow() {
        // Guarded so that calling it while the popup is hidden does nothing.
        if (selectTimePopupwindow.isShowing()) {
            selectTimePopupwindow.dismiss();
        }
    }

    /**
     * popwindow点击的时候，提供上级一个回调
     *
     */

    public void setDelegate(MdlgIngredientDateViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 显示popwindow界面
     *
     * @param parent
     * @param startCalendar
     */
    public void showPopubWindow(View parent, String startCalendar) {
        // The popup sits 1 px right of the anchor's bottom-left corner. The picker moves to
        // startCalendar after showing, and keeps its current date when that is null.
        selectTimePopupwindow.showAsDropDown(parent, 1, 0);
        if( startCalendar != null && startTimeSelector != null ) {
            startTimeSelector.show(startCalendar);
        }
    }

    public interface MdlgIngredientDateViewDelegate {

        /**
         * 点击了popwindow主界面的【重置】按钮的时候，返回
         */
        public void onClickReset();

        /**
         * 点击了popwindow主界面的【确定】按钮的时候，返回
         */
        public void onClickTimeSure(String timeHour);

        /**
         * Called on every popup dismissal, including the ones that follow reset and confirm.
         */
        public void onClickTimeDissmiss();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_select_time_reset:
                // The delegate hears about the reset before the picker returns to today. Closing
                // the popup then also triggers onClickTimeDissmiss.
                if( delegate != null ){
                    delegate.onClickReset();
                }
                initTimeSlot();
                hidePopupWindow();
                break;
            case R.id.txt_select_time_ok:
                // The picked day is read from the selector's public calendar and kept in
                // strStartTime as well as sent.
                strStartTime = CommonUtil.timeToString(startTimeSelector.selectedCalender.getTimeInMillis(),"yyyy-MM-dd");
                if( delegate != null ){
                    delegate.onClickTimeSure(strStartTime);
                }
                hidePopupWindow();
                break;
        }
    }
}
