/*
 * Shows one alarm's details and plays back the recorded video from around the alarm time. It reads
 * the alarm from the intent, shows or hides the handling button by user role, and fetches the
 * alarm's details over HTTP; the JSON reply fills the shared alarmInfo and videoChannel. A
 * remote-play click starts playback at once with the current module type and also requests the
 * record template; the template reply may switch the module to 132 and start again if the SDK has
 * not yet reported playback. Once the SDK reports start, a 500 ms timer polls the position, and
 * the handler counts down 60 seconds before stopping playback. Handling the alarm posts a status
 * update and broadcasts a refresh. Pause, resume and destroy pause, resume and release the
 * playback.
 */
package com.mobile.jingkaikitchen.view.alarm.alarmrat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.HardPlayInfo;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.AlarmInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.mobile.jingkaikitchen.vo.VideoChannel;
import com.mobile.wiget.business.BusinessController;
import com.mobile.jingkaikitchen.util.L;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives view clicks through the delegate interface and HTTP callbacks through
 * OnResponseListener; SDK notifications arrive in MainNotifyFun once onCreateFunc registers this
 * object as the main notify listener.
 */
public class MfrmAlarmRatViewController extends BaseController implements MfrmAlarmRatView.MfrmSmallObjectViewDelegate, OnResponseListener {
    private AlarmInfo alarmInfo;
    private MfrmAlarmRatView mfrmAlarmRatView;
    private User user;
    /**
     * Starts at 0 and is set to 1 only by a successful handling reply in this screen; onClickDeal
     * checks this field, not the status loaded from the server into alarmInfo.
     */
    private int operateStatus;//未处理状态

    //报警对应的通道
    private VideoChannel videoChannel = new VideoChannel();
    //当前播放的文件标识符
    private int playFd = -1;
    //轮询回放进度的定时器
    private Timer timer;
    /**
     * Message code the timer thread sends to InnerHandler after each non-zero position sample.
     */
    private final int WHAT_UPDATE_TIME = 12;
    /**
     * Request id for the handling request; it differs from GET_ALARM_INFO and GET_PT_RECTEMPLATE
     * so onSucceed and onFailed can route replies.
     */
    private static final int DEAL_RAT_ALARM = 11;

    /**
     * Set true only when the SDK reports playback start (message 41); cleared by sdkHardplayStop
     * and by a successful pause, and read by checkGetRectemplateResult to decide whether to start
     * playback again.
     */
    private boolean isPlay = false;

    private TimerTask timerTask;
    /**
     * Created on the main thread in onCreateFunc, so timer samples taken on the Timer thread reach
     * the view through it.
     */
    private Handler handler;
    /**
     * Position in ms of the first non-zero sample since currentTime was last 0; it is the
     * countdown baseline. The locals named startTime in startplay and ptGetRecTemplate shadow it.
     */
    private long startTime = 0;
    /**
     * Latest sampled position in ms; 0 means no progress has been recorded since the last
     * countdown finished.
     */
    private long currentTime = 0;

    /**
     * Login handle from the SDK, -1 when none; loginHost logs the old handle off before each new
     * login.
     */
    private int logonFd = -1;

    /**
     * Module passed to the SDK login: 1 by default, 132 after a template reply names a device. The
     * first click plays with whatever value the last reply left.
     */
    private int VIDEO_TYPE = 1;

    /**
     * Cancel sign shared by all three HTTP requests, so onDestroy can cancel any still in flight
     * with one call.
     */
    private Object cancelObject = new Object();
    private final int GET_ALARM_INFO = 0;
    private final int GET_PT_RECTEMPLATE = 13;
    private int ptGetRecTemplateFd = -1;

