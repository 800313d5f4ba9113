/*
 * Renders the inspection record detail and forwards user actions to a delegate. The BaseView hooks
 * inflate the layout (setInflate), look up child views (initViews) and register clicks
 * (addListener). setViewData fills the text and image views from an InspectionRecordResult and
 * keeps it for later clicks. Picture, video and deal clicks are ignored until a result has been
 * stored. The controller drives the rest from outside: the deal panel's visibility, the spinner,
 * the video thumbnail and the deal-state label.
 */
package com.mobile.jingkaikitchen.view.alarm.inspectionrecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.InspectionRecordResult;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.vo.ViolationType;

import java.util.List;

/**
 * 巡检记录的详情页
 */
public class InspectionDetailView extends BaseView {

    private LinearLayout backLl;

    private TextView titleTxt;//标题

    /**
     * Panel whose click starts a deal request; the controller shows or hides it through
     * setDealLlVisibility.
     */
    private LinearLayout dealLl;

    private TextView captionTxt;//餐厅名

    private TextView timeTxt;//采集时间

    private TextView illegalTypeTxt;//违法类型

    private TextView nameTxt;//发现人

    private TextView questionStateTxt;//问题描述

    private ImageView picImg;//相关图片

    /**
     * Container for the video area, hidden when the record has no video URL.
     */
    private RelativeLayout recordRl;

    private ImageView recordImg;//监控录像

    /**
     * Shows the video thumbnail, or the error image when no thumbnail could be made.
     */
    private ImageView defaultRecordImg;

    private TextView dealStateTxt;//处理情况

    private CircleProgressBarView circleProgressBarView;

    /**
     * Last record passed to setViewData; null until then, which is what the click guards check.
     */
    private InspectionRecordResult inspectionRecordResult;

    private boolean isShowVideo;

    /**
     * Divider shown only when both the picture and the video area are hidden.
     */
    private View line5;

    public boolean isShowVideo() {
        return isShowVideo;
    }

