/*
 * Custom view for the self-check alarm detail screen. It inflates its layout into itself, finds
 * the text fields, the update row and the progress circle, and passes back and update clicks to a
 * delegate that implements AlarmCheckViewDelegate. setText fills the fields from an AlarmInfo,
 * using placeholder strings for empty values. setViewVisibility and isShowCircle switch the update
 * row and the circle between VISIBLE and GONE.
 */
package com.mobile.jingkaikitchen.view.alarm.alarmcheck;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.vo.AlarmInfo;

/**
 * 描述:自检报警详情view
 */

public class AlarmCheckView extends BaseView {
    private LinearLayout backLl;
    private TextView alarmContentTxt;
    private TextView lastCheckTimeTxt;
    private TextView nextCheckTimeTxt;
    private TextView alarmTypeTxt;
    private TextView alarmTimeTxt;
    private LinearLayout updateLl;
    private CircleProgressBarView circleProgressBarView;

    public AlarmCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflates with this view as the root, so the findViewById calls in initViews find the
        // layout's children.
        view = LayoutInflater.from(context).inflate(R.layout.activity_checkselt_detailinfo_view, this);
    }

    @Override
    public void initData(Object... values) {

    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden update row takes no space.
     */
    public void setViewVisibility(boolean isShow) {
        if (isShow) {
            updateLl.setVisibility(View.VISIBLE);
        } else {
            updateLl.setVisibility(View.GONE);
        }
    }

    /**
     * A null alarmInfo leaves every field showing its previous text.
     */
    public void setText(AlarmInfo alarmInfo ) {
        if (alarmInfo != null) {
            if (TextUtils.isEmpty(alarmInfo.getAlarmContent())) {
                alarmContentTxt.setText(R.string.no_data);
            } else {
                alarmContentTxt.setText(alarmInfo.getAlarmContent());
            }

            if (TextUtils.isEmpty(alarmInfo.getLastCheckTime())) {
                lastCheckTimeTxt.setText(R.string.no_data);
            } else {
                lastCheckTimeTxt.setText(alarmInfo.getLastCheckTime());
            }

            if (TextUtils.isEmpty(alarmInfo.getNextCheckTime())) {
                nextCheckTimeTxt.setText(R.string.no_data);
            } else {
                nextCheckTimeTxt.setText(alarmInfo.getNextCheckTime());
            }

            // Only check types 0 and 1 set a label; any other value keeps the previous text.
            if (alarmInfo.getCheckType() == 0) {
                alarmTypeTxt.setText(R.string.checkself_warning);
            } else if (alarmInfo.getCheckType() == 1) {
                alarmTypeTxt.setText(R.string.checkself_expired_alarm);
            }

            // An empty alarm time shows alarm_info_no_data, while the other empty fields show
            // no_data.
            if (TextUtils.isEmpty(alarmInfo.getAlarmTime())) {
                alarmTimeTxt.setText(R.string.alarm_info_no_data);
            } else {
                alarmTimeTxt.setText(alarmInfo.getAlarmTime());
            }
        }
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // When delegate is null or does not implement AlarmCheckViewDelegate, the click is
                // ignored.
                if (delegate instanceof AlarmCheckViewDelegate){
                    ((AlarmCheckViewDelegate)delegate).onClickBack();
                }
                break;
            case R.id.ll_update:
                if (delegate instanceof AlarmCheckViewDelegate){
                    ((AlarmCheckViewDelegate)delegate).onClickUpdate();
                }
                break;
        }
    }

    @Override
    protected void initViews() {
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        alarmTypeTxt = (TextView) findViewById(R.id.txt_type);
        alarmTimeTxt = (TextView) findViewById(R.id.txt_time);
        updateLl = (LinearLayout) findViewById(R.id.ll_update);
        alarmTypeTxt = (TextView) findViewById(R.id.txt_type);
        alarmContentTxt = (TextView) findViewById(R.id.txt_content);
        lastCheckTimeTxt = (TextView) findViewById(R.id.txt_last_check_time);
        nextCheckTimeTxt = (TextView) findViewById(R.id.txt_next_check_time);
        // The circle is looked up through the inflated view rather than through this.
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.checkself_circle);
    }

    public void isShowCircle(boolean isVisible) {
        if (isVisible) {
            circleProgressBarView.setVisibility(View.VISIBLE);
        } else {
            circleProgressBarView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addListener() {
        // Only these two rows get a listener, matching the two ids handled in onClickListener.
        updateLl.setOnClickListener(this);
        backLl.setOnClickListener(this);
    }

    /**
     * Implemented by the hosting screen: AlarmCheckController finishes on back and opens the
     * self-check screen on update.
     */
    public interface AlarmCheckViewDelegate {
        void onClickBack();
        void onClickUpdate();
    }
}
