/*
 * Custom layout that draws an expired-license alarm and passes back and update taps to a delegate.
 * The controller calls initData and setViewVisibility to set whether the update button shows,
 * setText to fill the fields and load the license image, and isShowCircle around network calls.
 * Taps reach the delegate only when it implements LisenseExpiredViewDelegate.
 */
package com.mobile.jingkaikitchen.view.alarm.alarmlicense;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.DateUtils;
import com.mobile.jingkaikitchen.vo.AlarmInfo;
import com.mobile.jingkaikitchen.vo.User;

/**
 * Description:健康证到期报警界面View
 */

public class LicenseExpiredView extends BaseView {

    private LinearLayout backLl;
    private TextView titleTxt;
    private TextView captionTxt;
    private TextView alarmTimeTxt;
    private TextView licenseTypeTxt;
    private TextView nameTxt;
    private RelativeLayout nameRl;
    private TextView useableTimeTxt;
    private LinearLayout updateLl;
    private ImageView picImg;

    private CircleProgressBarView circleProgressBarView;


    public LicenseExpiredView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
     // Inflates the layout into this view itself, so lookups through view and through this find
     // the same children.
     view = LayoutInflater.from(context).inflate(R.layout.activity_license_expired_view,this);
    }

    @Override
    public void initData(Object... data) {
        // Expects the user as the first argument; calling with no arguments would throw. Roles
        // other than 1 and 2 leave the update button unchanged.
        if (data[0]!=null){
            User user = (User) data[0];
            if (user!=null){
                if (user.getRoleType() == 1) {
                    setViewVisibility(false);
                } else if (user.getRoleType() == 2) {
                    setViewVisibility(true);
                }
            }
        }
    }

    /**
     * The update button is set to GONE rather than INVISIBLE, so it also gives up its layout space
     * when hidden.
     */
    public void setViewVisibility(boolean isShow) {
        if (isShow) {
            updateLl.setVisibility(View.VISIBLE);
        } else {
            updateLl.setVisibility(View.GONE);
        }
    }

    public void setText(AlarmInfo alarmInfo) {
        if (alarmInfo!=null){
            // License types 0 to 6 hide the name row and set a type label; only type 7 shows the
            // row with the expired user's name. Any other value leaves both the row and the label
            // as they were.
            if (alarmInfo.getLicenseType() == 0) {
                nameRl.setVisibility(View.GONE);
                licenseTypeTxt.setText(R.string.no_data);
            } else if (alarmInfo.getLicenseType() == 1) {
                nameRl.setVisibility(View.GONE);
                licenseTypeTxt.setText(R.string.lisence_permit_produce);
            } else if (alarmInfo.getLicenseType() == 2) {
                nameRl.setVisibility(View.GONE);
                licenseTypeTxt.setText(R.string.lisence_permit_service);
            } else if (alarmInfo.getLicenseType() == 3) {
                nameRl.setVisibility(View.GONE);
                licenseTypeTxt.setText(R.string.lisence_permit_flow);
            } else if (alarmInfo.getLicenseType() == 4) {
                nameRl.setVisibility(View.GONE);
                licenseTypeTxt.setText(R.string.lisence_permit_operation);
            } else if (alarmInfo.getLicenseType() == 5) {
                nameRl.setVisibility(View.GONE);
                licenseTypeTxt.setText(R.string.lisence_company_outlook);
            }else if (alarmInfo.getLicenseType() == 6) {
                nameRl.setVisibility(View.GONE);
                licenseTypeTxt.setText(R.string.lisence_business);
            } else if (alarmInfo.getLicenseType() == 7) {
                nameRl.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(alarmInfo.getExpiryUserName())) {
                    nameTxt.setText(R.string.no_data);
                } else {
                    nameTxt.setText(alarmInfo.getExpiryUserName());
                }
                licenseTypeTxt.setText(R.string.lisence_health);

            }

            // Each text field falls back to the shared no-data string when its value is null or
            // empty.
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

            if (TextUtils.isEmpty(alarmInfo.getExpiredDate())) {
                useableTimeTxt.setText(R.string.no_data);
            } else {
                // Reformats the date from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd", dropping the time
                // part.
                String expiredDate = DateUtils.stringToString(alarmInfo.getExpiredDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                useableTimeTxt.setText(expiredDate);
            }

            // Shows a loading placeholder until the license image arrives, uses the failure image
            // if loading fails, and caches it on disk and in memory.
            Glide.with(context).load(alarmInfo.getLicenseImgUrl()).placeholder(R.drawable.img_pic_loading).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).error(R.mipmap.img_load_failed).into(picImg);
        }
    }

    @Override
    protected void initViews() {
        // Child lookups here require setInflate to have put the layout in place beforehand.
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        titleTxt = (TextView) findViewById(R.id.txt_title);
        captionTxt = (TextView) findViewById(R.id.txt_caption);
        alarmTimeTxt = (TextView) findViewById(R.id.txt_time);
        licenseTypeTxt = (TextView) findViewById(R.id.txt_license_type);
        nameTxt = (TextView) findViewById(R.id.txt_name);
        nameRl = (RelativeLayout) findViewById(R.id.rl_name);
        useableTimeTxt = (TextView) findViewById(R.id.txt_useable_time);
        updateLl = (LinearLayout) findViewById(R.id.ll_update);
        picImg = (ImageView) findViewById(R.id.img_person_manager_take_picture);

        circleProgressBarView= (CircleProgressBarView) view.findViewById(R.id.license_expired_circle);
    }

    public  void isShowCircle(boolean show){
        if (show){
            circleProgressBarView.setVisibility(VISIBLE);
        }else {
            circleProgressBarView.setVisibility(GONE);
        }
    }

    @Override
    protected void addListener() {
        // Both buttons route to onClickListener, which tells them apart by view id.
        updateLl.setOnClickListener(this);
        backLl.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                // The instanceof check means taps are ignored when no delegate is set or it does
                // not implement the interface.
                if (delegate instanceof LisenseExpiredViewDelegate){
                    ((LisenseExpiredViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.ll_update:
                if (delegate instanceof LisenseExpiredViewDelegate){
                    ((LisenseExpiredViewDelegate) delegate).onClickUpdate();
                }
                break;
        }
    }

    /**
     * Does the same as setViewVisibility(false).
     */
    public void hideUpdate(){
        updateLl.setVisibility(View.GONE);
    }

    /**
     * Implemented by LicenseExpiredController, which ends the screen on back and starts the update
     * flow on update.
     */
    public interface LisenseExpiredViewDelegate {
        void onClickBack();
        void onClickUpdate();
    }
}
