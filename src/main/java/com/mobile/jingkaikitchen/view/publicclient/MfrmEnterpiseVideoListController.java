/*
 * Lets a user pick a company's video channel from a list and watch it live. On creation it fetches
 * the company's channel list over HTTP and shows it. A play request then fetches that channel's
 * details, logs on to its host through the BusinessController SDK, and starts the stream when the
 * SDK calls MainNotifyFun back. Playback and logon are held as two integer handles, playFd and
 * logonFd, where -1 means none. Every path that stops viewing closes the stream before logging
 * off. The class also switches between portrait and full-screen landscape and lets the user toggle
 * sound and stream quality.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.common.po.RealPlayInfo;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.NetUtils;
import com.mobile.jingkaikitchen.util.ScreenUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.mobile.jingkaikitchen.vo.VideoChannel;
import com.mobile.wiget.business.BusinessController;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as three receivers at once: SDK events through MainNotifyFun, user actions from the view
 * through its delegate methods, and HTTP results through onSucceed, onFailed and the other
 * callbacks, which receive the GET_COMPANY_INFO or GET_CHANNEL_INFO code passed to
 * NetWorkServer.add.
 */
public class MfrmEnterpiseVideoListController extends BaseController implements BusinessController.MainNotifyListener,
        MfrmEnterpiseVideoListView.MfrmEnterpiseVideoListViewDelegate, OnResponseListener {

    private boolean isVideo;
    private MfrmEnterpiseVideoListView mfrmEnterpiseVideoListView;

    private final int GET_COMPANY_INFO = 1;
    /**
     * The value of a channel's "online" field that marks it offline; any other value counts as
     * online.
     */
    private int VIDEO_OFFLINE = 5;

    /**
     * Filled once from the company info response and indexed by the positions the view passes to
     * onClickVideoPlay.
     */
    private List<VideoChannel> videoChannelList = new ArrayList<VideoChannel>();

    private User user;
    private CompanyInfo companyInfo = new CompanyInfo();
    /**
     * After a play request this refers to the selected element of videoChannelList, so
     * saveChannelInfo writes the host and server details into that list entry.
     */
    private VideoChannel videoChannel = new VideoChannel();
    private int position;
    /**
     * Logon handle from sdkLogonHostByType; startRealPlay needs it, and -1 means not logged on.
     */
    private int logonFd = -1;
    private Timer timer;
    /**
     * Stream handle from sdkRealplayStart; -1 means nothing is playing, and sound and quality
     * actions are refused in that state.
     */
    private int playFd = -1;
    /**
     * Index of the channel now playing, used to ignore a repeated tap on the same channel; -1 when
     * nothing is playing.
     */
    private int lastPosition = -1;
    private final int GET_CHANNEL_INFO = 0;
    private Timer changeOrientationTimer;
    /**
     * Stream quality sent to the SDK, either HD (0) or SD (1); it starts as SD, and onClickStream
     * swaps it.
     */
    private int streamType = 1;
    private final static int HD = 0;
    private final static int SD = 1;
    /**
     * The "ret" value in a channel reply that means the user lacks permission.
     */
    private final static int E0016 = -16;

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // On KitKat and later the layout draws behind a transparent status bar with light-mode
        // icons; FLAG_KEEP_SCREEN_ON stops the display sleeping during playback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_public_enterpise_video_list_controller);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mfrmEnterpiseVideoListView = (MfrmEnterpiseVideoListView) findViewById(R.id.activity_enterpise_video_list_view);
        mfrmEnterpiseVideoListView.setDelegate(this);
        // Registering here routes SDK logon and playback events to MainNotifyFun; onDestroy clears
        // the registration.
        BusinessController.getInstance().setMainNotifyListener(this);
        getCompanyInfo();
    }

    /**
     * Sets or clears only the FLAG_FULLSCREEN bit and leaves every other window flag as it was.
     */
    private void toggleFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    // Hand orientation back to the sensor after a short delay
    public void changeOrientationSet() {
        // Any earlier pending reset is cancelled first, so only the last orientation change
        // schedules the 2000 ms hand-back to the sensor.
        if (changeOrientationTimer != null) {
            changeOrientationTimer.cancel();
            changeOrientationTimer = null;
        }
        changeOrientationTimer = new Timer();
        changeOrientationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 2000);
    }

    /**
     * First step of the flow: a successful reply reaches analysisCompanyInfo and then fills the
     * channel list.
     */
    private void getCompanyInfo() {
        if (!NetUtils.isConnected(this)) {
            mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.network_error));
            return;
        }
        user = LoginUtils.getUserInfo(this);
        if (user == null) {
            T.showShort(this, R.string.company_get_info_failed);
            return;
        }
        // "".endsWith(id) is true only when id is itself empty, so this rejects both a null and an
        // empty company id.
        if (user.getConpanyId() == null || "".endsWith(user.getConpanyId())) {
            T.showShort(this, R.string.company_get_info_failed);
            return;
        }
        String url = "http://" + user.getServerIp() + ":" + user.getServerPort()
                + "/NetVideo/rest/enterprise/getEnterpriseInfo";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request;
        request = new StringRequest(url);
        request.add("currentUserId", user.getUserID());
        request.add("enterpriseId", user.getConpanyId());
        netWork.add(GET_COMPANY_INFO, request, this);
    }

    @Override
    public void MainNotifyFun(int status, int whichtype, String strParam, int param1, Object param2) {
        // Events are told apart only by whichtype. Type 3 starts the stream on the current
        // logonFd. Types 4 and 14 show a play failure. Type 40 clears the message, syncs the
        // quality button and tries to turn on sound.
        switch (whichtype) {
            case 3:
                startRealPlay();
                break;
            case 4:
                mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.company_video_play_failed));
                break;
            case 14:
                mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.company_video_play_failed));
                break;
            case 40:
                mfrmEnterpiseVideoListView.setVideoPlayMessage("");
                mfrmEnterpiseVideoListView.setChangeResolutionBtn(streamType);
                int hr = BusinessController.getInstance().sdkRealplayOpenSound(playFd);
                // A failure to open sound is only reported; the video keeps playing without sound.
                if (hr != 0) {
                    mfrmEnterpiseVideoListView.setSoundStatus(false);
                    L.e("sdkRealplay audio open failed");
                    T.showShort(this, getString(R.string.company_video_sound_failed));
                } else {
                    mfrmEnterpiseVideoListView.setSoundStatus(true);
                }
                break;
        }
    }

    /**
     * Uses whatever videoChannel and streamType hold at call time. The SDK channel number is one
     * more than the "ch" value from the server, so ch 0 is sent as channel 1.
     */
    private void startRealPlay() {
        SurfaceView surface = mfrmEnterpiseVideoListView.getSurfView();
        RealPlayInfo info = new RealPlayInfo();
        info.factory_index = 1;
        info.m_iStream_type = streamType;
        info.m_lHwnd = surface.getId();
        info.m_iChannel = videoChannel.getChannelNum() + 1;
        playFd = BusinessController.getInstance().sdkRealplayStart(logonFd, info, surface);
        if (playFd == -1) {
            mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.company_video_play_failed));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback and logon are both released when the screen leaves the foreground. onResume
        // only schedules the orientation reset, so viewing starts again only through another
        // onClickVideoPlay.
        if (playFd != -1) {
            closeVedioPlay();
        }
        mfrmEnterpiseVideoListView.setVideoPlayImg(true);
        mfrmEnterpiseVideoListView.setVideoPlayMessage("");
        if (logonFd != -1) {
            BusinessController.getInstance().sdkLogoffHost(logonFd);
            logonFd = -1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeOrientationSet();
    }

    @Override
    public void MessageNotify(int i, String s, int i1, int i2) {

    }

    @Override
    public void onClickBack() {
        finish();
    }

    /**
     * An index of -1 means "play the first online channel". For example, with states [0, 1, 1]
     * index becomes 1; with no online channel the user is told and nothing changes.
     */
    @Override
    public void onClickVideoPlay(int index) {
        isVideo = true;
        position = index;
        if (videoChannelList == null || videoChannelList.size() == 0) {
            T.showShort(this, R.string.no_device);
        } else {
            if (index == -1) {
                for (int i = 0; i < videoChannelList.size(); i++) {
                    if (videoChannelList.get(i).getState() == 1) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    T.showShort(this, R.string.device_is_offonline);
                    return;
                }
            } else {
                if (videoChannelList.get(index).getState() != 1) {
                    T.showShort(this, R.string.device_is_offonline);
                    return;
                }
            }
            // A tap on the channel already playing is ignored, but only while playFd is valid.
            if (playFd != -1 && lastPosition == index) {
                return;
            }
            // lastPosition is set after closeVedioPlay, which resets it to -1 whenever it stops a
            // stream.
            mfrmEnterpiseVideoListView.startPlay();
            videoChannel = videoChannelList.get(index);
            closeVedioPlay();
            lastPosition = index;
            // Any earlier host logon is dropped, because LoginHost opens a new one for the chosen
            // channel once its details arrive.
            if (logonFd != -1) {
                BusinessController.getInstance().sdkLogoffHost(logonFd);
                logonFd = -1;
            }
            mfrmEnterpiseVideoListView.setVideoPlayMessage(getResources().getString(R.string.company_video_play_loading));
            // Playback resumes asynchronously: getChannelItem leads to onSucceed, then
            // checkChannelInfo, then LoginHost, then an SDK event, then startRealPlay.
            getChannelItem(index);
        }
    }

    /**
     * Restarts the current channel at the other quality on the same logonFd: HD (0) becomes SD (1)
     * and SD becomes HD. No new logon happens.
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
        mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.company_video_play_loading));
        if (streamType == HD) {
            streamType = SD;
            startRealPlay();
        } else if (streamType == SD) {
            streamType = HD;
            startRealPlay();
        }
    }

    @Override
    public void onClickFullScreens(boolean isLand) {
        if (isLand) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mfrmEnterpiseVideoListView.showLand();
            toggleFullscreen(true);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mfrmEnterpiseVideoListView.showPort();
            toggleFullscreen(false);
        }
        changeOrientationSet();
    }

    @Override
    public void onClickSound(boolean isSoundState, int index) {
        if (videoChannelList == null || videoChannelList.size() == 0) {
            return;
        }
        if (playFd == -1) {
            T.showShort(this, R.string.video_is_no_play);
            return;
        }
        // Sound is always closed first, so that turning it on starts from a closed state. The
        // result of the open or close call, not the requested state, decides what the sound button
        // shows.
        BusinessController.getInstance().sdkRealplayCloseSound(playFd);
        if (isSoundState) {
            int ret = BusinessController.getInstance().sdkRealplayOpenSound(playFd);
            if (ret != 0) {
                L.e("audio open failed");
                mfrmEnterpiseVideoListView.setSoundStatus(false);
            } else {
                mfrmEnterpiseVideoListView.setSoundStatus(true);
            }
        } else {
            if (BusinessController.getInstance().sdkRealplayCloseSound(playFd) != 0) {
                L.e("audio close failed");
                mfrmEnterpiseVideoListView.setSoundStatus(true);
            } else {
                mfrmEnterpiseVideoListView.setSoundStatus(false);
            }
        }
    }

    /**
     * The channel id is checked on videoChannel but read from videoChannelList at the given
     * position; onClickVideoPlay sets videoChannel to that same entry just before calling this.
     */
    private void getChannelItem(int position) {
        if (!NetUtils.isConnected(this)) {
            mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.network_error));
            return;
        }
        user = LoginUtils.getUserInfo(this);
        if (user == null) {
            mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
            return;
        }
        if (videoChannel.getChannelId() == null || "".equals(videoChannel.getChannelId())) {
            mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
            return;
        }
        String url = "http://" + user.getServerIp() + ":" + user.getServerPort()
                + "/NetVideo/rest/obj/getItemById";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request;
        request = new StringRequest(url);
        request.add("userId", user.getUserID());
        request.add("objId", videoChannelList.get(position).getChannelId());
        netWork.add(GET_CHANNEL_INFO, request, this);
    }

    @Override
    public void onStart(int what) {
        // The progress bar is shown for every request and hidden in onFinish or onFailed.
        mfrmEnterpiseVideoListView.circleProgressBarView.showProgressBar();
    }

    /**
     * Cancels the timer, then stops the stream. Only a successful stop clears playFd and
     * lastPosition; on failure both keep their values.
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
            } else {
                playFd = -1;
                lastPosition = -1;
            }
        }
    }

    @Override
    public void onSucceed(int what, Response response) {
        switch (what) {
            case GET_CHANNEL_INFO:
                // Only HTTP 200 bodies are parsed; any other status counts as a data failure for
                // that request.
                if (response.responseCode() == 200) {
                    String result = (String) response.get();
                    checkChannelInfo(result);
                } else {
                    mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
                }
                break;
            case GET_COMPANY_INFO:
                if (response.responseCode() == 200) {
                    String result = (String) response.get();
                    analysisCompanyInfo(result);
                } else {
                    T.showShort(this, R.string.company_get_info_failed);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads "ret" as a string and parses it: 0 leads on to saveChannelInfo and then host logon,
     * -16 means no permission, and anything else, or a missing or empty ret, shows the data
     * failure message.
     */
    private void checkChannelInfo(String result) {
        if (result == null || "".equals(result)) {
            L.e("result == null");
            mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            if (!jsonResult.has("ret") || jsonResult.getString("ret") == null ||
                    "".equals(jsonResult.getString("ret"))) {
                mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
                return;
            }
            int ret = Integer.parseInt(jsonResult.getString("ret"));
            if (ret == 0) {
                if (saveChannelInfo(jsonResult) == 0) {
                    mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.company_video_play_loading));
                    LoginHost();
                } else {
                    mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
                }
            } else if (ret == E0016){
                mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.no_permission));
                T.showShort(this, R.string.no_permission);
            }
            else{
                mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
        }
    }

    /**
     * Host type 2 is passed with the channel's host id. The resulting stream only starts later,
     * when MainNotifyFun receives whichtype 3.
     */
    private void LoginHost() {
        LogonParaMsInfo paraMs = getLoginInfoForPlay();
        logonFd = BusinessController.getInstance().sdkLogonHostByType(paraMs.dev_id, 2, paraMs);
        if (logonFd == -1) {
            mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.company_video_play_failed));
        }
    }

    /**
     * Builds the logon parameters entirely from videoChannel, so saveChannelInfo must have filled
     * the host, device and server fields first.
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

    /**
     * Returns 0 only when the reply has a "content" object with typeId 5 and caption, ch and
     * parentId fields, plus a "parentItem" with typeId 4 and a parentId, and the user is known.
     * Fields are written as they are read, so an early -1 can leave videoChannel partly updated.
     */
    private int saveChannelInfo(JSONObject result) {
        int flag = -1;
        if (result == null || "".equals(result)) {
            L.e("result == null");
            return flag;
        }
        if (!result.has("content")) {
            L.e("!result.has(content)");
            return flag;
        }
        try {
            JSONObject jsonObject = result.getJSONObject("content");
            if (!jsonObject.has("typeId") || jsonObject.getInt("typeId") != 5) {
                return flag;
            }
            if (!jsonObject.has("caption")) {
                return flag;
            }
            videoChannel.setChannelCaption(jsonObject.getString("caption"));
            if (!jsonObject.has("ch")) {
                return flag;
            }
            videoChannel.setChannelNum(jsonObject.getInt("ch"));
            if (!jsonObject.has("parentId")) {
                return flag;
            }
            videoChannel.setHostId(jsonObject.getString("parentId"));
            if (!jsonObject.has("parentItem")) {
                return flag;
            }
            JSONObject jsonObject1 = jsonObject.getJSONObject("parentItem");
            if (!jsonObject1.has("typeId") || jsonObject1.getInt("typeId") != 4) {
                return flag;
            }
            if (!jsonObject1.has("parentId")) {
                return flag;
            }
            videoChannel.setDevId(jsonObject1.getString("parentId"));
        } catch (JSONException e) {
            e.printStackTrace();
            return flag;
        }

        // The server id, IP and port used for logon come from the logged-in user, not from the
        // channel reply.
        if (user == null) {
            return flag;
        } else {
            videoChannel.setClientSupId(user.getStrCmsId());
            videoChannel.setClientSupIp(user.getServerTrueIp());
            videoChannel.setClientSupPort(user.getCmsPort());
        }
        flag = 0;
        return flag;
    }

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
                JSONObject contentObj = jsonResult.getJSONObject("content");
                // A missing "channelList" is treated as an empty array, so the view is still given
                // a list, which may be empty.
                JSONArray channelJsonArray = contentObj.optJSONArray("channelList");
                saveChannelListInfo(channelJsonArray != null ? channelJsonArray : new JSONArray());
            } else {
                T.showShort(this, R.string.company_get_info_failed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            T.showShort(this, R.string.company_get_info_failed);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape is chosen either from the reported orientation or because width is greater
        // than height. Portrait is applied only when the orientation is reported as portrait, so
        // an undefined orientation on a tall screen changes nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || ScreenUtils.getScreenWidth(this) > ScreenUtils.getScreenHeight(this)) {
            mfrmEnterpiseVideoListView.showLand();
            toggleFullscreen(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mfrmEnterpiseVideoListView.showPort();
            toggleFullscreen(false);
        }
        super.onConfigurationChanged(newConfig);
    }

    private void saveChannelListInfo(JSONArray jsonArray) {
        // Each entry is appended even if reading it throws, so a bad entry stays in the list with
        // whatever fields were set before the error. The list is not cleared first.
        for (int i = 0; i < jsonArray.length(); i++) {
            VideoChannel videoChannel = new VideoChannel();
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                videoChannel.setChannelId(json.getString("id"));
                videoChannel.setChannelCaption(json.getString("caption"));
                // For example, online 5 gives state 0 (offline), and any other value such as 1
                // gives state 1, which onClickVideoPlay requires before playing.
                if (json.getInt("online") != VIDEO_OFFLINE) {
                    videoChannel.setState(1);
                } else {
                    videoChannel.setState(0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            videoChannelList.add(videoChannel);
        }
        mfrmEnterpiseVideoListView.showVideoList(videoChannelList);
    }

    @Override
    public void onFailed(int what, Response response) {
        // Hides the progress bar on failure as well, then reports the error for the request that
        // failed: a play message for channel data or a toast for company info.
        mfrmEnterpiseVideoListView.circleProgressBarView.hideProgressBar();
        if (what == GET_CHANNEL_INFO) {
            mfrmEnterpiseVideoListView.setVideoPlayMessage(getString(R.string.company_video_play_get_data_failed));
        } else if (what == GET_COMPANY_INFO) {
            T.showShort(this, R.string.company_get_info_failed);
        }
    }

    @Override
    public void onFinish(int what) {
        mfrmEnterpiseVideoListView.circleProgressBarView.hideProgressBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so that neither a pending task nor the orientation reset runs
        // after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (changeOrientationTimer != null) {
            changeOrientationTimer.cancel();
            changeOrientationTimer = null;
        }
        isVideo = false;
        // The stream is stopped before logoff because it was opened on that logon handle. The
        // listener is cleared last so the SDK no longer calls back into this activity.
        closeVedioPlay();
        if (logonFd != -1) {
            BusinessController.getInstance().sdkLogoffHost(logonFd);
            logonFd = -1;
        }
        BusinessController.getInstance().setMainNotifyListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape, detected by width greater than height, Back returns to portrait and
            // consumes the event instead of closing the screen.
            if (ScreenUtils.getScreenWidth(getBaseContext()) > ScreenUtils.getScreenHeight(getBaseContext())) {
                onClickFullScreens(false);
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
