/*
 * Shows one restaurant's public profile page and plays its live camera channels. On creation it
 * sends three HTTP requests through NetWorkServer, for company details, average scores and the
 * first page of evaluations. onSucceed, onFailed and onFinish then route each response by its
 * request code to parsers that fill companyInfo and the image and channel lists and push them to
 * MfrmPublicCompanyInfoView. Playing a channel is a chain of steps: a channel-item request, then
 * saveChannelInfo, then a host logon through BusinessController, then a MainNotifyFun callback
 * that starts the real-time stream. The shared handles logonFd and playFd hold -1 when idle, and
 * onPause and onDestroy release both. Orientation is forced while switching to and from full
 * screen, and a 2-second timer then hands rotation back to the sensor.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.common.po.RealPlayInfo;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.CommomDialog;
import com.mobile.jingkaikitchen.base.MyApplication;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.CheckInput;
import com.mobile.jingkaikitchen.util.ConverterLocation;
import com.mobile.jingkaikitchen.util.GPSUtil;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.NetUtils;
import com.mobile.jingkaikitchen.util.ScreenUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.main.restaurantManager.dailyManager.DailyInfoController;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.Evaluation;
import com.mobile.jingkaikitchen.vo.User;
import com.mobile.jingkaikitchen.vo.VideoChannel;
import com.mobile.wiget.business.BusinessController;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view's delegate, as the NoHttp listener for every request it queues, and as the
 * SDK's main notify listener between onCreateFunc and onDestroy.
 */
public class MfrmPublicCompanyInfoController extends BaseController implements MfrmPublicCompanyInfoView.MfrmPublicCompanyInfoViewDelegate, OnResponseListener, BusinessController.MainNotifyListener {

    /**
     * This value of "ret" in the channel-item reply makes checkChannelInfo show the no-permission
     * message instead of the generic failure text.
     */
    private static final int NO_PERMISSION_RET = -16;
    /**
     * Request codes GET_CHANNEL_INFO (0), GET_COMPANY_INFO (1), GET_SHOP_AVR_SORE (3) and this one
     * (4) must stay distinct, because the three response callbacks switch on them to tell the
     * replies apart.
     */
    private static final int GET_EVALUATION_LIST = 4;
    /**
     * onClickStream flips streamType between HD and SD, and the value is passed unchanged to the
     * SDK as m_iStream_type.
     */
    private static final int HD = 0;
    private static final int SD = 1;
    /**
     * Replaced on every changeOrientationSet call and cancelled in onDestroy, so at most one
     * pending sensor-orientation reset exists at a time.
     */
    private Timer changeOrientationTimer;
    private MfrmPublicCompanyInfoView mfrmPublicCompanyInfoView;
    /**
     * The channel being played or prepared; saveChannelInfo fills it, and getLoginInfoForPlay and
     * startRealPlay read it.
     */
    private VideoChannel videoChannel = new VideoChannel();
    /**
     * Built once from the company-info reply; the positions passed to onClickVideoPlay index into
     * this list.
     */
    private List<VideoChannel> videoChannelList = new ArrayList<>();
    private User user;
    /**
     * -1 means no host is logged on; LoginHost sets it, and every logoff path resets it to -1.
     */
    private int logonFd = -1;
    /**
     * -1 means no stream is open; startRealPlay sets it, and closeVedioPlay resets it only when
     * the SDK stop call returns 0.
     */
    private int playFd = -1;
    private int streamType = SD;
    private Timer timer;
    private final int GET_CHANNEL_INFO = 0;
    private final int GET_COMPANY_INFO = 1;
    private String companyId;
    private final int GET_SHOP_AVR_SORE = 3;
    /**
     * Value of a channel's "online" field that marks it offline; saveChannelListInfo treats every
     * other value as online.
     */
    private int VIDEO_OFFLINE = 5;

    /**
     * When comeFrom is 1 this is replaced by the object from the launch bundle; the response
     * parsers then overwrite its fields.
     */
    private CompanyInfo companyInfo = new CompanyInfo();
    /**
     * These four lists hold image URLs for separate sections. Each save method appends to its own
     * list and adds one empty string when the section has no images.
     */
    private List<String> rcjcList = new ArrayList<>();
    private List<String> zzzmList = new ArrayList<>();
    private List<String> lhdjList = new ArrayList<>();
    private List<String> ryjkzList = new ArrayList<>();
    /**
     * Cancel sign attached to the company, score and evaluation requests; the channel-item request
     * does not carry it.
     */
    private Object cancelObject = new Object();
    private List<Evaluation> evaluations = new ArrayList<Evaluation>();

