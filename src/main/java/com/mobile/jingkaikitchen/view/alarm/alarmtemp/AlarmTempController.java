/*
 * Shows one temperature or humidity alarm and lets a user in role 2 mark it handled. The alarm
 * arrives as a serialized AlarmInfo extra, and onCreateFunc binds AlarmTempView and loads the
 * logged-in User. It then calls setViewState, which sets the deal button and requests the alarm
 * detail from the user's server. NetWorkServer sends each reply back to onSucceed or onFailed,
 * keyed by the request code. The detail reply is merged into alarmInfo and redrawn, while a
 * successful deal sets operateStatus and broadcasts a refresh. Both requests carry cancelObject,
 * so onDestroy can cancel them together.
 */
package com.mobile.jingkaikitchen.view.alarm.alarmtemp;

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

public class AlarmTempController extends BaseController implements AlarmTempView.AlarmTempViewDelegate, OnResponseListener {
    private AlarmTempView alarmTempView;
    /**
     * Request codes are passed to NetWorkServer and come back as the what argument of every
     * callback, so one listener can tell the detail reply from the deal reply.
     */
    private static final int GET_ALARM_DETAIL = 10;//获得温湿度告警详情
    private static final int DEAL_TEMP_ALARM = 11;//温湿度告警处理
    private User user;
    private AlarmInfo alarmInfo;
    /**
     * Shared cancel sign for both requests, so a single cancelBySign call in onDestroy drops any
     * request still pending.
     */
    private Object cancelObject = new Object();
    /**
     * Starts at 0 and becomes 1 only in checkDealResult after the server answers ret 0.
     * onClickDeal reads it to refuse a second deal on this screen.
     */
    private int operateStatus;//（0未处理，1已处理）

