/*
 * Shows one enterprise-offline alarm and lets the user mark it handled or log the enterprise off.
 * An AlarmInfo from the launch extras seeds the screen. The screen then asks the server, built
 * from the logged-in user's IP and port, for the alarm's full details, and that reply refills
 * alarmInfo and the view. Button taps from EnterpriseOfflineView reach the delegate methods here,
 * which send the deal or log-off request. All three requests share one response listener, told
 * apart by their what codes, and one cancel sign that onDestroy uses to drop any still pending.
 */
package com.mobile.jingkaikitchen.view.alarm.alarmoffline;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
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
 * Acts as both the view's delegate and the network listener, so every tap and every reply lands in
 * this one object.
 */
public class EnterpriseOfflineController extends BaseController implements EnterpriseOfflineView.EnterpriseOfflineViewDelegate, OnResponseListener {

    /**
     * Request codes passed to NetWorkServer.add and handed back as what in onStart, onSucceed,
     * onFailed and onFinish; the three values must differ for the switches to route each reply.
     */
    private static final int GET_ALARM_DETAIL = 11;

    private EnterpriseOfflineView enterpriseOfflineView;
    private User user;
    /**
     * Cancel sign attached to every request from this screen, so onDestroy can cancel them all
     * together.
     */
    private Object cancelObject = new Object();
    private static final int UNREGISTER_OFFLINE_ENTERPRISE = 10;
    private AlarmInfo alarmInfo;
    /**
     * Starts at 0 and becomes 1 only after a deal or log-off succeeds on this screen; onClickDeal
     * reads it to decide whether to send again.
     */
    private int operateStatus;
    private static final int DEAL_ENTERPRISE_OFFLINE_ALARM = 12;


