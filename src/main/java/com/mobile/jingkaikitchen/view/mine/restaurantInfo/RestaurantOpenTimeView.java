/*
 * Shows a restaurant's opening and closing time as four wheel pickers (start hour and minute, end
 * hour and minute) with an "HH:mm" label for each time, and hands clicks to a delegate.
 * setOpenTimeInfo parses the stored timestamps, positions the wheels, fills both labels and
 * attaches the listeners. From then on, each wheel selection updates one cached hour or minute
 * string and rebuilds its label from both halves. The upload click sends the two label texts to
 * RestaurantOpenTimeViewDelegate.onClickUpload.
 */
package com.mobile.jingkaikitchen.view.mine.restaurantInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.wheelpicker.WheelPicker;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.vo.RestaurantInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RestaurantOpenTimeView extends BaseView {
    private WheelPicker startHourListData; // 时间轮
    private WheelPicker startMinuteListData;
    private WheelPicker endHourListData; // 时间轮
    private WheelPicker endMinuteListData;
    private LinearLayout uploadLl;
    private LinearLayout llTitleLeft;
    private TextView txtStartTime;
    private TextView txtEndTime;
    private TextView txtTitle;
    /**
     * Shared by both hour wheels and both minute wheels, so a wheel position maps straight to its
     * list entry.
     */
    List<String> listHour;
    List<String> listMinute;
    /**
     * These cached halves let a single wheel change rebuild the full "HH:mm" label. They start at
     * "00" and are overwritten by setOpenTimeInfo.
     */
    private String startHourTime = "00";
    private String startMinuteTime = "00";
    private String endHourTime = "00";
    private String endMinuteTime = "00";
    private CircleProgressBarView circleProgressBarView;

    public RestaurantOpenTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_open_time_view, this);
    }

    /**
     * Builds "00".."23" and "00".."59". Because index equals value, setOpenTimeInfo can select a
     * wheel position directly from the hour or minute number, for example hour 8 is position 8,
     * "08".
     */
    public void setWpListdata() {
        listHour = new ArrayList<>();
        listMinute = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                listHour.add("0" + i);
            } else {
                listHour.add("" + i);
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                listMinute.add("0" + i);
            } else {
                listMinute.add("" + i);
            }
        }
        startHourListData.setData(listHour);
        startMinuteListData.setData(listMinute);
        endHourListData.setData(listHour);
        endMinuteListData.setData(listMinute);
    }

    /**
     * Types 1 and 2 write to the start label; every other value writes to the end label.
     */
    private void setTimeInfo(String startTime, String endTime, int type) {
        if (type != 1 && type != 2) {
            txtEndTime.setText(endTime);
        } else {
            txtStartTime.setText(startTime);
        }
    }

    public void setVisibleItemCount() {
        startHourListData.setVisibleItemCount(5);
        startMinuteListData.setVisibleItemCount(5);
        endHourListData.setVisibleItemCount(5);
        endMinuteListData.setVisibleItemCount(5);
    }

    @Override
    public void initData(Object... data) {

    }

    @Override
    protected void initViews() {
        startHourListData = (WheelPicker) view.findViewById(R.id.hour_pv);
        startMinuteListData = (WheelPicker) view.findViewById(R.id.minute_pv);
        endHourListData = (WheelPicker) view.findViewById(R.id.hour_pv_down);
        endMinuteListData = (WheelPicker) view.findViewById(R.id.minute_pv_down);
        txtStartTime = (TextView) view.findViewById(R.id.txt_open_time_starttime_info);
        txtEndTime = (TextView) view.findViewById(R.id.txt_open_time_endtime_info);
        uploadLl = (LinearLayout) view.findViewById(R.id.ll_open_time_upload);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.person_manager_info_circle);
        llTitleLeft = (LinearLayout)view.findViewById(R.id.ll_title_left);
        llTitleLeft.setVisibility(VISIBLE);
        txtTitle = (TextView) findViewById(R.id.txt_companytitle);
        txtTitle.setText(R.string.mine_company_time);
        // The wheels must be looked up before their data and item counts are set.
        setWpListdata();
        setVisibleItemCount(); // 设置滚轮数目
    }

    @Override
    protected void addListener() {
        uploadLl.setOnClickListener(this);
        llTitleLeft.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.ll_open_time_upload:
                // Sends the trimmed label texts, so the upload uses whatever the labels currently
                // show.
                if (delegate instanceof RestaurantOpenTimeViewDelegate) {
                    ((RestaurantOpenTimeViewDelegate) delegate).onClickUpload(txtStartTime.getText().toString().trim(), txtEndTime.getText().toString().trim());
                }
                break;
            case R.id.ll_title_left:
                if (delegate instanceof RestaurantOpenTimeViewDelegate) {
                    ((RestaurantOpenTimeViewDelegate) delegate).onClickBack();
                }
            default:
        }
    }


    public interface RestaurantOpenTimeViewDelegate {
        void onClickUpload(String strStartTime, String strEndTime);
        void onClickBack();
    }

    /**
     * Expects times in "yyyy-MM-dd HH:mm:ss". parse reads from the start of the string, so
     * trailing text such as the space that onClickUpload appends is ignored. For example,
     * "1970-01-01 08:30:00 " gives hour 8 and minute 30. If parsing throws, no listeners are
     * attached, and the wheels then no longer update the labels.
     */
    public void setOpenTimeInfo(RestaurantInfo restaurantInfo) throws ParseException {
        if (restaurantInfo == null) {
            L.e("restaurantInfo == null");
            return;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date satrtDate = formatter.parse(restaurantInfo.getOpenTime());
        // getHours and getMinutes read the parsed Date in the same default time zone that parse
        // used, so the wall-clock values come back unchanged.
        int startHour = satrtDate.getHours();
        int startminutes = satrtDate.getMinutes();
        Date endDate = formatter.parse(restaurantInfo.getCloseTime());
        int endHour = endDate.getHours();
        int endMinutes = endDate.getMinutes();

        startHourTime = CommonUtil.intFormat(startHour);
        startMinuteTime = CommonUtil.intFormat(startminutes);
        endHourTime = CommonUtil.intFormat(endHour);
        endMinuteTime = CommonUtil.intFormat(endMinutes);

        // Each listener's type number selects which cached half and which label it updates in
        // onWheelSelected.
        startHourListData.setOnWheelChangeListener(new OnWheelChangeListener(1));
        startMinuteListData.setOnWheelChangeListener(new OnWheelChangeListener(2));
        endHourListData.setOnWheelChangeListener(new OnWheelChangeListener(3));
        endMinuteListData.setOnWheelChangeListener(new OnWheelChangeListener(4));
        startHourListData.setSelectedItemPosition(startHour);
        startMinuteListData.setSelectedItemPosition(startminutes);
        endHourListData.setSelectedItemPosition(endHour);
        endMinuteListData.setSelectedItemPosition(endMinutes);
        // The labels are set here directly rather than relying on the selection calls to trigger
        // the listeners.
        txtStartTime.setText(CommonUtil.intFormat(startHour) + ":" + CommonUtil.intFormat(startminutes));
        txtEndTime.setText(CommonUtil.intFormat(endHour) + ":" + CommonUtil.intFormat(endMinutes));
    }

    public void setShowCircle(boolean isWait) {
        if (isWait) {
            circleProgressBarView.setVisibility(VISIBLE);
        } else {
            circleProgressBarView.setVisibility(GONE);
        }
    }

    private class OnWheelChangeListener implements WheelPicker.OnWheelChangeListener {

        /**
         * 1 is start hour, 2 is start minute, 3 is end hour and 4 is end minute.
         */
        private int type;

        public OnWheelChangeListener(int type) {
            this.type = type;
        }

        /**
         * 滚轮滚动
         */
        @Override
        public void onWheelScrolled(int offset) {

        }

        /**
         * 滚轮选中
         */
        @Override
        public void onWheelSelected(int position) {
            // Replaces only the half that belongs to this wheel and keeps the cached other half.
            // For example, turning the end hour wheel to position 18 while endMinuteTime is "30"
            // sets the end label to "18:30".
            switch (type) {
                case 1:
                    startHourTime = listHour.get(position);
                    txtStartTime.setText(startHourTime + ":" + startMinuteTime);
                    break;
                case 2:
                    startMinuteTime = listMinute.get(position);
                    txtStartTime.setText(startHourTime + ":" + startMinuteTime);
                    break;
                case 3:
                    endHourTime = listHour.get(position);
                    txtEndTime.setText(endHourTime + ":" + endMinuteTime);
                    break;
                case 4:
                    endMinuteTime = listMinute.get(position);
                    txtEndTime.setText(endHourTime + ":" + endMinuteTime);
                    break;
            }
        }

        /**
         * 滚轮滑动状态变化
         */
        @Override
        public void onWheelScrollStateChanged(int state) {

        }
    }
}
