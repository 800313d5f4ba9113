/*
 * Custom view for the alarm detail screen. It inflates its layout into itself, looks up its
 * widgets in initViews and sets itself as click listener for the back and deal rows in
 * addListener. Clicks are passed to the delegate only if it implements AlarmTempViewDelegate. The
 * controller drives the display through setText, setDealStateTxt, isShowDealView and isShowCircle.
 */
package com.mobile.jingkaikitchen.view.alarm.alarmtemp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.vo.AlarmInfo;

public class AlarmTempView extends BaseView {

    private CircleProgressBarView circleProgressBarView;
    private LinearLayout backLl;//返回按钮
    private TextView contentTxt;//告警内容
    private TextView alarmTypeTxt;//告警类型
    private TextView channelName;//摄像头名称
    private TextView alarmTimeTxt;//告警时间
    private TextView dealStateTxt;//告警处理状态
    private LinearLayout dealLl;//处理按钮

    /**
     * Callbacks the controller implements. onClickListener calls them only after an instanceof
     * check on the delegate, so any other delegate type makes both rows ignore taps.
     */
    public interface AlarmTempViewDelegate{
        void onClickDeal();//处理
        void onClickBack();//返回
    }

    @Override
    protected void setInflate() {
        // Passing this as the root attaches the layout's children directly to this view, and the
        // result is kept in view for lookups in initViews.
        this.view = LayoutInflater.from(context).inflate(R.layout.activity_temp_view, this);
    }

    public AlarmTempView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData(Object... params) {

    }

    /**
     * A null alarm leaves every field as it was. Each text field shows alarm_info_no_data when its
     * value is null or empty. Alarm types 102 to 105 map to the temperature upper, temperature
     * lower, humidity upper and humidity lower strings, and any other type shows no data.
     */
    public void setText(AlarmInfo alarmInfo){
        if (alarmInfo == null){
            return;
        }

        //处理状态
        setDealStateTxt(alarmInfo.getOperateStatus());

        //告警内容
        if (alarmInfo.getAlarmContent() != null && !"".equals(alarmInfo.getAlarmContent()))
            contentTxt.setText(alarmInfo.getAlarmContent());
        else
            contentTxt.setText(R.string.alarm_info_no_data);

        //告警类型
        if (alarmInfo.getAlarmtType() == 102)
            alarmTypeTxt.setText(R.string.temperature_upper_limit_alarm);
        else if (alarmInfo.getAlarmtType() == 103)
            alarmTypeTxt.setText(R.string.temperature_lower_limit_alarm);
        else if (alarmInfo.getAlarmtType() == 104)
            alarmTypeTxt.setText(R.string.humidity_ceiling_alarm);
        else if (alarmInfo.getAlarmtType() == 105)
            alarmTypeTxt.setText(R.string.humidity_lower_limit_alarm);
        else
            alarmTypeTxt.setText(R.string.alarm_info_no_data);

        //告警时间
        if (alarmInfo.getAlarmTime() != null && !"".equals(alarmInfo.getAlarmTime()))
            alarmTimeTxt.setText(alarmInfo.getAlarmTime());
        else
            alarmTimeTxt.setText(R.string.alarm_info_no_data);

        //摄像头
        if (alarmInfo.getCameraCaption() != null && !"".equals(alarmInfo.getCameraCaption()))
            channelName.setText(alarmInfo.getCameraCaption());
        else
            channelName.setText(R.string.alarm_info_no_data);

    }

    @Override
    protected void initViews() {
        backLl =  (LinearLayout)findViewById(R.id.ll_back);
        contentTxt = (TextView)findViewById(R.id.txt_content);
        alarmTypeTxt = (TextView)findViewById(R.id.txt_type);
        channelName = (TextView)findViewById(R.id.txt_channel);
        alarmTimeTxt = (TextView)findViewById(R.id.txt_time);
        dealStateTxt = (TextView)findViewById(R.id.txt_deal_state);
        dealLl = (LinearLayout)findViewById(R.id.ll_deal);
        // Looked up through view rather than this, which reaches the same tree because the layout
        // was inflated into this view.
        circleProgressBarView = (CircleProgressBarView)view.findViewById(R.id.temp_circle);
    }

    public void isShowCircle(boolean isShow) {
        if (isShow) {
            circleProgressBarView.setVisibility(View.VISIBLE);
        } else {
            circleProgressBarView.setVisibility(GONE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden deal row takes no space in the layout.
     */
    public void isShowDealView(boolean isShow) {
        if (isShow) {
            dealLl.setVisibility(View.VISIBLE);
        } else {
            dealLl.setVisibility(GONE);
        }
    }

    @Override
    protected void addListener() {
        dealLl.setOnClickListener(this);
        backLl.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        // Dispatch is by view id, so only the two rows registered in addListener reach a delegate
        // method.
        switch (v.getId()) {
            case R.id.ll_back:
                if (delegate instanceof AlarmTempView.AlarmTempViewDelegate) {
                    ((AlarmTempView.AlarmTempViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.ll_deal:
                if (delegate instanceof AlarmTempView.AlarmTempViewDelegate) {
                    ((AlarmTempView.AlarmTempViewDelegate) delegate).onClickDeal();
                }
                break;
            default:
                break;
        }

    }


    /**
     * Only 0 and 1 change the label. Any other status, such as 2, leaves the text that was shown
     * before.
     */
    public void setDealStateTxt(int status) {
        if (status == 1){
            dealStateTxt.setText(R.string.alarm_state_processed);
        }else if(status == 0){
            dealStateTxt.setText(R.string.alarm_state_deal);
        }
    }
}
