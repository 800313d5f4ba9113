/*
 * Holds the widgets of the enterprise-offline alarm screen and passes data and taps between them
 * and a controller. The controller pushes data in through setText, setDealStateTxt,
 * setViewVisibility and isShowCircle. Taps on the back, deal and log-off buttons go back out
 * through the EnterpriseOfflineViewDelegate stored as delegate. initViews looks up children of the
 * layout inflated in setInflate, so inflation has to happen first.
 */
package com.mobile.jingkaikitchen.view.alarm.alarmoffline;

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

public class EnterpriseOfflineView extends BaseView{

    private LinearLayout backLl;
    private TextView captionTxt;
    private TextView alarmTimeTxt;
    private TextView contentTxt;
    private LinearLayout unRegisterLl;
    private LinearLayout dealLl;
    private TextView dealStateTxt;
    private CircleProgressBarView circleProgressBarView;

    public EnterpriseOfflineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows or hides both action buttons together; GONE also gives up their layout space.
     */
    public void setViewVisibility(boolean isShow){
        if (isShow) {
            dealLl.setVisibility(VISIBLE);
            unRegisterLl.setVisibility(VISIBLE);
        }else {
            dealLl.setVisibility(GONE);
            unRegisterLl.setVisibility(GONE);
        }

    }
    /**
     * A null alarm changes nothing; each null or empty text shows no_data instead.
     */
    public void setText(AlarmInfo alarmInfo){
        if (alarmInfo != null){
            setDealStateTxt(alarmInfo.getOperateStatus());
            if (TextUtils.isEmpty(alarmInfo.getEnterpriseName())) {
                captionTxt.setText(R.string.no_data);
            } else {
                captionTxt.setText(alarmInfo.getEnterpriseName());
            }
            if (TextUtils.isEmpty(alarmInfo.getAlarmTime())) {
                alarmTimeTxt.setText(R.string.no_data);
            } else {
                alarmTimeTxt.setText(alarmInfo.getAlarmTime());
            }
            if (TextUtils.isEmpty(alarmInfo.getAlarmContent())) {
                contentTxt.setText(R.string.no_data);
            } else {
                contentTxt.setText(alarmInfo.getAlarmContent());
            }
        }
    }

    @Override
    protected void setInflate() {
        // Inflating with this as root attaches the layout to this view, which is what lets
        // initViews find the children by id.
        view = LayoutInflater.from(context).inflate(R.layout.activity_enterprise_offline_view,this);
    }

    @Override
    protected void initViews() {
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        captionTxt = (TextView) findViewById(R.id.txt_caption);
        alarmTimeTxt= (TextView) findViewById(R.id.txt_time);
        contentTxt = (TextView) findViewById(R.id.txt_content);
        unRegisterLl = (LinearLayout) findViewById(R.id.ll_unregister);
        dealLl = (LinearLayout) findViewById(R.id.ll_deal);
        dealStateTxt = (TextView) findViewById(R.id.txt_deal_state);
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.enterpriseffline_circle);

    }
    /**
     * A status other than 0 or 1 leaves the previous label in place.
     */
    public void setDealStateTxt(int operateStatus){
        if (operateStatus == 0){
            dealStateTxt.setText(R.string.alarm_state_deal);
        }else if (operateStatus == 1){
            dealStateTxt.setText(R.string.alarm_state_processed);
        }
    }
    public void isShowCircle(boolean ishSow){
        if (ishSow){
            circleProgressBarView.setVisibility(VISIBLE);
        }else {
            circleProgressBarView.setVisibility(GONE);
        }
    }

    @Override
    protected void addListener() {
        backLl.setOnClickListener(this);
        dealLl.setOnClickListener(this);
        unRegisterLl.setOnClickListener(this);
    }
    /**
     * Clicks are forwarded only when the delegate implements EnterpriseOfflineViewDelegate;
     * otherwise they are ignored.
     */
    @Override
    protected void onClickListener(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                if (delegate instanceof EnterpriseOfflineViewDelegate) {
                    ((EnterpriseOfflineViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.ll_deal:
                if (delegate instanceof EnterpriseOfflineViewDelegate) {
                    ((EnterpriseOfflineViewDelegate) delegate).onClickDeal();
                }
                break;
            case R.id.ll_unregister:
                if (delegate instanceof EnterpriseOfflineViewDelegate) {
                    ((EnterpriseOfflineViewDelegate) delegate).onClickUnRegister();
                }
                break;

        }
    }

    @Override
    public void initData(Object... params) {

    }

    /**
     * Implemented by the screen's controller to act on the back, log-off and deal buttons.
     */
    public interface EnterpriseOfflineViewDelegate{
        void onClickBack();
        void onClickUnRegister();
        void onClickDeal();
    }
}