    @Override
    protected void getBundleData() {
        // Without extras, alarmInfo stays null and setViewState then does nothing, so no request
        // is sent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            alarmInfo = (AlarmInfo) bundle.getSerializable("alarmInfo");
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // From KITKAT on, the layout draws under a transparent, light-mode status bar.
        // requestFeature must run before setContentView below, or Android throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setFitsSystemWindows(true);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_small_object_controller);
        mfrmAlarmRatView = findViewById(R.id.activity_smallobject_alarm_info_view);
        // From here on, back, remote-play and handle clicks on the view call the matching methods
        // of this controller.
        mfrmAlarmRatView.setDelegate(this);
        // May be null; setViewState then sends no request.
        user = LoginUtils.getUserInfo(this);

        handler = new InnerHandler();

        // Registers for SDK notifications, which arrive in MainNotifyFun and report playback start
        // and end.
        BusinessController.getInstance().setMainNotifyListener(this);

        // Runs last, because it needs the view, the user and the handler that are set up above.
        setViewState(user, alarmInfo);
    }

    /**
     * Role 1 always hides the handling view; role 2 shows it only for an unhandled alarm (status
     * 0); other roles leave it unchanged. The details request is sent for every role, but only
     * when both user and alarm exist.
     */
    private void setViewState(User user, AlarmInfo alarmInfo) {
        if (user != null && alarmInfo != null) {
            switch (user.getRoleType()) {
                case 1:
                    if (mfrmAlarmRatView != null) {
                        mfrmAlarmRatView.isShowDealView(false);
                    }
                    break;
                case 2:
                    if (mfrmAlarmRatView != null) {
                        //当报警为未处理时候显示处理按钮
                        if (alarmInfo.getOperateStatus() == 0) {
                            mfrmAlarmRatView.isShowDealView(true);
                        }
                    }
                    break;
            }
            getAlarmInfoById(alarmInfo.getAlarmId());
        }
    }

    @Override
    public void onClickBack() {
        finish();
    }

    /**
     * The details reply arrives in onSucceed under GET_ALARM_INFO, and checkAlarmResult parses it.
     */
    private void getAlarmInfoById(String id) {
        String asd = new StringBuilder
                ().append("http://")
                .append(user.getServerIp())
                .append(":")
                .append(user.getServerPort())
                .append("/NetVideo/rest/alarmPush/getAlarmById").toString();
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(asd);
        request.setCancelSign(cancelObject);
        request.add("id", id);
        netWork.add(GET_ALARM_INFO, request, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickBack();
        }
        // Returns super's result, so the default back handling still runs after finish.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only a playback that already has a handle; on the first resume after creation
        // playFd is -1, so nothing happens.
        resetStarttPlayAllVideo();
    }

    /**
     * 点击远程回放
     */
    @Override
    public void onClickRemoteplay() {
        // Plays at once with the current VIDEO_TYPE. The template reply can call startplay again
        // with a new type, and startHardPlay then stops the first handle. The channel id is filled
        // only after the details reply arrives.
        startplay(VIDEO_TYPE);
        ptGetRecTemplate(videoChannel.getChannelId(), alarmInfo.getAlarmTime());
    }

    /**
     * 点击处理
     */
    @Override
    public void onClickDeal() {
        // A status of 1 here means this screen already handled the alarm, so no second request is
        // sent.
        if (operateStatus == 1) {
            T.showShort(MfrmAlarmRatViewController.this, R.string.alarm_state_processed);
        } else {
            if (user != null && alarmInfo != null) {
                dealRatAlarm(user.getUserID(), alarmInfo.getAlarmId());
            }
        }
    }

    /**
     * The second argument, which onClickDeal fills with the alarm id, is sent as "id"; the reply
     * goes to checkDealResult.
     */
    private void dealRatAlarm(String id, String rateType) {
        String asd = new StringBuilder
                ().append("http://")
                .append(user.getServerIp())
                .append(":")
                .append(user.getServerPort())
                .append("/NetVideo/rest/alarmPush/updateAlarmStatus").toString();
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(asd);
        request.setCancelSign(cancelObject);
        request.add("id", rateType);
        netWork.add(DEAL_RAT_ALARM, request, this);
    }

