/*
 * Shows one face-exception alarm. setText fills the company, time and description lines, using a
 * no-data string for any empty value, sets the handling-state label and loads the captured face
 * picture with Glide. The host toggles the loading circle and the handling button through
 * isShowCircle and setDealViewVisibility. Taps on the back and handling areas go to a delegate
 * that implements PersonFaceExceptionViewDelegate. The widget fields are assigned in initViews, so
 * setText and the visibility setters work only after that has run.
 */
package com.mobile.jingkaikitchen.view.alarm.alarmface;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.vo.AlarmInfo;

/**
 * 人脸异常报警信息View
 */

public class PersonFaceExceptionView extends BaseView {
    private LinearLayout backLl;
    private TextView alarmDescTxt, companyCaptionTxt, alarmTimeTxt, dealStateTxt;
    private ImageView catchPicImg;
    private CircleProgressBarView circleProgressBarView;
    /**
     * Container of the handling button; both its visibility and its click handling go through this
     * field.
     */
    private LinearLayout dealLl;

    public PersonFaceExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_person_face_exception_view, this);

    }

    @Override
    public void initData(Object... args) {

    }

    /**
     * A null alarmInfo leaves every widget as it was. Each text is checked on its own, so one
     * empty value shows the no-data string while the others keep their data.
     */
    public void setText(AlarmInfo alarmInfo) {
        if (null != alarmInfo) {
            setDealStateTxt(alarmInfo.getOperateStatus());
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
            // Shows the loading drawable while fetching, caches on disk and in memory, and shows
            // the failed-image icon if the URL cannot be loaded.
            Glide.with(context).load(alarmInfo.getFaceCatchPicUrl()).placeholder(R.drawable.img_pic_loading).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).error(R.mipmap.img_load_failed).into(catchPicImg);
        }
    }

    @Override
    protected void initViews() {
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        alarmDescTxt = (TextView) findViewById(R.id.txt_alarm_description);
        companyCaptionTxt = (TextView) findViewById(R.id.txt_company_caption);
        alarmTimeTxt = (TextView) findViewById(R.id.txt_alarm_time);
        dealStateTxt = (TextView) findViewById(R.id.txt_deal_state);
        catchPicImg = (ImageView) findViewById(R.id.img_catch_picture);
        dealLl = (LinearLayout) findViewById(R.id.ll_deal);
        // inflate with this view as parent returns this view, so this lookup and the plain
        // findViewById calls above search the same tree.
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.temp_circle);
    }

    public void isShowCircle(boolean isShow) {
        if (isShow) {
            circleProgressBarView.setVisibility(View.VISIBLE);
        } else {
            circleProgressBarView.setVisibility(View.GONE);
        }
    }

    public void setDealViewVisibility(boolean isShow) {
        if (isShow) {
            dealLl.setVisibility(View.VISIBLE);
        } else {
            dealLl.setVisibility(View.GONE);
        }
    }


    @Override
    protected void addListener() {
        dealLl.setOnClickListener(this);
        backLl.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        // Only the two registered areas reach here. When the delegate is unset or of another type,
        // the click is dropped.
        switch (v.getId()) {
            case R.id.ll_back:
                if (delegate instanceof PersonFaceExceptionViewDelegate) {
                    ((PersonFaceExceptionViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.ll_deal:
                if (delegate instanceof PersonFaceExceptionViewDelegate) {
                    ((PersonFaceExceptionViewDelegate) delegate).onClickDeal();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Implemented by the hosting screen to react to the back and handling taps.
     */
    public interface PersonFaceExceptionViewDelegate {
        void onClickBack();

        void onClickDeal();
    }

    //报警详情中的处理状态
    public void setDealStateTxt(int operateStatus) {
        // Status 1 shows the processed label and 0 the to-be-handled label; any other value leaves
        // the previous text in place.
        if (operateStatus == 1) {
            dealStateTxt.setText(R.string.alarm_state_processed);
        } else if (operateStatus == 0) {
            dealStateTxt.setText(R.string.alarm_state_deal);
        }
    }
}
