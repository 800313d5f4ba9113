/*
 * Shows one alarm's details and a video window. It inflates a layout, binds its widgets, fills in
 * the alarm time, alarm name and channel caption, and tracks the deal state and a play timer. Taps
 * on back, play and deal go to the inherited delegate, which is cast to
 * MfrmSmallObjectViewDelegate. The widget fields stay null until initViews has run, so updateView
 * and the setters below depend on it having run first.
 */
package com.mobile.jingkaikitchen.view.alarm.alarmrat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.vo.AlarmInfo;
import com.mobile.jingkaikitchen.vo.VideoChannel;

public class MfrmAlarmRatView extends BaseView {
    private ImageView imgTitleBack;
    private TextView channelNameTxt;//通道
    private TextView alarmTimeTxt;//时间
    private TextView alarmTypeTxt;//报警类型
    private SurfaceView surfaceView;//播放窗口
    private RelativeLayout videoPlayLl;//播放按钮
    private TextView timeTxt;//时间显示

    private TextView playbackStatus;//播放状态
    private LinearLayout dealLl;//处理按钮
    private TextView dealTxt;


    public MfrmAlarmRatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_small_object_view, this);
    }

    @Override
    public void initData(Object... o) {

    }

    /**
     * Public so callers can drive the progress ring directly; it is assigned in initViews like the
     * other widgets.
     */
    public CircleProgressBarView circleProgressBarView;
    /**
     * Returns without touching any widget if either argument is null. Otherwise each text field
     * falls back to the no_data string when its source is null or empty.
     */
    public void updateView(AlarmInfo alarmInfo, VideoChannel videoChannel) {
        if (alarmInfo == null || videoChannel == null){
            return;
        }
        setDealTxt(alarmInfo.getOperateStatus());
        if (!TextUtils.isEmpty(alarmInfo.getAlarmTime())){
            alarmTimeTxt.setText(alarmInfo.getAlarmTime());
        }else {
            alarmTimeTxt.setText(R.string.no_data);
        }
        if (!TextUtils.isEmpty(alarmInfo.getAlarmName())){
            alarmTypeTxt.setText(alarmInfo.getAlarmName());
        }else {
            alarmTypeTxt.setText(R.string.no_data);
        }

        if (!TextUtils.isEmpty(videoChannel.getChannelCaption())){
            channelNameTxt.setText(videoChannel.getChannelCaption());
        }else {
            channelNameTxt.setText(R.string.no_data);
        }

    }


    /**
     * Only 1 (processed) and 0 (to deal) change the label; any other state leaves the previous
     * text in place.
     */
    public void setDealTxt(int state){
        if (state == 1){
            dealTxt.setText(R.string.alarm_state_processed);
        }else if (state == 0){
            dealTxt.setText(R.string.alarm_state_deal);
        }
    }

    /**
     * 视图的显示，
     * @param bl
     */
    public void isShowDealView(boolean bl) {
        // With false the deal row uses GONE, so it takes no layout space.
        if (bl){
            dealLl.setVisibility(View.VISIBLE);
        }else {
            dealLl.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initViews() {
        imgTitleBack = findViewById(R.id.img_title_back);
        channelNameTxt = findViewById(R.id.alarm_channel_name);
        alarmTypeTxt = findViewById(R.id.alarm_type);
        alarmTimeTxt = findViewById(R.id.alarm_time);
        surfaceView = findViewById(R.id.small_object_surface);
        videoPlayLl = findViewById(R.id.video_play_rl);
        timeTxt = findViewById(R.id.txt_time);
        playbackStatus = findViewById(R.id.text_alarm_playback_status);
        dealLl = findViewById(R.id.ll_deal);
        dealTxt = findViewById(R.id.txt_deal_state);
        circleProgressBarView = findViewById(R.id.circleProgressBarView);
    }

    @Override
    protected void addListener() {
        imgTitleBack.setOnClickListener(this);
        videoPlayLl.setOnClickListener(this);
        dealLl.setOnClickListener(this);
    }

    /**
     * View.VISIBLE is 0, so View constants work here. Any non-zero value, such as View.INVISIBLE
     * (4), hides the row with GONE.
     */
    public void setViewVisibility(int visibi){
        if (visibi == 0){
            dealLl.setVisibility(View.VISIBLE);
        }else {
            dealLl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()){
            case R.id.img_title_back:
                ((MfrmSmallObjectViewDelegate) delegate).onClickBack();
                break;
            case R.id.video_play_rl://播放
                ((MfrmSmallObjectViewDelegate) delegate).onClickRemoteplay();
                // The play overlay stays hidden after the tap until isShowVideo(true) shows it
                // again.
                videoPlayLl.setVisibility(GONE);
                break;

            case R.id.ll_deal://处理
                ((MfrmSmallObjectViewDelegate) delegate).onClickDeal();
                break;
        }
    }

    /**
     * Callers render the alarm video onto this surface.
     */
    public SurfaceView getSurface() {
        return surfaceView;
    }

    /**
     * Makes the status label visible on each call; it stays visible until hidePlaybackStatus is
     * called.
     */
    public void setPlaybackStatus(String s){
        playbackStatus.setVisibility(View.VISIBLE);
        playbackStatus.setText(s);
    }

    public void hidePlaybackStatus(){
        playbackStatus.setVisibility(View.GONE);
    }


    public void setVideoPlayState(boolean isVideoPlayState) {

    }

    /**
     * Treats current as seconds and formats it as 00:ss. For example, 7 gives "00:07" and 42 gives
     * "00:42". Zero or negative gives "00:00", and values of 10 and up are appended unchanged.
     */
    public void timeTxt(int current){
        if (current <= 0){
            timeTxt.setText("00:00");
        }else if (current > 0 && current < 10){
            timeTxt.setText("00:0"+current);
        }else {
            timeTxt.setText("00:"+current);
        }
    }

    /**
     * 是否显示播放
     * @param isFlag
     */
    public void isShowVideo(Boolean isFlag){
        // The Boolean is unboxed here, so passing null throws a NullPointerException.
        if (isFlag){
            videoPlayLl.setVisibility(View.VISIBLE);
        }else{
            videoPlayLl.setVisibility(View.GONE);
        }
    }

    /**
     * The host implements this interface; onClickListener casts the delegate to it for each of the
     * three tappable controls.
     */
    public interface MfrmSmallObjectViewDelegate {
        void onClickBack();
        void onClickRemoteplay();
        void onClickDeal();
    }
}