    public InspectionDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_inspection_detail_view, this);
    }

    @Override
    public void initData(Object... objects) {

    }

    /**
     * 设置是否显示处理按钮
     */
    public void setDealLlVisibility(boolean isShowDealView) {
        if (isShowDealView) {
            dealLl.setVisibility(VISIBLE);
        } else {
            dealLl.setVisibility(GONE);
        }
    }

    /**
     * 设置界面数据
     */
    public void setViewData(InspectionRecordResult inspectionRecordResult) {
        // A null result is ignored, so the previous data and stored result stay in place.
        if (inspectionRecordResult != null) {
            this.inspectionRecordResult = inspectionRecordResult;

            if (TextUtils.isEmpty(inspectionRecordResult.getEnterpriseCaption())) {
                captionTxt.setText(R.string.no_data);
            } else {
                captionTxt.setText(inspectionRecordResult.getEnterpriseCaption());
            }
            if (TextUtils.isEmpty(inspectionRecordResult.getSubmitPerson())) {
                nameTxt.setText(R.string.no_data);
            } else {
                nameTxt.setText(inspectionRecordResult.getSubmitPerson());
            }
            if (TextUtils.isEmpty(inspectionRecordResult.getViolationTime())) {
                timeTxt.setText(R.string.no_data);
            } else {
                timeTxt.setText(inspectionRecordResult.getViolationTime());
            }
            // Types are joined by getViolationTypeDescription; a null or empty list shows no data.
            if (inspectionRecordResult.getViolationTypeList() != null && inspectionRecordResult.getViolationTypeList().size() > 0) {
                String violationDesc = getViolationTypeDescription(inspectionRecordResult.getViolationTypeList());
                illegalTypeTxt.setText(violationDesc);
            } else {
                illegalTypeTxt.setText(R.string.no_data);
            }
            if (TextUtils.isEmpty(inspectionRecordResult.getViolationDetails())) {
                questionStateTxt.setText(R.string.no_data);
            } else {
                questionStateTxt.setText(inspectionRecordResult.getViolationDetails());
            }
            if (TextUtils.isEmpty(inspectionRecordResult.getImageUrl())) {
                picImg.setVisibility(GONE);
            } else {
                picImg.setVisibility(VISIBLE);
            }
            if (TextUtils.isEmpty(inspectionRecordResult.getVideoUrl())) {
                recordRl.setVisibility(GONE);
            } else {
                recordRl.setVisibility(VISIBLE);
            }
            // Runs after both visibilities are set, since it reads them to decide the divider.
            if (picImg.getVisibility() == GONE && recordRl.getVisibility() == GONE) {
                line5.setVisibility(VISIBLE);
            } else {
                line5.setVisibility(GONE);
            }
            // The load runs even when the URL is empty, in which case the image is already hidden.
            // On error, the picture gets the error image and stops taking clicks. Returning true
            // stops Glide from applying its own error drawable. Returning false on success lets
            // Glide place the image.
            Glide.with(context).load(inspectionRecordResult.getImageUrl()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                    picImg.setClickable(false);
                    picImg.setImageResource(R.mipmap.img_error);
                    return true;
                }

                @Override
                public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                    picImg.setClickable(true);
                    return false;
                }
            }).into(picImg);


        }
    }

    /**
     * 设置视频缩略图
     */
    public void setVideoPic(Bitmap bitmap) {
        if (bitmap == null) {
            defaultRecordImg.setImageResource(R.mipmap.img_error);
        } else {
            defaultRecordImg.setImageBitmap(bitmap);
        }
    }

    /**
     * 获取违规类型的描述
     */
    public String getViolationTypeDescription(List<ViolationType> violationTypeList) {
        // Each description is followed by one space, so ["A", "B"] yields "A B " with a trailing
        // space.
        String description = "";
        for (int i = 0; i < violationTypeList.size(); i++) {
            description += (violationTypeList.get(i).getDescription() + " ");
        }
        return description;
    }

    /**
     * 设置处理情況
     */
    public void setDealStateTxt(int state) {
        // 1 shows the processed label and 0 shows the pending label; any other value leaves the
        // text unchanged.
        if (state == 1) {
            dealStateTxt.setText(R.string.alarm_state_processed);
        } else if (state == 0) {
            dealStateTxt.setText(R.string.alarm_state_deal);
        }
    }

    @Override
    protected void initViews() {
        backLl = (LinearLayout) this.findViewById(R.id.ll_back);
        titleTxt = (TextView) this.findViewById(R.id.txt_title);
        captionTxt = (TextView) this.findViewById(R.id.txt_caption);
        timeTxt = (TextView) this.findViewById(R.id.txt_time);
        illegalTypeTxt = (TextView) this.findViewById(R.id.txt_illegal_type);
        nameTxt = (TextView) this.findViewById(R.id.txt_name);
        questionStateTxt = (TextView) this.findViewById(R.id.txt_question_state);
        picImg = (ImageView) this.findViewById(R.id.img_pic);
        recordRl = (RelativeLayout) this.findViewById(R.id.rl_record);
        recordImg = (ImageView) this.findViewById(R.id.img_record);
        defaultRecordImg = (ImageView) this.findViewById(R.id.img_default_record);
        dealStateTxt = (TextView) this.findViewById(R.id.txt_deal_state);
        dealLl = (LinearLayout) this.findViewById(R.id.ll_deal);
        line5 = this.findViewById(R.id.line5);
        circleProgressBarView = (CircleProgressBarView) this.findViewById(R.id.inspectionrecord_circle);
    }

    /**
     * 设置是否显示圆形进度
     */
    public void isShowCircle(boolean isShow) {
        if (isShow) {
            circleProgressBarView.showProgressBar();
        } else {
            circleProgressBarView.hideProgressBar();
        }
    }

    @Override
    protected void addListener() {
        // Only these four views take clicks; the thumbnail view and the title do not.
        backLl.setOnClickListener(this);
        picImg.setOnClickListener(this);
        recordImg.setOnClickListener(this);
        dealLl.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Each branch first checks the delegate type, so without a registered delegate a
                // click does nothing.
                if (delegate instanceof InspectionRecordViewDelegate) {
                    ((InspectionRecordViewDelegate) delegate).onClickBack();
                }
                break;
            //处理
            case R.id.ll_deal:
                if (delegate instanceof InspectionRecordViewDelegate) {
                    // A deal click before setViewData has stored a record is logged and dropped.
                    if (inspectionRecordResult == null) {
                        L.e("inspectionRecordResult == nul");
                        return;
                    }
                    ((InspectionRecordViewDelegate) delegate).onClickDealInspection(inspectionRecordResult.getViolationId());
                }
                break;
            //查看图片
            case R.id.img_pic:
                if (delegate instanceof InspectionRecordViewDelegate) {
                    // The image URL comes from the stored record, not from what Glide displayed.
                    if (inspectionRecordResult == null) {
                        L.e("inspectionRecordResult == nul");
                        return;
                    }
                    ((InspectionRecordViewDelegate) delegate).onClickPic(inspectionRecordResult.getImageUrl());
                }
                break;
            //查看视频
            case R.id.img_record:
                if (delegate instanceof InspectionRecordViewDelegate) {
                    // The video URL may be empty; onClickVideoRecord ignores empty paths.
                    if (inspectionRecordResult == null) {
                        L.e("inspectionRecordResult == nul");
                        return;
                    }
                    ((InspectionRecordViewDelegate) delegate).onClickVideoRecord(inspectionRecordResult.getVideoUrl());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 代理
     */
    public interface InspectionRecordViewDelegate {
        /**
         * Implemented by the controller, which registers itself through setDelegate.
         */
        void onClickBack();//返回键

        void onClickPic(String url);//查看图片

        void onClickVideoRecord(String url);//查看录像

        void onClickDealInspection(String violationId);//处理巡检记录
    }

}