    @Override
    protected void getBundleData() {
        Intent it = getIntent();
        // Without extras alarmInfo stays null, and setViewState then returns before any request is
        // sent.
        Bundle bd = it.getExtras();
        if (bd != null){
            alarmInfo = (AlarmInfo)bd.getSerializable("alarmInfo");
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // requestFeature must run before setContentView, or Android throws. This block lays
        // content out behind a transparent status bar and switches to dark status-bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(this ,Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }

        // The view must be bound and the user loaded before setViewState, because it toggles the
        // deal button and builds the request URL from the user's server IP and port.
        setContentView(R.layout.activity_temp_controller);
        alarmTempView = (AlarmTempView)findViewById(R.id.alarm_temp_view);
        alarmTempView.setDelegate(this);
        user = LoginUtils.getUserInfo(this);
        setViewState(user, alarmInfo);
    }

    //加载数据
    private void setViewState(User user, AlarmInfo alarmInfo){
        // With no user or no alarm, nothing is shown and no detail request is made.
        if (user == null || alarmInfo == null){
            return;
        }
        // Role 1 never sees the deal button. Role 2 sees it only while the passed-in alarm is
        // unhandled (0). Other roles keep the layout default. The detail response later sets
        // visibility again from the fetched status, for role 2 only.
        switch(user.getRoleType()){
            case 1://大厨角色
                if (alarmTempView != null){
                    alarmTempView.isShowDealView(false);
                }
                break;
            case 2:
                if (alarmTempView != null){
                    if (alarmInfo.getOperateStatus() == 0){
                        alarmTempView.isShowDealView(true);
                    }
                }
                break;
            default:
                break;
        }
        //获得温湿度告警详情
        getAlarmDetailById(alarmInfo.getAlarmId());
    }

    private void getAlarmDetailById(String alarmInfoId) {
        String modifyPasswordURL = "http://"+user.getServerIp()+":"+user.getServerPort()+"/NetVideo/rest/alarmPush/getAlarmById";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(modifyPasswordURL);
        request.setCancelSign(cancelObject);
        request.add("id", alarmInfoId);
        // The reply comes back through this controller's OnResponseListener methods with what
        // equal to GET_ALARM_DETAIL.
        netWork.add(GET_ALARM_DETAIL, request, this);
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickDeal() {
        // Once a deal has succeeded here, a further tap only shows the processed toast and sends
        // nothing.
        if (operateStatus == 1){
            T.showShort(this, R.string.alarm_state_processed);
        }else {
            if (user != null && alarmInfo != null){
                dealInspectionRecord(alarmInfo.getAlarmId());
            }
        }
    }

    //告警处理
    private void dealInspectionRecord(String alarmId) {
        // Same host and port as the detail request, with a different path. Only the alarm id is
        // sent, so the server decides the new status.
        String detailInspectionURL = "http://"+user.getServerIp()+":"+user.getServerPort()+"/NetVideo/rest/alarmPush/updateAlarmStatus";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(detailInspectionURL);
        request.setCancelSign(cancelObject);
        request.add("id", alarmId);
        netWork.add(DEAL_TEMP_ALARM, request, this);
    }

    @Override
    public void onStart(int what) {
        // The loading circle is shown when any request starts and hidden in onFinish.
        alarmTempView.isShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        String result = null;
        switch (what){
            case GET_ALARM_DETAIL:
                try {
                    // Only HTTP 200 is parsed. Any other code just shows a failure toast, and the
                    // view is not redrawn.
                    if (response.responseCode() == 200) {
                        result = (String) response.get();
                        checkAlarmDetailResult(result);
                        // Visibility is recomputed from the status just parsed into alarmInfo.
                        // Role 2 with status 0 shows the button, and every other role or status
                        // hides it. If parsing stopped early, alarmInfo keeps the values passed
                        // in, and setText still draws them.
                        if (user.getRoleType() == 2 && alarmInfo.getOperateStatus() == 0){
                            alarmTempView.isShowDealView(true);
                        }else {
                            alarmTempView.isShowDealView(false);
                        }
                        alarmTempView.setText(alarmInfo);
                    } else {
                        T.showShort(this, R.string.inspection_detail_deal_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DEAL_TEMP_ALARM:
                try {
                    if (response.responseCode() == 200) {
                        result = (String) response.get();
                        checkDealResult(result);
                    } else {
                        T.showShort(this, R.string.inspection_detail_deal_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    //告警处理返回信息解析
    private void checkDealResult(String result) {
        // An empty or null body counts as a failed deal.
        if (result == null || "".equals(result)){
            T.showShort(this, R.string.inspection_detail_deal_failed);
            return;
        }
        JSONObject jsonResult = null;
        try {
            jsonResult = new JSONObject(result);

            // A missing or empty ret is a failure. getString turns a numeric ret into text, so
            // both 0 and "0" parse to 0.
            if (!jsonResult.has("ret") || jsonResult.getString("ret") == null || "".equals(jsonResult.getString("ret"))){
                T.showShort(this, R.string.inspection_detail_deal_failed);
                return;
            }

            int ret = Integer.parseInt(jsonResult.getString("ret"));
            if (ret == 0) {
                // On ret 0 the status label switches to processed, and a local broadcast with
                // isNeedRefresh true tells receivers of that action to reload. The deal button
                // stays visible, but onClickDeal now blocks it.
                operateStatus = 1;
                alarmTempView.setDealStateTxt(operateStatus);
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
                Intent mIntent = new Intent("com.mobile.jingkaikitchen.view.alarm");
                mIntent.putExtra("isNeedRefresh", true);
                lbm.sendBroadcast(mIntent);
                T.showShort(this, R.string.inspection_detail_deal_suceed);
            } else {
                T.showShort(this, R.string.inspection_detail_deal_failed);
            }
        } catch (JSONException e) {
            T.showShort(this, R.string.inspection_detail_deal_failed);
            e.printStackTrace();
        }
    }

    //获得告警详情返回信息解析
    private void checkAlarmDetailResult(String result) {
        // An empty body shows the fetch-failed toast, and onSucceed still redraws with the alarm
        // as passed in.
        if (result == null || "".equals(result)){
            T.showShort(this, R.string.alarm_get_failed);
            return;
        }
        JSONObject jsonResult = null;
        try {
            jsonResult = new JSONObject(result);

            // A missing ret returns with no toast, leaving alarmInfo unchanged.
            if (!jsonResult.has("ret") || jsonResult.getString("ret") == null || "".equals(jsonResult.getString("ret"))){
                return;
            }

            int ret = Integer.parseInt(jsonResult.getString("ret"));
            if (ret == 0) {
                // Each field is copied only when its key is present, so absent keys keep the
                // passed-in values. For example, content {"operateStatus":1} changes only the
                // status, and onSucceed then hides the deal button.
                if (jsonResult.has("content")) {
                    JSONObject contentObject = jsonResult.getJSONObject("content");
                    if (contentObject.has("alarmTime")){
                        String alarmTime = contentObject.getString("alarmTime");
                        alarmInfo.setAlarmTime(alarmTime);
                    }
                    if (contentObject.has("description")){
                        String alarmContent = contentObject.getString("description");
                        alarmInfo.setAlarmContent(alarmContent);
                    }
                    if (contentObject.has("description")){
                        String alarmContent = contentObject.getString("description");
                        alarmInfo.setAlarmContent(alarmContent);
                    }
                    if (contentObject.has("operateStatus")){
                        int status = contentObject.getInt("operateStatus");
                        alarmInfo.setOperateStatus(status);
                    }
                    // Camera caption, enterprise id and alarm type come from the nested
                    // humitureInfo object, not from content itself.
                    if (contentObject.has("humitureInfo")) {
                        JSONObject jsonHumitureInfo = contentObject.getJSONObject("humitureInfo");
                        if (jsonHumitureInfo == null){
                            T.showShort(this, R.string.get_data_error);
                            return;
                        }
                        if (jsonHumitureInfo.has("cameraCaption")){
                            String channelName = jsonHumitureInfo.getString("cameraCaption");
                            alarmInfo.setCameraCaption(channelName);
                        }
                        if (jsonHumitureInfo.has("enterpriseId")){
                            String enterpriseId = jsonHumitureInfo.getString("enterpriseId");
                            alarmInfo.setEnterpriseId(enterpriseId);
                        }
                        if (jsonHumitureInfo.has("alarmType")){
                            int alarmType = jsonHumitureInfo.getInt("alarmType");
                            alarmInfo.setAlarmtType(alarmType);
                        }
                    }
                }
            } else {
                T.showShort(this, R.string.alarm_get_failed);
            }
        } catch (JSONException e) {
            // Fields copied before the JSONException stay in alarmInfo, so the redraw can mix
            // fetched and passed-in values.
            T.showShort(this, R.string.alarm_get_failed);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // Only a toast per request type; the screen keeps whatever it showed before.
        switch (what){
            case GET_ALARM_DETAIL:
                T.showShort(this, R.string.alarm_get_failed);
                break;
            case DEAL_TEMP_ALARM:
                T.showShort(this, R.string.inspection_detail_deal_failed);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(int what) {
        alarmTempView.isShowCircle(false);
    }

    @Override
    public void MessageNotify(int arg0, String arg1, int arg2, int arg3) {

    }

    @Override
    public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3, Object arg4) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request still tagged with cancelObject as the activity is destroyed.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }
}