    /**
     * 查询报警当天的录像模板，用于确定回放来源
     */
    private void ptGetRecTemplate(String DevId, String alarmTime) {
        String strStartTime = "";
        String strEndTime = "";

        long time;
        try {
            // Widens the query to the whole calendar day of the alarm: an alarm at 14:25:10 gives
            // a start of 00:00:00 and an end of 23:59:59 on the same day.
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(alarmTime).getTime();
            Calendar startTime = Calendar.getInstance();
            startTime.setTimeInMillis(time);
            startTime.set(Calendar.HOUR_OF_DAY, 0);
            startTime.set(Calendar.SECOND, 0);
            startTime.set(Calendar.MINUTE, 0);
            strStartTime = CommonUtil.CalendarToStringEx(startTime);
            startTime.set(Calendar.HOUR_OF_DAY, 23);
            startTime.set(Calendar.SECOND, 59);
            startTime.set(Calendar.MINUTE, 59);
            strEndTime = CommonUtil.CalendarToStringEx(startTime);
        } catch (ParseException e) {
            // If the time cannot be parsed, both ends are the raw alarm time string.
            strStartTime = alarmTime;
            strEndTime = alarmTime;
            e.printStackTrace();
        }
        String asd = new StringBuilder
                ().append("http://")
                .append(user.getServerIp())
                .append(":")
                .append(user.getServerPort())
                .append("/NetVideo/apps/WebService/GetRecTemplate.jsp").toString();
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(asd);
        request.setCancelSign(cancelObject);

        request.add("DevId", DevId);
        request.add("StartTime", strStartTime);
        request.add("EndTime", strEndTime);
        request.add("DomainId", "");
        request.add("CurrentUserId", user.getUserID());
        request.add("QueryType", 0);
        request.add("type", 1);
        // The reply goes to checkGetRectemplateResult, which picks the module type.
        netWork.add(GET_PT_RECTEMPLATE, request, this);
    }

    private void startplay(int moduld) {
        long startTime = 0;
        try {
            // Starts 30 s before the alarm; if parsing fails, startTime stays 0, the epoch.
            startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(alarmInfo.getAlarmTime()).getTime() - 30000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Continues from where the last countdown left off: with samples of 100 s first and 125 s
        // last, playback starts 25 s later, at 5 s before the alarm. The handler resets
        // currentTime when the countdown ends, so the next click starts from alarm -30 s again.
        if (currentTime != 0) {
            startTime = startTime + currentTime - this.startTime;
        }
        //从报警前30秒开始回放
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        // Plays the main stream (0) onto the view's surface; the status text is set from the
        // result.
        boolean result = startHardPlay(moduld, videoChannel, calendar, mfrmAlarmRatView.getSurface(), 0);
        if (result) {
            mfrmAlarmRatView.setPlaybackStatus(getResources().getString(R.string.face_alarmplay_get_start_playback));
        } else {
            mfrmAlarmRatView.setPlaybackStatus(getResources().getString(R.string.face_alarmplay_get_start_playback_failed));
        }
    }

    /**
     * Logs in afresh on every playback start with login type 2; on failure the status shows the
     * failure message and -1 is returned.
     */
    private int loginHost(int moduld) {
        LogonParaMsInfo para = getLoginInfoForPlayBack(moduld);
        if (logonFd != -1) {
            BusinessController.getInstance().sdkLogoffHost(logonFd);
        }
        logonFd = BusinessController.getInstance().sdkLogonHostByType(para.dev_id,
                2, para);
        if (logonFd == -1) {
            mfrmAlarmRatView.setPlaybackStatus(getString(R.string.face_alarmplay_get_start_playback_failed));
        }
        return logonFd;
    }

    /**
     * 处置的结果
     */
    private void checkDealResult(String buf) {
        // Only ret equal to 0 counts as success; it then marks the alarm handled in the field, the
        // view and alarmInfo, and broadcasts a refresh.
        if (buf != null && !"".equals(buf)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(buf);
                // A missing, empty or non-zero ret counts as failure; a non-zero ret changes
                // nothing else.
                if (jsonObject.has("ret") && jsonObject.getString("ret") != null && !"".equals(jsonObject.getString("ret"))) {
                    int ret = Integer.parseInt(jsonObject.getString("ret"));
                    if (ret == 0) {
                        operateStatus = 1;
                        mfrmAlarmRatView.setDealTxt(operateStatus);
                        alarmInfo.setOperateStatus(operateStatus);

                        //处理完成后广播给主界面，让主界面刷新数据
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                        Intent intent = new Intent("com.mobile.jingkaikitchen.view.alarm");
                        intent.putExtra("isNeedRefresh", true);
                        localBroadcastManager.sendBroadcast(intent);

                        T.showShort(MfrmAlarmRatViewController.this, R.string.inspection_detail_deal_suceed);
                    } else {
                        T.showShort(MfrmAlarmRatViewController.this, R.string.inspection_detail_deal_failed);
                    }
                } else {
                    T.showShort(MfrmAlarmRatViewController.this, R.string.inspection_detail_deal_failed);
                }
            } catch (JSONException e) {
                T.showShort(MfrmAlarmRatViewController.this, R.string.inspection_detail_deal_failed);
                e.printStackTrace();
            }
        } else {
            T.showShort(MfrmAlarmRatViewController.this, R.string.inspection_detail_deal_failed);
        }
    }

