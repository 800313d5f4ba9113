/*
 * Shows an "ingredients not entered" alarm. setText fills the company, alarm time, description and
 * last record time, each falling back to a no-data string when empty. setBtnText labels the action
 * button by role and setDealViewVisibility shows or hides it, while isShowCircle toggles the
 * loading circle. Taps on the back area and the action button go to a delegate implementing
 * IngredientsNotEnteredViewDelegate.
 */
package com.mobile.jingkaikitchen.view.alarm.alarmingredients;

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
 * 食材未录入报警信息View
 */

public class IngredientsNotEnteredView extends BaseView {
    /**
     * ingredientEnterLl is the action button's container; its label is ingredientEnterTxt.
     */
    private LinearLayout backLl, ingredientEnterLl;
    private TextView alarmDescTxt, companyCaptionTxt, ingredientEnterTxt, alarmTimeTxt, lastRecordTimeTxt;
    private CircleProgressBarView circleProgressBarView;

    public IngredientsNotEnteredView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_ingredients_not_entered_view, this);

    }

    @Override
    public void initData(Object... args) {

    }

    /**
     * A null alarmInfo leaves the widgets untouched. Each field is checked separately, so only the
     * empty ones show the no-data text.
     */
    public void setText(AlarmInfo alarmInfo) {
        if (null != alarmInfo) {
            if (TextUtils.isEmpty(alarmInfo.getEnterpriseName())) {
                companyCaptionTxt.setText(R.string.alarm_info_no_data);
            } else {
                companyCaptionTxt.setText(alarmInfo.getEnterpriseName());
            }

            if(TextUtils.isEmpty(alarmInfo.getAlarmTime())){
                alarmTimeTxt.setText(R.string.alarm_info_no_data);
            }else {
                alarmTimeTxt.setText(alarmInfo.getAlarmTime());
            }

            if(TextUtils.isEmpty(alarmInfo.getAlarmContent())){
                alarmDescTxt.setText(R.string.alarm_info_no_data);
            }else {
                alarmDescTxt.setText(alarmInfo.getAlarmContent());
            }

            // Filled by the controller from lastRecordTime in the detail reply when that key is
            // present.
            if(TextUtils.isEmpty(alarmInfo.getLastRecordTime())){
                lastRecordTimeTxt.setText(R.string.alarm_info_no_data);
            }else {
                lastRecordTimeTxt.setText(alarmInfo.getLastRecordTime());
            }
        }
    }

    @Override
    protected void initViews() {
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        companyCaptionTxt = (TextView) findViewById(R.id.txt_company_caption);
        alarmTimeTxt = (TextView) findViewById(R.id.txt_alarm_time);
        alarmDescTxt = (TextView) findViewById(R.id.txt_alarm_description);
        lastRecordTimeTxt = (TextView) findViewById(R.id.txt_last_record_time);
        ingredientEnterTxt = (TextView) findViewById(R.id.txt_ingredient_enter);
        ingredientEnterLl = (LinearLayout) findViewById(R.id.ll_ingredient_enter);
        // inflate with this view as parent returns this view, so both kinds of lookup search the
        // same tree.
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.temp_circle);
    }

    public void isShowCircle(boolean isShow) {
        if (isShow) {
            circleProgressBarView.setVisibility(View.VISIBLE);
        } else {
            circleProgressBarView.setVisibility(View.GONE);
        }
    }

    /**
     * The controller calls this by role and operate status, and hides the button after a
     * successful ingredient entry.
     */
    public void setDealViewVisibility(boolean isShow){
        if(isShow){
            ingredientEnterLl.setVisibility(View.VISIBLE);
        }else {
            ingredientEnterLl.setVisibility(View.GONE);
        }
    }

    /**
     * Role 1 labels the button as phone and role 2 as entry; other roles keep the layout's label.
     */
    public void setBtnText(int roleType){
        switch (roleType){
            case 1:
                ingredientEnterTxt.setText(R.string.phone);
                break;
            case 2:
                ingredientEnterTxt.setText(R.string.alarm_entry);
            default:
                break;
        }
    }


    @Override
    protected void addListener() {
        ingredientEnterLl.setOnClickListener(this);
        backLl.setOnClickListener(this);
    }

    /**
     * Clicks reach the delegate only if it implements the interface below; otherwise they are
     * dropped.
     */
    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                if (delegate instanceof IngredientsNotEnteredViewDelegate) {
                    ((IngredientsNotEnteredViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.ll_ingredient_enter:
                if (delegate instanceof IngredientsNotEnteredViewDelegate) {
                    ((IngredientsNotEnteredViewDelegate) delegate).onClickDeal();
                }
            default:
                break;
        }

    }

    /**
     * The controller implements this to close the screen on back and to run the role-specific
     * action on the button.
     */
    public interface IngredientsNotEnteredViewDelegate {
        void onClickBack();
        void onClickDeal();
    }
}