    /**
     * 1 means the page was opened for another company, whose id comes from the bundle; any other
     * value uses the logged-in user's company id.
     */
    private int comeFrom = 0;
    private boolean isPause;
    /**
     * Index of the channel last chosen for play. Together with playFd it makes a repeated tap on
     * the playing channel do nothing, and it goes back to -1 when a play is stopped.
     */
    private int lastPosition = -1;

    /**
     * Set by onConfigurationChanged; onKeyDown uses it to make the back key leave full screen
     * instead of closing the page.
     */
    private boolean isLand;

    /**
     * Reads the launch extras; companyInfo and companyId are taken only when comeFrom is 1, so for
     * the user's own company they keep their defaults.
     */
    @Override
    protected void getBundleData() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            comeFrom = mBundle.getInt("comeFrom");
            if (comeFrom == 1) {
                companyInfo = (CompanyInfo) mBundle.getSerializable("companyInfo");
                companyId = mBundle.getString("companyId");
            }
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // requestFeature has to run before setContentView on the following lines, or Android
        // throws; that is why this window setup comes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }

        setContentView(R.layout.activity_public_company_info_controller);
        // Keeps the display awake while the page, and any video on it, is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mfrmPublicCompanyInfoView = (MfrmPublicCompanyInfoView) findViewById(R.id.activity_public_company_info_view);
        mfrmPublicCompanyInfoView.setDelegate(this);
        // Registers for SDK callbacks that drive playback in MainNotifyFun; onDestroy clears the
        // registration again.
        BusinessController.getInstance().setMainNotifyListener(this);
        // The field user is read once here, and the three request builders below need it for the
        // server address and ids.
        user = LoginUtils.getUserInfo(this);
        if (user != null) {
            //顶部标题、左侧文字相关显示
            mfrmPublicCompanyInfoView.setTitle(user.getRoleType());
            mfrmPublicCompanyInfoView.setRestaurantContact(user.getRoleType());
        }

