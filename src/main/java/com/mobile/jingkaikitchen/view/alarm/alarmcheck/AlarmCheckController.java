/*
 * Shows the details of a self-check alarm and then refreshes them from the server by alarm id. The
 * AlarmInfo that getBundleData reads from the intent is drawn right away. A GET_ALARM_DETAIL
 * request tagged with cancelObject is then sent, and onSucceed parses the reply into that same
 * AlarmInfo object and redraws it. The update button is hidden for handled alarms or role type 1.
 * For role type 2 it follows the server's status, and it is hidden again once the self-check
 * screen returns RESULT_OK. onDestroy cancels any pending request by the shared tag.
 */
package com.mobile.jingkaikitchen.view.alarm.alarmcheck;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.main.restaurantManager.restaurantselfcheck.MfrmRestaurantSelfCheckController;
import com.mobile.jingkaikitchen.vo.AlarmInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 自检报警信息
 */

public class AlarmCheckController extends BaseController implements AlarmCheckView.AlarmCheckViewDelegate,
        OnResponseListener {
    /**
     * Date pattern given to CommonUtil.timeToStringEx, so the last and next check times are shown
     * as year-month-day with no time of day.
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    //修改状态
    private final static int UPDATE_ALARM = 10;
    //获取报警详情
    private final static int GET_ALARM_DETAIL = 11;

    /**
     * View that shows the alarm and reports back and update clicks to this controller as its
     * delegate.
     */
    private AlarmCheckView alarmCheckView;
    /**
     * Alarm taken from the intent extras; the detail response overwrites its fields in place, and
     * the view and the update screen both read it afterwards.
     */
    private AlarmInfo alarmInfo;
    /**
     * Logged-in user, which supplies the server ip, port and role type.
     */
    private User user;
    /**
     * Tag set on every request this screen sends, so one cancelBySign call in onDestroy drops all
     * of them.
     */
    private Object cancelObject = new Object();

    @Override
    protected void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !"".equals(bundle)) {
            // When the extra is absent, alarmInfo stays null: onCreateFunc then sends no request,
            // and setText leaves the fields untouched.
            alarmInfo = (AlarmInfo) bundle.getSerializable("alarmInfo");
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // On KitKat and later the content is laid out under a transparent status bar with stable
        // insets, and the bar is switched to light mode.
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
        setContentView(R.layout.activity_checkselt_detailinfo_controller);
        alarmCheckView = (AlarmCheckView) findViewById(R.id.checkSelfAlarmDetailInfoView);
        alarmCheckView.setDelegate(this);
        // Shows the values passed in the intent at once, before the server detail arrives.
        alarmCheckView.setText(alarmInfo);
        user = LoginUtils.getUserInfo(this);
        //获取报警信息详情
        if (user != null && alarmInfo != null) {
            // Needs both objects, because the URL is built from the user's server ip and port and
            // the id comes from alarmInfo.
            getAlarmDetailById(alarmInfo.getAlarmId());
        }
        //是否显示更新按钮
        if ((alarmInfo != null && alarmInfo.getOperateStatus() == 1) || (user != null && user.getRoleType() == 1)) {
            // Hidden when the alarm is already handled (status 1) or the user has role type 1;
            // otherwise the row keeps its layout default until the response.
            alarmCheckView.setViewVisibility(false);
        }
    }

    /**根据ID获取报警详情*/
    private void getAlarmDetailById(String alarmId) {
        String getAlarmInfoURL= "http://" + user.getServerIp() + ":" + user.getServerPort() +
                "/NetVideo/rest/alarmPush/getAlarmById";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(getAlarmInfoURL);
        request.setCancelSign(cancelObject);
        request.add("id", alarmId);
        // The reply comes back to this class's OnResponseListener methods with what set to
        // GET_ALARM_DETAIL.
        netWork.add(GET_ALARM_DETAIL, request, this);
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickUpdate() {
        // Opens the self-check screen with this alarm and from=1; the request code UPDATE_ALARM is
        // how onActivityResult recognises the return.
        Intent intent = new Intent(this, MfrmRestaurantSelfCheckController.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AlarmInfo", alarmInfo);
        bundle.putInt("from", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, UPDATE_ALARM);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消请求
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }

    @Override
    public void onStart(int what) {
        // Shows the progress circle while a request runs; onFinish hides it after either success
        // or failure.
        alarmCheckView.isShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        switch (what) {
            case GET_ALARM_DETAIL:
                try {
                    // Only HTTP 200 is parsed; any other code passes alarm_get_failed to
                    // T.showShort. A thrown exception is only printed, which leaves the view as it
                    // was.
                    if (response.responseCode() == 200) {
                        String result = (String) response.get();
                        //检查获取警情的结果
                        checkAlarmDetailResult(result);

                        // For role type 2 the button follows the server status: 0 shows it, 1
                        // hides it, and any other value leaves it unchanged.
                        if (user.getRoleType() == 2) {
                            if (alarmInfo.getOperateStatus() == 0) {
                                //显示更新按钮
                                alarmCheckView.setViewVisibility(true);
                            } else if (alarmInfo.getOperateStatus() == 1) {
                                //隐藏更新按钮
                                alarmCheckView.setViewVisibility(false);
                            }
                        }
                        // Redraws from whatever checkAlarmDetailResult wrote; when ret was not 0,
                        // the values passed in the intent are drawn again.
                        alarmCheckView.setText(alarmInfo);
                    } else {
                        T.showShort(this, R.string.alarm_get_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**检测获取警情详情*/
    private void checkAlarmDetailResult(String result) {
        // alarmInfo is filled only when ret parses to 0. A missing key throws JSONException, which
        // is caught, so fields set before that key stay updated: if "selfCheckInfo" is missing,
        // the time, name, content and status change but the enterprise and check fields do not.
        if (result != null && !"".equals(result)) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                if (jsonResult.has("ret") && jsonResult.getString("ret") != null
                        && !"".equals(jsonResult.getString("ret"))) {
                    // A non-numeric ret throws NumberFormatException, which is not caught here and
                    // ends in the catch in onSucceed.
                    int ret = Integer.parseInt(jsonResult.getString("ret"));

                    if (ret == 0) {
                        JSONObject object = jsonResult.getJSONObject("content");
                        //获取预警时间
                        alarmInfo.setAlarmTime(object.getString("alarmTime"));
                        //获取预警类型
                        alarmInfo.setAlarmName(object.getString("caption"));
                        //获取预警具体信息
                        alarmInfo.setAlarmContent(object.getString("description"));
                        //获取预警处理状态
                        alarmInfo.setOperateStatus(object.getInt("operateStatus"));

                        JSONObject jsonObject = object.getJSONObject("selfCheckInfo");
                        //获取自检警情的企业ID
                        alarmInfo.setEnterpriseId(jsonObject.getString("enterpriseId"));
                        //获取自检警情的企业名称
                        alarmInfo.setEnterpriseName(jsonObject.getString("enterpriseName"));
                        //获取自检警情的上次开始检查时间
                        String lastTime = jsonObject.getString("lastCheckTime");
                        //获取自检警情的下次检查时间
                        String nextTime = jsonObject.getString("nextCheckTime");

                        //检查时间
                        try {
                            // Each time is converted on its own. A ParseException blanks only that
                            // value, and the view then shows no_data for it.
                            lastTime = CommonUtil.timeToStringEx(lastTime, FORMAT_DATE);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            lastTime = "";
                        }
                        try {
                            nextTime = CommonUtil.timeToStringEx(nextTime, FORMAT_DATE);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            nextTime = "";
                        }
                        alarmInfo.setNextCheckTime(nextTime);
                        alarmInfo.setLastCheckTime(lastTime);
                        // Reads the key "checkTpye" as spelled; the view maps 0 and 1 to labels.
                        alarmInfo.setCheckType(jsonObject.getInt("checkTpye"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            L.e("result == null");
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // The same failure string is used for every request code.
        T.showShort(this, R.string.alarm_get_failed);
    }

    @Override
    public void onFinish(int what) {
        alarmCheckView.isShowCircle(false);
    }

    @Override
    public void MainNotifyFun(int what, int arg1, String arg2, int jobState, Object obj) {

    }

    @Override
    public void MessageNotify(int what, String message, int intArg, int boolArg) {

    }

    //在跳转到修改界面后
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the update button only when the self-check screen returns RESULT_OK; a cancelled
        // return keeps it.
        if (requestCode == UPDATE_ALARM && resultCode == RESULT_OK) {
            //隐藏更新按钮
            alarmCheckView.setViewVisibility(false);
        }
    }
}