    /**
     * 获取报警的信息
     */
    private void checkAlarmResult(String result) {
        // Copies each field only if its key is present, so a missing key leaves the earlier value
        // in alarmInfo or videoChannel. A non-zero or missing ret shows no message.
        if (result != null && !"".equals(result)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                if (jsonObject.has("ret") && jsonObject.getString("ret") != null && !"".equals(jsonObject.getString("ret"))) {
                    int ret = Integer.parseInt(jsonObject.getString("ret"));
                    if (ret == 0) {
                        if (jsonObject.has("content")) {
                            JSONObject object = jsonObject.getJSONObject("content");
                            if (object.has("alarmTime")) {
                                String alarmTime = object.getString("alarmTime");
                                //获取报警时间
                                alarmInfo.setAlarmTime(alarmTime);
                            }

                            if (object.has("alarmTypeId")) {
                                // alarmTypeId is read as a string and parsed to int.
                                int alarmTypeId = Integer.parseInt(object.getString("alarmTypeId"));
                                //获取alarmTypeId
                                alarmInfo.setAlarmtType(alarmTypeId);
                            }

                            if (object.has("caption")) {
                                String caption = object.getString("caption");
                                //获取报警名称
                                alarmInfo.setAlarmName(caption);
                            }

                            if (object.has("operateStatus")) {
                                int status = object.getInt("operateStatus");
                                //设置报警处理状态
                                alarmInfo.setOperateStatus(status);
                            }

                            if (object.has("cameraInfo")) {
                                JSONObject info = object.getJSONObject("cameraInfo");
                                if (info == null) {
                                    T.showShort(MfrmAlarmRatViewController.this, R.string.get_data_error);
                                } else {
                                    if (info.has("cameraCaption")) {
                                        String channel = info.getString("cameraCaption");
                                        //获取报警摄像头名称
                                        videoChannel.setChannelCaption(channel);
                                    }

                                    if (info.has("cameraId")) {
                                        String channelId = info.getString("cameraId");
                                        //获取报警摄像头ID
                                        videoChannel.setChannelId(channelId);
                                    }

                                    if (info.has("cameraNum")) {
                                        int channelNum = info.getInt("cameraNum");
                                        //获取报警摄像头的通道号
                                        videoChannel.setChannelNum(channelNum);
                                    }

                                    if (info.has("hostId")) {
                                        String hostId = info.getString("hostId");
                                        //获取报警摄像头的IPC设备ID
                                        videoChannel.setHostId(hostId);
                                    }

                                    // msId becomes devSupId; a template reply with a device later
                                    // replaces it.
                                    if (info.has("msId")) {
                                        String msId = info.getString("msId");
                                        //获取回放服务器ID
                                        videoChannel.setDevSupId(msId);
                                    }

                                    // The client-side server fields come from the logged-in user,
                                    // not from the reply.
                                    if (null != user) {
                                        videoChannel.setClientSupId(user.getStrCmsId());
                                        videoChannel.setClientSupIp(user.getServerTrueIp());
                                        videoChannel.setClientSupPort(user.getCmsPort());
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                T.showShort(MfrmAlarmRatViewController.this, R.string.get_data_error);
                e.printStackTrace();
            }
        } else {
            L.e("result == null");
            T.showShort(MfrmAlarmRatViewController.this, R.string.get_data_error);
        }
    }

    @Override
    public void onStart(int what) {
        // Shown at the start of each of the three requests and hidden in onFinish.
        mfrmAlarmRatView.circleProgressBarView.showProgressBar();
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Routes the reply by the request id given to NetWorkServer.add; any non-200 code shows
        // the error for that request.
        switch (what) {
            case GET_ALARM_INFO:
                if (response.responseCode() == 200) {
                    if (what == GET_ALARM_INFO) {
                        String result = (String) response.get();
                        //获取报警信息
                        checkAlarmResult(result);
                        //状态为未处理时候显示处理按钮
                        if (user != null && user.getRoleType() == 2) {
                            if (alarmInfo.getOperateStatus() == 0) {
                                mfrmAlarmRatView.isShowDealView(true);
                            } else {
                                mfrmAlarmRatView.isShowDealView(false);
                            }
                        }
                        // The view is refreshed with whatever was parsed, even if parsing stopped
                        // part-way.
                        mfrmAlarmRatView.updateView(alarmInfo, videoChannel);
                    } else {
                        T.showShort(MfrmAlarmRatViewController.this, R.string.get_data_error);
                    }
                } else {
                    T.showShort(MfrmAlarmRatViewController.this, R.string.get_data_error);
                }
                break;
            case DEAL_RAT_ALARM:
                if (response.responseCode() == 200) {
                    String result = (String) response.get();
                    checkDealResult(result);
                } else {
                    T.showShort(MfrmAlarmRatViewController.this, R.string.inspection_detail_deal_failed);
                }

                break;
            case GET_PT_RECTEMPLATE:
                if (response.responseCode() == 200) {
                    String result = (String) response.get();
                    checkGetRectemplateResult(result);
                } else {
                    T.showShort(MfrmAlarmRatViewController.this, R.string.check_rectemplat_failed);
                }
                break;
        }
    }

    /**
     * A body of "null" or "[null]", an empty array, or any exception leaves the module at 1; a
     * null buf makes trim throw, and the catch turns that into 1 as well. Otherwise the first
     * element's dev_id replaces devSupId and the module becomes 132.
     */
    private void checkGetRectemplateResult(String buf) {
        try {
            if ("[null]".equals(buf.trim()) || "null".equals(buf.trim())) {
                VIDEO_TYPE = 1;
            } else {
                JSONArray jsonArray = new JSONArray(buf);
                if (jsonArray.length() == 0) {
                    VIDEO_TYPE = 1;
                } else {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String devSubId = jsonObject.getString("dev_id");
                    videoChannel.setDevSupId(devSubId);
                    VIDEO_TYPE = 132;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            VIDEO_TYPE = 1;
        }
        // Starts again with the chosen type only if the SDK has not yet reported playback; a
        // running playback keeps its module.
        if (!isPlay) {
            startplay(VIDEO_TYPE);
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // A failed request only shows the message for its own kind; no state changes.
        switch (what) {
            case GET_ALARM_INFO:
                T.showShort(MfrmAlarmRatViewController.this, R.string.get_data_error);
                break;
            case DEAL_RAT_ALARM:
                T.showShort(MfrmAlarmRatViewController.this, R.string.inspection_detail_deal_failed);
                break;
            case GET_PT_RECTEMPLATE:
                T.showShort(MfrmAlarmRatViewController.this, R.string.check_rectemplat_failed);
                break;
        }
    }

    @Override
    public void onFinish(int what) {
        // Paired with onStart; runs once each request has finished, whether it succeeded or
        // failed.
        mfrmAlarmRatView.circleProgressBarView.hideProgressBar();
    }

    /**
     * For module 132 the device to log into is devSupId (from the template or msId); for any other
     * module it is the camera's hostId. The IP comes from videoChannel and the port from the user.
     */
    private LogonParaMsInfo getLoginInfoForPlayBack(int moduld) {
        LogonParaMsInfo para = new LogonParaMsInfo();
        para.res_type = 1;
        para.client_sup_id = user.getStrCmsId();
        para.module_s = moduld;
        if (moduld == 132) {
            para.dev_id = videoChannel.getDevSupId();
        } else {
            para.dev_id = videoChannel.getHostId();
        }
        para.dev_sup_id = videoChannel.getDevSupId();
        para.client_sup_ip = videoChannel.getClientSupIp();
        para.client_sup_port = user.getCmsPort();
        return para;
    }

    /**
     * Stops any running handle before logging in again. The window is 2 minutes, stop = start +
     * 120000 ms: an alarm at 10:00:00 plays from 09:59:30 to 10:01:30.
     */
    private boolean startHardPlay(int moduld, VideoChannel chn, Calendar start, SurfaceView surface, int playStream) {
        boolean isSuc = true;
        if (chn == null) {
            L.e("videoChannel == null");
            isSuc = false;
        } else {
            if (playFd != -1) {
                sdkHardplayStop(playFd);
            }
            int fd = loginHost(moduld);
            if (fd == -1) {
                L.e("logonFd == -1");
                isSuc = false;
            } else {
                //回放结束时间为开始时间后2分钟
                Calendar stop = Calendar.getInstance();
                stop.setTimeInMillis(start.getTimeInMillis() + 120000);
                playFd = sdkHardplayStart(fd, chn, playStream, start, stop, surface);
                if (playFd == -1) {
                    L.e("sdkHardplayStart playFd == -1");
                    isSuc = false;
                }
            }
        }
        return isSuc;
    }

    /**
     * A null surface, start or stop returns -1, the same value the SDK uses for failure, so
     * startHardPlay treats both alike.
     */
    private int sdkHardplayStart(int logonFd, VideoChannel chn, int playStream,
                                 Calendar start, Calendar stop, SurfaceView surface) {
        if (surface == null) {
            L.e("surface == null");
            return -1;
        }
        if (start == null) {
            Log.e("TAG", "startTime == null");
            return -1;
        }
        if (stop == null) {
            Log.e("TAG", "endTime == null");
            return -1;
        }

        HardPlayInfo hardPlayInfo = new HardPlayInfo();
        hardPlayInfo.filename = "";
        hardPlayInfo.factory_index = 1;
        hardPlayInfo.m_iChannel = chn.getChannelNum() + 1; //通道号是从0开始的  播放是从1开始

        hardPlayInfo.m_iDecodeType = 1;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String startStr = simpleDateFormat.format(start.getTime());
        String stopStr = simpleDateFormat.format(stop.getTime());

        Client_DVR_TIME dvrStartTime = new Client_DVR_TIME(startStr);
        Client_DVR_TIME dvrStopTime = new Client_DVR_TIME(stopStr);

        hardPlayInfo.m_iStarttime = dvrStartTime;
        hardPlayInfo.m_iStoptime = dvrStopTime;

        hardPlayInfo.m_iType = 1;

        hardPlayInfo.m_iAlarmType = 0;

        hardPlayInfo.m_iVideoQuality = 0;

        hardPlayInfo.m_iRetransmit = 0;

        hardPlayInfo.m_iStreamType = playStream;

        // A null hostId is sent as an empty deviceId.
        if (null == chn.getHostId()) {
            hardPlayInfo.deviceId = "";
        } else {
            hardPlayInfo.deviceId = chn.getHostId();
        }
        L.i("starTime=" + dvrStartTime.client_DVR_TIME_To_String() + " stopTime=" + dvrStopTime.client_DVR_TIME_To_String());
        return BusinessController.getInstance().sdkHardplayStart(logonFd, hardPlayInfo, surface);
    }

    /**
     * 恢复播放
     */
    private void resetStarttPlayAllVideo() {
        // Starts the polling timer before the play command; if the command fails, only a log line
        // is written and the play button state is left as it was.
        if (playFd != -1) {
            initTimer();
            int result = BusinessController.getInstance().sdkHardplayControl(playFd,
                    SDKMacro.PLAYER_PLAY, null, 0, null);
            if (result != 0) {
                L.e("sdkHardplayControl_play_fail");
            } else {
                mfrmAlarmRatView.setVideoPlayState(true);
            }
        }
    }

    /**
     * 定时查询回放进度，用于倒计时关闭播放
     */
    private void initTimer() {
        // Cancels any earlier timer first so that only one poll runs; polls start after 10 ms and
        // repeat every 500 ms.
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                int[] outParam = new int[1];
                int result = BusinessController.getInstance().sdkHardplayControl(playFd,
                        SDKMacro.HARD_PLAYER_BY_TIME_PLAY_TIME_EX, null, 0, outParam);
                // A result of -1 or a position of 0 is ignored, so the countdown only moves on
                // real progress.
                if (result != -1) {
                    if (outParam[0] != 0) {
                        if (currentTime == 0) {
                            // The SDK reports seconds; the first sample after a reset becomes the
                            // countdown baseline.
                            startTime = outParam[0] * 1000;
                        }
                        currentTime = outParam[0] * 1000;
                        handler.sendEmptyMessage(WHAT_UPDATE_TIME);
                    }
                }
            }
        };
        timer.schedule(timerTask, 10, 500);
    }

    /**
     * 销毁Timer
     */
    private void stopTimer() {
        // Nulls the timer and task so that initTimer and onDestroy can test for a running timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    private class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_UPDATE_TIME) {
                // Remaining seconds = 60 - elapsed: with startTime 100000 and currentTime 125000
                // this is 35. Playback thus stops after 60 s of progress, inside the 2-minute
                // window.
                int s = (int) ((60 - (currentTime - startTime) / 1000));
                mfrmAlarmRatView.timeTxt(s);
                if (s <= 0) {
                    mfrmAlarmRatView.isShowVideo(true);
                    stopTimer();
                    sdkHardplayStop(playFd);
                    // Clearing currentTime makes the next startplay begin at alarm -30 s and the
                    // next sample a new baseline.
                    currentTime = 0;
                    mfrmAlarmRatView.setVideoPlayState(false);
                }
            }
        }
    }

    /**
     * After a stop call, isPlay and playFd are cleared whatever the SDK returns.
     */
    private int sdkHardplayStop(int fd) {
        if (fd == -1) {
            L.e("playfd == -1");
            return -1;
        } else {
            isPlay = false;
            int ret = BusinessController.getInstance().sdkHardplayStop(fd);
            playFd = -1;
            return ret;
        }
    }

    /**
     * 暂停视频
     */
    private void resetStoptPlayAllVideo() {
        // The timer always stops; isPlay is cleared only if the pause command succeeds.
        stopTimer();
        if (playFd != -1) {
            int ret = BusinessController.getInstance().sdkHardplayControl(playFd,
                    SDKMacro.PLAYER_PAUSE, null, 0, null);
            if (ret != 0) {
                L.e("sdkHardplayControl_pause_fail");
            } else {
                mfrmAlarmRatView.setVideoPlayState(false);
                isPlay = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resetStoptPlayAllVideo();
    }

    @Override
    protected void onDestroy() {
        // Releases in order: timer, playback handle, login, then any pending HTTP requests.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (playFd != -1) {
            sdkHardplayStop(playFd);
        }
        if (logonFd != -1) {
            BusinessController.getInstance().sdkLogoffHost(logonFd);
        }
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }

    @Override
    public void MessageNotify(int factoryID, String messageName, int wParam, int lParam) {

    }

    @Override
    public void MainNotifyFun(int fd, int msgType, String userAccount, int userErrorCode, Object Obj) {
        // Message 16 only resets the play button. Message 41 is taken as playback start: it sets
        // isPlay, hides the status, opens audio and starts the countdown poll.
        switch (msgType) {
            case 16:
                //回放结束
                mfrmAlarmRatView.setVideoPlayState(false);
                break;
            case 41:
                isPlay = true;

                mfrmAlarmRatView.hidePlaybackStatus();
                //打开音频
                openSound();

                initTimer();
                mfrmAlarmRatView.setVideoPlayState(true);
                break;
            default:
                break;
        }
    }

    /**
     * Opens audio on the current handle; a failure is logged and shown, and playback goes on
     * without sound.
     */
    private void openSound() {
        int ret = BusinessController.getInstance().sdkHardplayControl(playFd,
                SDKMacro.PLAYER_OPEN_AUDIO, null, 0, null);
        if (ret != 0) {
            L.e("sdkRealplay audio open failed");
            T.showShort(MfrmAlarmRatViewController.this, getString(R.string.company_video_sound_failed));
        }
    }
}
