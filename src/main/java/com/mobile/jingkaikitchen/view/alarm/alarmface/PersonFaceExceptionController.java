/*
 * Shows a face-exception alarm and lets a user with role type 2 mark it handled. onCreateFunc sets
 * up the window and view, and setViewState picks the deal button's first visibility by role and
 * requests the alarm details by id. onSucceed routes by request code: GET_ALARM_DETAIL parses the
 * content into alarmInfo and redraws, and DEAL_TEMP_ALARM checks the status-update reply. After a
 * successful deal, operateStatus becomes 1, the view's state text changes and a local broadcast
 * asks listeners to refresh. Both requests share cancelObject and are cancelled in onDestroy.
 */
package com.mobile.jingkaikitchen.view.alarm.alarmface;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.AlarmInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 人脸异常报警控制器
 */

public class PersonFaceExceptionController extends BaseController implements PersonFaceExceptionView.PersonFaceExceptionViewDelegate,
        OnResponseListener {
    //获取报警详情
    private final static int GET_ALARM_DETAIL = 10;
    //处理报检记录
    private static final int DEAL_TEMP_ALARM = 11;

    /**
     * View that shows the alarm and reports back and deal clicks to this controller as its
     * delegate.
     */
    private PersonFaceExceptionView personFaceExceptionView;
    /**
     * Logged-in user, which supplies the server ip, port and role type.
     */
    private User user;
    /**
     * Alarm from the intent extras; the detail reply overwrites its fields in place for each key
     * that is present.
     */
    private AlarmInfo alarmInfo;
    /**
     * Tag set on both request types, so one cancelBySign call in onDestroy drops any pending
     * request.
     */
    private Object cancelObject = new Object();
    /**
     * Set to 1 only after a successful deal reply, and read only by onClickDeal; alarmInfo's own
     * status comes from the server and is kept separately.
     */
    private int operateStatus;

    @Override
    protected void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When there are no extras, alarmInfo stays null, and setViewState then neither
            // changes the button nor sends a request.
            alarmInfo = (AlarmInfo) bundle.getSerializable("alarmInfo");
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }

        setContentView(R.layout.activity_person_face_exception_controller);
        personFaceExceptionView = (PersonFaceExceptionView) findViewById(R.id.personFaceExceptionView);
        personFaceExceptionView.setDelegate(this);
        user = LoginUtils.getUserInfo(this);
        // Called after the view is found, because setViewState changes its deal button.
        setViewState(user, alarmInfo);
    }

    private void setViewState(User user, AlarmInfo alarmInfo) {
        if (user != null && alarmInfo != null) {
            //是否显示处理按钮
            switch (user.getRoleType()) {
                case 1:
                    if (personFaceExceptionView != null) {
                        personFaceExceptionView.setDealViewVisibility(false);
                    }
                    break;
                case 2:
                    if (personFaceExceptionView != null) {
                        if (alarmInfo.getOperateStatus() == 0) {
                            //显示处理按钮
                            personFaceExceptionView.setDealViewVisibility(true);
                        }
                    }
                    break;
            }
            // Sent after visibility is chosen from the passed-in data; onSucceed may change that
            // visibility again.
            getAlarmDetailById(alarmInfo.getAlarmId());
        }
    }

    /**根据ID获取报警详情*/
    private void getAlarmDetailById(String alarmId) {
        // Same getAlarmById endpoint as the self-check screen, with the alarm id as the "id"
        // parameter.
        String modifyPasswordURL= "http://" + user.getServerIp() + ":" + user.getServerPort() +
                "/NetVideo/rest/alarmPush/getAlarmById";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(modifyPasswordURL);
        request.setCancelSign(cancelObject);
        request.add("id", alarmId);
        netWork.add(GET_ALARM_DETAIL, request, this);
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickDeal() {
        // After a successful deal on this screen, later taps pass alarm_state_processed to
        // T.showShort instead of sending another request.
        if (operateStatus == 1) {
            T.showShort(this, R.string.alarm_state_processed);
        } else {
            if (user != null && alarmInfo != null) {
                dealInspectionRecord(alarmInfo.getAlarmId());
            }
        }
    }

    /**处理报检记录*/
    private void dealInspectionRecord(String alarmId) {
        // Sends only the alarm id to updateAlarmStatus; no status value is included.
        String detailInspectionURL= "http://" + user.getServerIp() + ":" + user.getServerPort() +
                "/NetVideo/rest/alarmPush/updateAlarmStatus";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(detailInspectionURL);
        request.setCancelSign(cancelObject);
        request.add("id", alarmId);
        // The reply comes back with what set to DEAL_TEMP_ALARM.
        netWork.add(DEAL_TEMP_ALARM, request, this);
    }

    @Override
    public void onStart(int what) {
        // The same circle is shown for either request, and onFinish hides it.
        personFaceExceptionView.isShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        switch (what) {
            case GET_ALARM_DETAIL:
                try {
                    if (response.responseCode() == 200) {
                        String result = (String) response.get();
                        //检查获取警情的结果
                        checkAlarmDetailResult(result);

                        // For role 2, status 0 shows the deal button and any other value hides it.
                        if (user != null && user.getRoleType() == 2) {
                            if (alarmInfo.getOperateStatus() == 0) {
                                //显示处理按钮
                                personFaceExceptionView.setDealViewVisibility(true);
                            } else {
                                //隐藏处理按钮
                                personFaceExceptionView.setDealViewVisibility(false);
                            }
                        }
                        // Redraws even when parsing failed, using whatever alarmInfo holds.
                        personFaceExceptionView.setText(alarmInfo);
                    } else {
                        T.showShort(this, R.string.alarm_get_failed);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case DEAL_TEMP_ALARM:
                try {
                    // A non-200 reply passes inspection_detail_deal_failed to T.showShort;
                    // exceptions are only printed.
                    if (response.responseCode() == 200) {
                        String result = (String) response.get();
                        checkDealResult(result);
                    } else {
                        T.showShort(this, R.string.inspection_detail_deal_failed);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Counts as success only when ret parses to 0. An empty body, missing or empty ret, any other
     * ret or bad JSON all give inspection_detail_deal_failed. A non-numeric ret throws
     * NumberFormatException, which the catch in onSucceed only prints.
     */
    private void checkDealResult(String result) {
        if (result != null && !"".equals(result)) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                if (jsonResult.has("ret") && jsonResult.getString("ret") != null
                        && !"".equals(jsonResult.getString("ret"))) {

                    int ret = Integer.parseInt(jsonResult.getString("ret"));
                    if (ret == 0) {
                        // Changes only this field and the state text; alarmInfo's status stays as
                        // the server last reported it.
                        operateStatus = 1;
                        personFaceExceptionView.setDealStateTxt(operateStatus);
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                        // Sends action "com.mobile.jingkaikitchen.view.alarm" with isNeedRefresh
                        // true; LocalBroadcastManager delivers it only to receivers inside this
                        // app.
                        Intent intent = new Intent("com.mobile.jingkaikitchen.view.alarm");
                        intent.putExtra("isNeedRefresh", true);
                        localBroadcastManager.sendBroadcast(intent);

                        T.showShort(this, R.string.inspection_detail_deal_suceed);
                    } else {
                        T.showShort(this, R.string.inspection_detail_deal_failed);
                    }
                } else {
                    T.showShort(this, R.string.inspection_detail_deal_failed);
                }
            } catch (JSONException e) {
                T.showShort(this, R.string.inspection_detail_deal_failed);
                e.printStackTrace();
            }
        } else {
            T.showShort(this, R.string.inspection_detail_deal_failed);
        }
    }

    /**检测获取警情详情*/
    private void checkAlarmDetailResult(String result) {
        // Each key in content is optional, so only the keys present overwrite alarmInfo, and the
        // rest keep their intent values. For example, {"ret":"0","content":{"operateStatus":1}}
        // changes only the status to 1, so onSucceed hides the button for role 2. A missing
        // content, a ret other than 0 or bad JSON gives alarm_get_failed, while a missing ret
        // gives no message.
        if (result != null && !"".equals(result)) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                if (jsonResult.has("ret") && jsonResult.getString("ret") != null
                        && !"".equals(jsonResult.getString("ret"))) {

                    int ret = Integer.parseInt(jsonResult.getString("ret"));
                    if (ret == 0) {
                        if (jsonResult.has("content")) {
                            JSONObject jsonObject = jsonResult.getJSONObject("content");
                            if (jsonObject.has("enterpriseName")) {
                                //自检警情的企业名称
                                String enterpriseName = jsonObject.getString("enterpriseName");
                                alarmInfo.setEnterpriseName(enterpriseName);
                            }

                            if (jsonObject.has("alarmTime")) {
                                //预警时间
                                String alarmTime = jsonObject.getString("alarmTime");
                                alarmInfo.setAlarmTime(alarmTime);
                            }

                            if (jsonObject.has("description")) {
                                //预警描述
                                String description = jsonObject.getString("description");
                                alarmInfo.setAlarmContent(description);
                            }

                            if (jsonObject.has("strangerAlarmPic")) {
                                //人脸异常抓拍图片
                                String faceCatchPicUrl = jsonObject.getString("strangerAlarmPic");
                                alarmInfo.setFaceCatchPicUrl(faceCatchPicUrl);
                            }

                            if (jsonObject.has("operateStatus")) {
                                //预警处理状态
                                int operateStatus = jsonObject.getInt("operateStatus");
                                alarmInfo.setOperateStatus(operateStatus);
                            }

                        } else {
                            T.showShort(this, R.string.alarm_get_failed);
                        }
                    } else {
                        T.showShort(this, R.string.alarm_get_failed);
                    }
                }
            } catch (JSONException e) {
                T.showShort(this, R.string.alarm_get_failed);
                e.printStackTrace();
            }
        } else {
            T.showShort(this, R.string.alarm_get_failed);
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // Chooses the failure string by request code; any other code gets no message.
        switch (what) {
            case GET_ALARM_DETAIL:
                T.showShort(this, R.string.alarm_get_failed);
                break;
            case DEAL_TEMP_ALARM:
                T.showShort(this, R.string.inspection_detail_deal_failed);
                break;
        }
    }

    @Override
    public void onFinish(int what) {
        personFaceExceptionView.isShowCircle(false);
    }

    @Override
    public void MainNotifyFun(int what, int arg1, String arg2, int jobState, Object obj) {

    }

    @Override
    public void MessageNotify(int what, String message, int intArg, int boolArg) {

    }

    @Override
    protected void onDestroy() {
        // Cancels both request types by the shared tag when the screen is destroyed.
        super.onDestroy();
        //取消请求
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }
}