        // The three requests go out back to back, and their replies may arrive in any order; each
        // reply updates only its own part of companyInfo or its own list.
        getCompanyInfo();
        queryShopAverageScore();
        getEvaluationList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeOrientationSet();
    }

    /**
     * Cancels any pending reset and schedules a new one. For example, tapping full screen at time
     * 0 locks landscape, and at 2000 ms the orientation returns to SCREEN_ORIENTATION_SENSOR. The
     * task runs on the Timer's own thread.
     */
    public void changeOrientationSet() {
        if (changeOrientationTimer != null) {
            changeOrientationTimer.cancel();
            changeOrientationTimer = null;
        }
        changeOrientationTimer = new Timer();
        changeOrientationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MfrmPublicCompanyInfoController.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 2000);
    }

    /**
     * Sets or clears FLAG_FULLSCREEN on the window attributes; the attributes must be written back
     * with setAttributes for the change to take effect.
     */
    private void toggleFullscreen(boolean enable) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (enable) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setAttributes(attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(isLand){
                onClickFullScreens(false);
                isHandled = true;
            }else{
                isHandled = super.onKeyDown(keyCode, event);
            }
        }else{
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    /**
     * Sends no request and shows no message when companyId is null or empty on a comeFrom 1 page;
     * without a network it shows the error in the video area instead.
     */
    private void queryShopAverageScore() {
        if (!NetUtils.isConnected(this)) {
            mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.network_error));
            return;
        }
        if (user == null) {
            return;
        }
        String url = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/enterpriseEvaluate/queryShopAverageScore";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(url);
        if (comeFrom == 1) {
            if (companyId != null) {
                // "".endsWith(x) is true only when x is empty, so this branch runs for every
                // non-empty id. For "12", endsWith gives false and the negation gives true, so
                // shopId is added.
                if (!"".endsWith(companyId)) {
                    request.add("shopId", companyId);
                }else {
                    return;
                }
            } else {
                return;
            }
        } else {
            request.add("shopId", user.getConpanyId());
        }
        request.setCancelSign(cancelObject);
        // The reply is parsed in onSucceed under GET_SHOP_AVR_SORE.
        netWork.add(GET_SHOP_AVR_SORE, request, this);
    }

    /**
     * Unlike the other two loaders, it does not check the network first, and a null user is only
     * logged.
     */
    private void getEvaluationList() {
        if (user == null) {
            L.e("user == null");
            return;
        }
        String utl = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/enterpriseEvaluate/queryShopEvaluateList";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(utl);
        request.setCancelSign(cancelObject);
        request.add("currentUserId", user.getUserID());
        if (comeFrom == 1) {
            if (companyId != null) {
                if (!"".endsWith(companyId)) {
                    request.add("shopId", companyId);
                }else {
                    return;
                }
            } else {
                return;
            }
        } else {
            request.add("shopId", user.getConpanyId());
        }
        // Asks for page 1 with two items per page; the full list opens through onClickToEvalList.
        request.add("needPage", true);
        request.add("pageSize", 2);
        request.add("currentPage", 1);
        netWork.add(GET_EVALUATION_LIST, request, this);
    }

    /**
     * 获取当前公司信息
     */
    private void getCompanyInfo() {
        if (!NetUtils.isConnected(this)) {
            mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.network_error));
            return;
        }
        if (user == null) {
            T.showShort(this, R.string.company_get_info_failed);
            return;
        }
        String url = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/enterprise/getEnterpriseInfo";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(url);
        request.add("currentUserId", user.getUserID());
        if (comeFrom == 1) {
            if (companyId != null) {
                if (!"".endsWith(companyId)) {
                    request.add("enterpriseId", companyId);
                }else {
                    return;
                }
            } else {
                return;
            }
        } else {
            request.add("enterpriseId", user.getConpanyId());
        }
        // Shown only after every early return, so each time it appears a request is queued, and
        // its onFinish under GET_COMPANY_INFO hides it.
        mfrmPublicCompanyInfoView.circleProgressBarView.showProgressBar();
        request.setCancelSign(cancelObject);
        netWork.add(GET_COMPANY_INFO, request, this);
    }

    /**
     * 返回
     */
    @Override
    public void onClickBack() {
        finish();
    }

    /**
     * 切换码流
     */
    @Override
    public void onClickStream() {
        if (!NetUtils.isConnected(this)) {
            T.showShort(this, R.string.network_error);
            return;
        }
        if (videoChannelList == null || videoChannelList.size() == 0) {
            T.showShort(this, R.string.video_is_no_play);
            return;
        }
        if (playFd == -1) {
            T.showShort(this, R.string.video_is_no_play);
            return;
        }
        closeVedioPlay();
        mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.company_video_play_loading));
        if (streamType == HD) {
            streamType = SD;
            startRealPlay();
        } else if (streamType == SD) {
            streamType = HD;
            startRealPlay();
        }
    }

    /**
     * Stops only the stream, not the host logon; callers that switch channels or leave the page
     * log off separately. On a nonzero stop result it returns early, so playFd and lastPosition
     * keep their old values.
     */
    public void closeVedioPlay() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (playFd != -1) {
            int ret = BusinessController.getInstance().sdkRealplayStop(playFd);
            if (ret != 0) {
                L.e("playstop failed");
                return;
            } else {
                playFd = -1;
                lastPosition = -1;
            }
        }
    }

    /**
     * 开启预览
     */
    private void startRealPlay() {
        /**
         * 实时预览码流类型
         * 0：主码流 1：子码流
         */
        SurfaceView surface = mfrmPublicCompanyInfoView.getSurfView();
        RealPlayInfo info = new RealPlayInfo();
        info.factory_index = 1;
        info.m_iStream_type = streamType;
        // The surface view's id is passed as the window handle, and the same SurfaceView is handed
        // to the start call.
        info.m_lHwnd = surface.getId();
        // The server's "ch" value is offset by one for the SDK; ch 0 from saveChannelInfo becomes
        // channel 1.
        info.m_iChannel = videoChannel.getChannelNum() + 1;
        // A successful start returns a handle, but the picture is reported ready later through
        // MainNotifyFun with what 40.
        playFd = BusinessController.getInstance().sdkRealplayStart(logonFd, info, surface);
        //启动预览失败
        if (playFd == -1) {
            mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.company_video_play_failed));
            return;
        }
    }

    /**
     * 播放视频
     * @param postition
     */
    @Override
    public void onClickVideoPlay(int postition) {
        //如果列表为空或者长度为0，在直接返回
        if (videoChannelList == null || videoChannelList.size() == 0) {
            T.showShort(this, R.string.no_device);
            return;
        }
        // 获取保存的信息
        User user = LoginUtils.getUserInfo(this);
        if (user == null)
            return;
        if(postition == -1){//说明此时点击的是视频
            //判断是否有设备在线
            boolean isOnline = true;
            // Stops at the first channel whose state is 1. States [0, 1] choose position 1, while
            // [0, 0] leave isOnline false and show the offline toast.
            for (int i = 0; i < videoChannelList.size(); i ++){
                if(videoChannelList.get(i).getState() == 1) {
                    postition = i;
                    isOnline = true;
                    break;
                }else
                    isOnline = false;
            }
            if(!isOnline){
                T.showShort(this, R.string.device_is_offonline);
                return;
            }
        }else{ //判断当前选择的的设备是否在线
            // State 1 is what saveChannelListInfo assigns to any channel whose online value is not
            // VIDEO_OFFLINE.
            if (videoChannelList.get(postition).getState() != 1) {
                T.showShort(this, R.string.device_is_offonline);
                return;
            }
        }
        // A tap on the channel already playing is ignored; once playFd is -1, the same channel
        // starts again.
        if(playFd != -1 && lastPosition == postition)
            return;
        // Order matters here. The old play is stopped and its host logged off before the new
        // channel's details are requested. Otherwise the old handles would be overwritten while
        // still open. closeVedioPlay resets lastPosition, so the new index is recorded after it.
        mfrmPublicCompanyInfoView.startPlay();
        videoChannel = videoChannelList.get(postition);
        closeVedioPlay();
        lastPosition = postition;
        if (logonFd != -1) {
            BusinessController.getInstance().sdkLogoffHost(logonFd);
            logonFd = -1;
        }
        mfrmPublicCompanyInfoView.setVideoPlayMessage(getResources().getString(R.string.company_video_play_loading));
        // From here the flow is asynchronous: the channel-item reply goes to checkChannelInfo,
        // then saveChannelInfo, then LoginHost, and then MainNotifyFun starts the stream.
        getChannelItem(postition);
    }

    /**
     * 获取视频摘要
     */
    private void getChannelItem(int position) {
        if (!NetUtils.isConnected(this)) {
            mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.network_error));
            T.showShort(this, R.string.network_error);
            return;
        }
        // Refreshes the field, because saveChannelInfo later copies the CMS id, IP and port from
        // it.
        user = LoginUtils.getUserInfo(this);
        if (user == null) {
            mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
            return;
        }
        if (videoChannel.getChannelId() == null || "".equals(videoChannel.getChannelId())) {
            mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
            return;
        }
        String url = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/obj/getItemById";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(url);
        request.add("userId", user.getUserID());
        request.add("objId", videoChannelList.get(position).getChannelId());
        netWork.add(GET_CHANNEL_INFO, request, this);
    }

    @Override
    public void MainNotifyFun(int fd, int what, String strDescription, int errorCode, Object object) {
        switch (what) {
            case 3:
                // startRealPlay reads logonFd and videoChannel, so this step relies on LoginHost
                // and saveChannelInfo having filled them.
                startRealPlay();
                break;
            case 4:
                mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.company_video_play_failed));
                break;
            case 14:
                mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.company_video_play_failed));
                break;
            case 40:
                mfrmPublicCompanyInfoView.setVideoPlayMessage("");
                // Shows the current streamType on the button, so after onClickStream toggles it,
                // the button changes only when the new stream reports ready.
                mfrmPublicCompanyInfoView.setChangeResolutionBtn(streamType);
                // A failure to open audio only logs and shows a toast; the video keeps playing.
                int ret = BusinessController.getInstance().sdkRealplayOpenSound(playFd);
                if (ret != 0) {
                    L.e("sdkRealplay audio open failed");
                    T.showShort(this, getString(R.string.company_video_sound_failed));
                }
                break;
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response response) {
        switch (what) {
            case GET_CHANNEL_INFO:
                if (response.responseCode() != 200) {
                    mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
                    return;
                }
                String result = (String) response.get();
                checkChannelInfo(result);
                break;
            case GET_COMPANY_INFO:
                if (response.responseCode() != 200) {
                    T.showShort(this, R.string.company_get_info_failed);
                    return;
                }
                String strGetInfo = (String) response.get();
                analysisCompanyInfo(strGetInfo);
                break;
            case GET_SHOP_AVR_SORE:
                if (response.responseCode() == 200) {
                    String str = response.get().toString();
                    JSONObject jsonResult = null;
                    try {
                        jsonResult = new JSONObject(str);
                        // optInt returns 0 when "ret" is absent, so a body without ret takes the
                        // success path here.
                        int ret = jsonResult.optInt("ret");
                        if (ret == 0) {
                            JSONObject jsonObject = jsonResult.optJSONObject("content");
                            if (jsonObject == null) {
                                T.showShort(this, R.string.get_avg_score_failed);
                                // This break leaves the switch after the toast, so no score fields
                                // change.
                                break;
                            }
                            // The existing score is kept when the reply has no compScore key. The
                            // three averages below are always set, and optString gives an empty
                            // string for a missing key.
                            if (jsonObject.has("compScore") && jsonObject.optString("compScore") != null) {
                                companyInfo.setScore(jsonObject.optString("compScore"));
                            }
                            companyInfo.setAvgEnvirScore(jsonObject.optString("avgEnvirScore"));
                            companyInfo.setAvgFoodScore(jsonObject.optString("avgFoodScore"));
                            companyInfo.setAvgServiceScore(jsonObject.optString("avgServiceScore"));
                            mfrmPublicCompanyInfoView.showAvgScoreInfo(companyInfo);
                        } else {
                            T.showShort(this, R.string.get_avg_score_failed);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case GET_EVALUATION_LIST:
                if (response.responseCode() == 200) {
                    try {
                        // Cleared before parsing, so the list holds only this reply's items, even
                        // if parsing then stops partway.
                        evaluations.clear();
                        JSONObject  jsonObject = new JSONObject(response.get().toString());
                        if (jsonObject.has("ret") && jsonObject.optInt("ret") == 0) {
                            JSONArray jsonArray = jsonObject.optJSONObject("content").optJSONArray("evaluateList");
                            // An empty evaluateList calls setmoreEvaluationView(true) and returns;
                            // once items are parsed it gets false and then the list.
                            if (jsonArray.length() == 0) {
                                mfrmPublicCompanyInfoView.setmoreEvaluationView(true);
                                return;
                            }
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject_evaluate = jsonArray.optJSONObject(j);
                                Evaluation evaluation = new Evaluation();
                                // optDouble gives NaN for a missing or non-numeric value, and the
                                // rating then keeps the Evaluation default; 4.5 becomes 4.5f.
                                double avgScore = jsonObject_evaluate.optDouble("avgScore");
                                if (!Double.isNaN(avgScore)) {
                                    evaluation.setRatingCount((float) avgScore);
                                }
                                evaluation.setDescription(jsonObject_evaluate.optString("evaluateContent"));
                                evaluation.setEvaluateTime(jsonObject_evaluate.optString("evaluateTime"));
                                evaluation.setId(jsonObject_evaluate.optString("id"));
                                evaluation.setUserName(jsonObject_evaluate.optString("userName"));
                                evaluations.add(evaluation);
                            }
                            mfrmPublicCompanyInfoView.setmoreEvaluationView(false);
                            mfrmPublicCompanyInfoView.setEvaluationDataList(evaluations);
                        } else {
                            T.showShort(this, R.string.failed_to_get_info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || ScreenUtils.getScreenWidth(this) > ScreenUtils.getScreenHeight(this)) {
                mfrmPublicCompanyInfoView.toLand();
                toggleFullscreen(true);
                isLand = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mfrmPublicCompanyInfoView.toPort();
            toggleFullscreen(false);
            isLand = false;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 解析公司基本信息
     *
     * @param result
     */
    private void analysisCompanyInfo(String result) {
        if (result == null || "".equals(result)) {
            L.e("result == null");
            T.showShort(this, R.string.company_get_info_failed);
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            if (!jsonResult.has("ret") || jsonResult.getString("ret") == null ||
                    "".equals(jsonResult.getString("ret"))) {
                T.showShort(this, R.string.company_get_info_failed);
                return;
            }
            int ret = Integer.parseInt(jsonResult.getString("ret"));
            if (ret == 0) {
                JSONObject jsonObject = jsonResult.getJSONObject("content");

                JSONArray channelJsonArray = jsonObject.optJSONArray("channelList");

                JSONArray dailyInspectionJsonArray = jsonObject.optJSONArray("dailyImgList");

                JSONArray healthCertificateJsonArray = jsonObject.optJSONArray("healthCertificateImgList");

                String qualificationImgUrl = jsonObject.optString("qualificationImg");
                String restaurantServicePermitUrl = jsonObject.optString("restaurantServicePermitUrl");
                String restaurantBusinessLicense = jsonObject.optString("restaurantBusinessLicenseUrl");

                JSONArray quantificationJsonArray = jsonObject.optJSONArray("quantificationImgList");

                // The save methods append to their lists instead of replacing them; getCompanyInfo
                // is called only from onCreateFunc, so this parse happens once per page.
                saveChannelListInfo(channelJsonArray);//如果channelList为null，本方法内部自动处理
                saveDailyInspectionListInfo(dailyInspectionJsonArray);//如果dailyInspectionJsonArray为null,本方法内部自动处理
                saveHealthCertificateImgList(healthCertificateJsonArray);

                saveQualificationImg(qualificationImgUrl, restaurantServicePermitUrl, restaurantBusinessLicense);
                saveQuantificationImgListListInfo(quantificationJsonArray);//如果quantificationJsonArray为null,本方法内部自动处理
                companyInfo.setAddress(jsonObject.optString("address"));
                companyInfo.setCurrentLevel(jsonObject.optString("appraiseLevel"));
                companyInfo.setLevelImageUrl(jsonObject.optString("appraiseImg"));
                // The longitude key is "lnt". optDouble gives NaN when a key is missing, and
                // translateGPS takes latitude first.
                double longitude = jsonObject.optDouble("lnt");
                double latitude = jsonObject.optDouble("lat");
                LatLng companyLatLng = ConverterLocation.translateGPS(latitude, longitude);
                companyInfo.setLatitude(companyLatLng.latitude);
                companyInfo.setLongitude(companyLatLng.longitude);
                // A distance already on companyInfo is kept; for example, one set on the object
                // passed in the bundle is not recalculated.
                if (TextUtils.isEmpty(companyInfo.getDistance())) {
                    companyInfo.setDistance(getDistance(companyLatLng));
                }
                companyInfo.setPhoneNum(jsonObject.optString("telephone"));
                companyInfo.setDescription(jsonObject.optString("restaurantIntroduction"));
                //图片显示完后，下面的显示
                companyInfo.setFoodSafetyLeader(jsonObject.optString("foodSafetyLeader"));//食品安全负责人
                companyInfo.setFoodSafetyLeaderTel(jsonObject.optString("foodSafetyLeaderPhone"));//食品安全负责人电话
                companyInfo.setRestaurantManager(jsonObject.optString("restaurantManager"));//餐饮负责人
                companyInfo.setRestaurantManagerTel(jsonObject.optString("restaurantManagerPhone"));//餐饮负责人电话
                companyInfo.setCheckData(jsonObject.optString("dailyNewestTime"));//检查时间
                companyInfo.setCaption(jsonObject.optString("restaurantCaption"));
                mfrmPublicCompanyInfoView.showCompanyInfo(companyInfo);
            } else {
                T.showShort(this, R.string.company_get_info_failed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            T.showShort(this, R.string.company_get_info_failed);
        }
    }

    @Override
    public void onClickShowMoreCheck() {
        Intent intent = new Intent(this, DailyInfoController.class);
        Bundle bundle = new Bundle();
        // The user's own company page has no id on companyInfo, so it sends the user's company id.
        bundle.putString("companyId", comeFrom == 1 ? companyInfo.getId() : user.getConpanyId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 拨打餐饮负责人的电话
     */
    @Override
    public void onClickCompanyHeaderTel() {
        if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getRestaurantManagerTel())) {
            if (CheckInput.checkPhoneLength(companyInfo.getRestaurantManagerTel())) {
                onClickTel(companyInfo.getRestaurantManagerTel());
            } else {
                T.showShort(this, R.string.company_phone_is_error);
            }
        } else {
            T.showShort(this, R.string.company_phone_is_error);
        }
    }

    /**
     * 拨打食品安全负责人电话
     */
    @Override
    public void onClickFoodSafetyLeadetelr() {
        if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getFoodSafetyLeaderTel())) {
            if (CheckInput.checkPhoneLength(companyInfo.getFoodSafetyLeaderTel())) {
                onClickTel(companyInfo.getFoodSafetyLeaderTel());
            } else {
                T.showShort(this, R.string.company_phone_is_error);
            }
        } else {
            T.showShort(this, R.string.company_phone_is_error);
        }
    }

    /**
     * 拨打电话
     */
    private void onClickTel(final String num) {
        CommomDialog commomDialog = new CommomDialog(this, R.style.dialog);
        commomDialog.show();
        commomDialog.setTitle(getResources().getString(R.string.sure_to_talk_phone));
        commomDialog.setListener(new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * 处理人员健康证信息
     *
     * @param healthCertificateJsonArray
     */
    private void saveHealthCertificateImgList(JSONArray healthCertificateJsonArray) {

        if (healthCertificateJsonArray == null || healthCertificateJsonArray.length() == 0) {
            ryjkzList.add("");
            mfrmPublicCompanyInfoView.showRYJKZListImages(ryjkzList);
            return;
        }
        for (int i = 0; i < healthCertificateJsonArray.length(); i++) {
            String imgUrl = healthCertificateJsonArray.optString(i);
            ryjkzList.add(imgUrl);
        }
        mfrmPublicCompanyInfoView.showRYJKZListImages(ryjkzList);
    }

    /**
     * 处理日常检查记录
     *
     * @param dailyInspectionJsonArray
     */
    private void saveDailyInspectionListInfo(JSONArray dailyInspectionJsonArray) {
        if (dailyInspectionJsonArray == null || dailyInspectionJsonArray.length() == 0) {
            rcjcList.add("");//需要设置空串，保证有一个空的View
            mfrmPublicCompanyInfoView.setShowMoreView(false);
            mfrmPublicCompanyInfoView.showRCJCListImages(rcjcList);
            return;
        }
        mfrmPublicCompanyInfoView.setShowMoreView(true);
        for (int i = 0; i < dailyInspectionJsonArray.length(); i++) {
            String imgUrl = dailyInspectionJsonArray.optString(i);
            rcjcList.add(imgUrl);
        }
        mfrmPublicCompanyInfoView.showRCJCListImages(rcjcList);
    }

    //处理资质证明
    private void saveQualificationImg(String qualificationImgUrl, String restaurantServicePermitUrl, String restaurantBusinessLicense) {
        if (qualificationImgUrl != null && !"".equals(qualificationImgUrl)) {
            zzzmList.add(qualificationImgUrl);
        }
        if (restaurantServicePermitUrl != null && !"".equals(restaurantServicePermitUrl)) {
            zzzmList.add(restaurantServicePermitUrl);
        }
        if (restaurantBusinessLicense != null && !"".equals(restaurantBusinessLicense)) {
            zzzmList.add(restaurantBusinessLicense);
        }
        if (zzzmList.size() == 0) {
            zzzmList.add("");
        }
        mfrmPublicCompanyInfoView.showZZZMListImages(zzzmList);
    }

    /**
     * 处理量化等级
     *
     * @param quantificationJsonArray
     */
    private void saveQuantificationImgListListInfo(JSONArray quantificationJsonArray) {
        if (quantificationJsonArray == null || quantificationJsonArray.length() == 0) {
            lhdjList.add("");//需要设置空串，保证有一个空的View
            mfrmPublicCompanyInfoView.showLHDJListImages(lhdjList);
            return;
        }
        for (int i = 0; i < quantificationJsonArray.length(); i++) {
            String imgUrl = quantificationJsonArray.optString(i);
            lhdjList.add(imgUrl);
        }
        mfrmPublicCompanyInfoView.showLHDJListImages(lhdjList);
    }

    /**
     * 保存通道列表
     * @param jsonArray
     */
    private void saveChannelListInfo(JSONArray jsonArray) {
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            VideoChannel videoChannel = new VideoChannel();
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                videoChannel.setChannelId(json.getString("id"));
                videoChannel.setChannelCaption(json.getString("caption"));
                if(json.getInt("online") != VIDEO_OFFLINE){
                    videoChannel.setState(1);
                }else{
                    videoChannel.setState(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Added outside the try, so an entry that fails to parse still takes a slot with
            // whatever fields were set, and list indices stay in line with the JSON array.
            videoChannelList.add(videoChannel);
        }
        mfrmPublicCompanyInfoView.showVideoList(videoChannelList);
    }

    /**
     * A ret of 0 with a valid content block leads to LoginHost; NO_PERMISSION_RET shows a toast as
     * well as the message, and any other ret shows only the message.
     */
    private void checkChannelInfo(String result) {
        if (result == null || "".equals(result)) {
            L.e("result == null");
            mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
            return;
        }

        try {
            JSONObject jsonResult = new JSONObject(result);
            if (!jsonResult.has("ret") || jsonResult.getString("ret") == null ||
                    "".equals(jsonResult.getString("ret"))) {
                mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
                return;
            }
            int ret = Integer.parseInt(jsonResult.getString("ret"));
            if (ret == 0) {
                int channelResult = saveChannelInfo(jsonResult);
                if (channelResult != 0) {
                    mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
                } else {
                    mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.company_video_play_loading));
                    LoginHost();
                }
            }else if (ret == NO_PERMISSION_RET) {
                mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.no_permission));
                T.showShort(this, R.string.no_permission);
            } else {
                mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
        }
    }

    /**
     * 保存数据
     *
     * @param result
     * @return
     */
    private int saveChannelInfo(JSONObject result) {
        if (result == null || "".equals(result)) {
            L.e("result == null");
            return -1;
        }

        if (!result.has("content")) {
            L.e("!result.has(content)");
            return -1;
        }

        try {
            JSONObject jsonObject = result.getJSONObject("content");
            // The item must have typeId 5 and its parentItem typeId 4. The item's parentId becomes
            // the host id, and the parent's parentId becomes the device id.
            if (!jsonObject.has("typeId") || jsonObject.getInt("typeId") != 5) {
                return -1;
            }
            if (!jsonObject.has("caption"))
                return -1;
            videoChannel.setChannelCaption(jsonObject.getString("caption"));
            if (!jsonObject.has("ch"))
                return -1;
            videoChannel.setChannelNum(jsonObject.getInt("ch"));
            if (!jsonObject.has("parentId"))
                return -1;
            videoChannel.setHostId(jsonObject.getString("parentId"));
            if (!jsonObject.has("parentItem"))
                return -1;
            JSONObject jsonObject1 = jsonObject.getJSONObject("parentItem");
            if (!jsonObject1.has("typeId") || jsonObject1.getInt("typeId") != 4)
                return -1;
            if (!jsonObject1.has("parentId"))
                return -1;
            videoChannel.setDevId(jsonObject1.getString("parentId"));
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
        if (user == null)
            return -1;
        // The client fields come from the logged-in user, not the reply, so a null user fails the
        // whole save even after the JSON checks pass.
        videoChannel.setClientSupId(user.getStrCmsId());
        videoChannel.setClientSupIp(user.getServerTrueIp());
        videoChannel.setClientSupPort(user.getCmsPort());
        return 0;
    }

    /**
     * 登录
     */
    private void LoginHost() {
        LogonParaMsInfo params = getLoginInfoForPlay();
        logonFd = BusinessController.getInstance().sdkLogonHostByType(params.dev_id, 2, params);
        if (logonFd == -1) {
            mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.company_video_play_failed));
            return;
        }
    }

    /**
     * Copies the fields that saveChannelInfo filled; the host id is used as dev_id, and the device
     * id as dev_sup_id.
     */
    private LogonParaMsInfo getLoginInfoForPlay() {
        LogonParaMsInfo paraMs = new LogonParaMsInfo();
        paraMs.res_type = 1;
        paraMs.client_sup_id = videoChannel.getClientSupId();
        paraMs.module_s = 1;
        paraMs.dev_id = videoChannel.getHostId();
        paraMs.dev_sup_id = videoChannel.getDevId();
        paraMs.client_sup_ip = videoChannel.getClientSupIp();
        paraMs.client_sup_port = videoChannel.getClientSupPort();
        return paraMs;
    }


    @Override
    public void onFailed(int what, Response response) {
        switch (what) {
            case GET_CHANNEL_INFO:
                mfrmPublicCompanyInfoView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
                break;
            case GET_COMPANY_INFO:
                T.showShort(this, R.string.company_get_info_failed);
                break;
            case GET_SHOP_AVR_SORE:
                T.showShort(this, R.string.get_avg_score_failed);
                break;
            case GET_EVALUATION_LIST:
                T.showShort(this, R.string.failed_to_get_info);
                break;
        }
    }

    @Override
    public void onFinish(int what) {
        switch (what) {
            case GET_COMPANY_INFO:
                mfrmPublicCompanyInfoView.circleProgressBarView.hideProgressBar();
                break;
        }
    }

    // 全屏、小屏转换
    @Override
    public void onClickFullScreens(boolean isfull) {
        if (isfull) {//全屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mfrmPublicCompanyInfoView.toLand();
        } else { //小屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mfrmPublicCompanyInfoView.toPort();
        }

        changeOrientationSet();
    }

    @Override
    public void onClickLocation() {
        Intent intent = new Intent();
        intent.setClass(this, MfrmCompanyInfoMapController.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("companyInfo", companyInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 获取与该企业之间的距离
     *
     * @return
     */
    private String getDistance(LatLng companyLatLng) {
        String distance = null;
        if (companyLatLng != null && (companyLatLng.longitude != 0 || companyLatLng.latitude != 0)) {
            if (AppMacro.LATITUDE == 0 && AppMacro.LONGITUDE == 0) {
                double[] gpsPosition = GPSUtil.getGPSConfi(MyApplication.getInstance());
                if (gpsPosition == null)
                    return distance;
                LatLng gpsLatLng = ConverterLocation.translateGPS(gpsPosition[0], gpsPosition[1]);
                AppMacro.LATITUDE = gpsLatLng.latitude;
                AppMacro.LONGITUDE = gpsLatLng.longitude;
            }
            LatLng myLatLng = new LatLng(AppMacro.LATITUDE, AppMacro.LONGITUDE);
            DecimalFormat df = new DecimalFormat("#.##");
            double distanceLocation = DistanceUtil.getDistance(myLatLng, companyLatLng);

            distance = df.format(distanceLocation / 1000);
        }
        return distance;
    }

    @Override
    public void onClickShowBigImage(List<String> list, int position) {
        if (list == null || list.size() <= 0) {
            return;
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("list", (ArrayList<String>) list);
        intent.putExtra("position", position);
        intent.setClass(this, PicturePreviewActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClickToEvalList() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("company", companyInfo);
        intent.putExtras(bundle);
        intent.setClass(this, MfrmEvaluationListController.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        isPause = true;

        if (playFd != -1) {
            closeVedioPlay();
        }
        mfrmPublicCompanyInfoView.setVideoPlayImg(true);
        mfrmPublicCompanyInfoView.setVideoPlayMessage("");
        if (logonFd != -1) {
            BusinessController.getInstance().sdkLogoffHost(logonFd);
            logonFd = -1;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (changeOrientationTimer != null) {
            changeOrientationTimer.cancel();
            changeOrientationTimer = null;
        }

        closeVedioPlay();
        if (logonFd != -1) {
            BusinessController.getInstance().sdkLogoffHost(logonFd);
            logonFd = -1;
        }
        BusinessController.getInstance().setMainNotifyListener(null);
    }

    @Override
    public void MessageNotify(int arg1, String strMessage, int arg2, int arg3) {
    }
}