    @Override
    protected void getBundleData() {
        // alarmInfo stays null when the extras are missing or lack the alarmInfo key, and then
        // onCreateFunc loads nothing and the buttons do nothing.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle && !"".equals(bundle)) {
            alarmInfo = (AlarmInfo) bundle.getSerializable("alarmInfo");
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // On KitKat and newer the window drops its title, lays content behind a transparent status
        // bar and switches it to light mode; the title request has to come before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(EnterpriseOfflineController.this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(EnterpriseOfflineController.this);
        }
        setContentView(R.layout.activity_enterprise_offline_controller);
        // The delegate must be set before any tap, since the view forwards clicks only to a
        // delegate of the right type.
        enterpriseOfflineView = (EnterpriseOfflineView) findViewById(R.id.enterpriseOfflineView);
        enterpriseOfflineView.setDelegate(this);
        user = LoginUtils.getUserInfo(this);
        // Both are needed: the URL comes from the user's server address and the id from alarmInfo.
        // This first visibility choice uses the status from the extras, and checkAlarmDetailResult
        // may change it once the server replies.
        if (user != null && alarmInfo != null) {
            if (alarmInfo.getOperateStatus() == 0){
                //待处理
                enterpriseOfflineView.setViewVisibility(true);
            }else {
                //已处理
                enterpriseOfflineView.setViewVisibility(false);
            }
            getAlarmDetailById(alarmInfo.getAlarmId());
        }

    }

    private void getAlarmDetailById(String id) {
        // Sends the alarm id as parameter id; onSucceed routes the reply under GET_ALARM_DETAIL to
        // checkAlarmDetailResult.
        String getAlarmDetailIInfoURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/alarmPush/getAlarmById";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(getAlarmDetailIInfoURL);
        request.setCancelSign(cancelObject);
        request.add("id", id);
        netWork.add(GET_ALARM_DETAIL, request, this);
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickUnRegister() {
        // Does nothing when no user or alarm was loaded.
        if (user != null && alarmInfo != null) {
            unRegisterOfflineEnterprise();
        }
    }

    @Override
    public void onClickDeal() {
        // After a successful deal or log-off here, a second tap shows the processed message
        // instead of sending the request again.
        if (operateStatus == 1) {
            //已处理，
            T.showShort(this, R.string.alarm_state_processed);
        } else {
            if (user != null && alarmInfo != null){
                dealRatAlarm(alarmInfo.getAlarmId());
            }
        }
    }


    private void dealRatAlarm(String alarmId) {
        // Marks the alarm handled on the server for the current user id; checkDealResult reads the
        // reply.
        String detailInspectionURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/alarmPush/updateAlarmStatus";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(detailInspectionURL);
        request.setCancelSign(cancelObject);
        request.add("currentUserId", user.getUserID());
        request.add("id", alarmId);
        netWork.add(DEAL_ENTERPRISE_OFFLINE_ALARM, request, this);
    }

    private void unRegisterOfflineEnterprise() {
        // Logs the enterprise off by alarmInfo's enterprise id, which checkAlarmDetailResult fills
        // from the detail reply; before that reply arrives it holds whatever value came with the
        // extras.
        String modifyPasswordURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/enterprise/logOff";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(modifyPasswordURL);
        request.setCancelSign(cancelObject);
        request.add("ids", alarmInfo.getEnterpriseId());
        netWork.add(UNREGISTER_OFFLINE_ENTERPRISE, request, this);

    }

    @Override
    public void onStart(int what) {
        // Shows the progress circle when any request starts; onFinish hides it again.
        enterpriseOfflineView.isShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Each case parses only an HTTP 200 reply and shows that request's failure message for
        // other codes. The catch also receives exceptions escaping the check methods, such as a
        // NumberFormatException from a non-numeric ret, and then shows alarm_get_failed even for
        // the deal and log-off requests.
        switch (what) {
            case UNREGISTER_OFFLINE_ENTERPRISE:
                try {
                    if (response.responseCode() == 200) {
                        String result = (String) response.get();
                        checkUnRegisterResult(result);
                    } else {
                        T.showShort(this, R.string.alarm_company_unregister_failed);
                    }
                } catch (Exception e) {
                    T.showShort(this, R.string.alarm_get_failed);
                }
                break;
            case GET_ALARM_DETAIL:
                try {
                    if (response.responseCode() == 200) {
                        String result = (String) response.get();
                        checkAlarmDetailResult(result);
                    } else {
                        T.showShort(this, R.string.alarm_get_failed);
                    }
                } catch (Exception e) {
                    T.showShort(this, R.string.alarm_get_failed);
                }
                break;

            case DEAL_ENTERPRISE_OFFLINE_ALARM:
                try {
                    if (response.responseCode() == 200) {
                        String result = (String) response.get();
                        checkDealResult(result);
                    } else {
                        T.showShort(this, R.string.inspection_detail_deal_failed);
                    }
                } catch (Exception e) {
                    T.showShort(this, R.string.alarm_get_failed);
                }
                break;
        }
    }

    private void checkDealResult(String result) {
        if (result == null || "".equals(result)) {
            T.showShort(this, R.string.inspection_detail_deal_failed);
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                // "ret" is read as a string and parsed, so a non-numeric value throws
                // NumberFormatException, not JSONException. That exception escapes this catch. A
                // ret other than 0 shows the failure message.
                if (jsonResult.has("ret") && jsonResult.getString("ret") != null && !"".equals(jsonResult.getString("ret"))) {
                    int ret = Integer.parseInt(jsonResult.getString("ret"));
                    if (ret == 0) {
                        // On success the field, alarmInfo and the state label all move to 1, and
                        // the local broadcast with isNeedRefresh asks receivers of this action to
                        // refresh.
                        operateStatus = 1;
                        alarmInfo.setOperateStatus(operateStatus);
                        enterpriseOfflineView.setDealStateTxt(operateStatus);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.mobile.jingkaikitchen.view.alarm").putExtra("isNeedRefresh", true));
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

        }
    }

    private void checkAlarmDetailResult(String result) {
        if (TextUtils.isEmpty(result)) {
            T.showShort(this, R.string.alarm_get_failed);
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                // A missing or non-numeric ret becomes -1 and counts as failure. Any missing key
                // below throws and is caught by the broad catch, so alarmInfo can be left partly
                // updated.
                int ret = jsonResult.optInt("ret", -1);
                if (ret == 0) {
                    JSONObject jsonObject = jsonResult.getJSONObject("content");
                    alarmInfo.setAlarmTime(jsonObject.getString("alarmTime"));
                    //报警内容
                    alarmInfo.setAlarmContent(jsonObject.getString("caption"));
                    //操作状态
                    int operateStatus = jsonObject.getInt("operateStatus");
                    // The local operateStatus shadows the field, so the server's status reaches
                    // alarmInfo and the view but not the check in onClickDeal.
                    alarmInfo.setOperateStatus(operateStatus);
                    JSONObject object = jsonObject.getJSONObject("enterpriseDetail");
                    //企业名
                    alarmInfo.setEnterpriseName(object.getString("enterpriseCaption"));
                    JSONObject object1 = object.getJSONObject("tabFmmEnterprise");
                    //企业id
                    alarmInfo.setEnterpriseId(object1.getString("SId"));
                    // Only 0 and 1 change the buttons; any other status keeps the visibility
                    // chosen in onCreateFunc.
                    if (alarmInfo.getOperateStatus() == 0){
                        //待处理
                        enterpriseOfflineView.setViewVisibility(true);
                    }else if (alarmInfo.getOperateStatus() == 1){
                        //已处理
                        enterpriseOfflineView.setViewVisibility(false);
                    }
                    enterpriseOfflineView.setText(alarmInfo);
                } else {
                    T.showShort(this, R.string.alarm_get_failed);
                }
            } catch (Exception e) {
                T.showShort(this, R.string.alarm_get_failed);
                e.printStackTrace();
            }
        }
    }

    private void checkUnRegisterResult(String result) {

        if (result == null || "".equals(result)) {
            T.showShort(this, R.string.alarm_company_unregister_failed);
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                // Uses the same ret check as checkDealResult. On ret 0 the screen also closes
                // after notifying receivers.
                if (jsonResult.has("ret") && jsonResult.getString("ret") != null && !"".equals(jsonResult.getString("ret"))) {
                    int ret = Integer.parseInt(jsonResult.getString("ret"));
                    if (ret == 0) {
                        operateStatus = 1;
                        alarmInfo.setOperateStatus(operateStatus);
                        enterpriseOfflineView.setDealStateTxt(operateStatus);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.mobile.jingkaikitchen.view.alarm").putExtra("isNeedRefresh", true));
                        T.showShort(this, R.string.alarm_company_unregister_sucessed);
                        finish();
                    } else {
                        T.showShort(this, R.string.alarm_company_unregister_failed);
                    }
                } else {
                    T.showShort(this, R.string.alarm_company_unregister_failed);
                }
            } catch (JSONException e) {
                T.showShort(this, R.string.alarm_company_unregister_failed);
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // Transport failures get the same per-request messages as a non-200 reply, with nothing
        // parsed.
        switch (what) {
            case UNREGISTER_OFFLINE_ENTERPRISE:
                T.showShort(this, R.string.alarm_company_unregister_failed);
                break;
            case GET_ALARM_DETAIL:
                T.showShort(this, R.string.alarm_get_failed);
                break;
            case DEAL_ENTERPRISE_OFFLINE_ALARM:
                T.showShort(this, R.string.inspection_detail_deal_failed);
                break;
        }
    }

    @Override
    public void onFinish(int what) {
        // Runs after every request, so with two requests in flight the first to finish hides the
        // circle while the other still runs.
        enterpriseOfflineView.isShowCircle(false);
    }

    @Override
    public void MessageNotify(int what, String params, int arg1, int arg2) {

    }

    @Override
    public void MainNotifyFun(int i, int i1, String s, int i2, Object o) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request still tagged with cancelObject.
        NetWorkServer.getInstance().cancelBySign(cancelObject);

    }
}
