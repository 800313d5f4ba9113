/*
 * Screen for one "ingredients not entered" alarm. It takes the alarm from the intent extras, reads
 * the logged-in user and shows the action button by role, then fetches fresh alarm details from
 * the user's server. The reply is parsed into the same AlarmInfo object, the button visibility is
 * recomputed from the new operate status, and the view is refilled. The button either dials the
 * enterprise phone for role 1 or opens the ingredient entry screen for role 2, and an OK result
 * from that screen hides the button. Requests carry cancelObject so onDestroy can cancel them.
 */
package com.mobile.jingkaikitchen.view.alarm.alarmingredients;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.CommomDialog;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.main.restaurantManager.soure.IngredientAddController;
import com.mobile.jingkaikitchen.vo.AlarmInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class IngredientsNotEnteredController extends BaseController implements IngredientsNotEnteredView.IngredientsNotEnteredViewDelegate, OnResponseListener {
    private IngredientsNotEnteredView ingredientsNotEnteredView;
    /**
     * Request id for the detail fetch, passed back as what in the response callbacks. Its value 10
     * is also the request code onClickDeal uses for the entry screen.
     */
    private static final int GET_ALARM_DETAIL = 10;
    private AlarmInfo alarmInfo;
    private User user;
    /**
     * Cancel tag attached to each request made here, so onDestroy can cancel them together.
     */
    private Object cancelObject = new Object();

    @Override
    protected void getBundleData() {
        // The alarm arrives as a Serializable under "alarmInfo". Without extras it stays null, and
        // setViewState then does nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            alarmInfo = (AlarmInfo) bundle.getSerializable("alarmInfo");
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why this block runs
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            //无标题栏
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            //透明状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lets the layout extend under the status bar, which is made transparent below;
            // fitsSystemWindows, set above, keeps the content padded clear of it.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            //动态修改状态栏字体为深色
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_ingredients_not_entered_controller);
        ingredientsNotEnteredView = (IngredientsNotEnteredView) findViewById(R.id.ingredientsNotEnteredView);
        ingredientsNotEnteredView.setDelegate(this);
        // The user must be read before setViewState, which needs its role and server address.
        user = LoginUtils.getUserInfo(this);
        setViewState(user, alarmInfo);
    }

    private void setViewState(User user, AlarmInfo alarmInfo) {
        // With no user or no alarm, the button keeps its layout default and no detail request is
        // sent.
        if (user == null || alarmInfo == null) {
            return;
        }
        ingredientsNotEnteredView.setBtnText(user.getRoleType());
        // Role 1 always gets the button. Role 2 gets it only while the alarm is pending (operate
        // status 0), so status 1 leaves it in its layout state.
        switch (user.getRoleType()) {
            case 1:
                if (ingredientsNotEnteredView != null) {
                    ingredientsNotEnteredView.setDealViewVisibility(true);
                }
                break;
            case 2:
                if (ingredientsNotEnteredView != null) {
                    //当前订单是待处理状态时才显示操作按钮
                    if (alarmInfo.getOperateStatus() == 0) {
                        ingredientsNotEnteredView.setDealViewVisibility(true);
                    }
                }
            default:
                break;
        }
        // The fetch runs after the initial visibility is set, so the button state from the intent
        // shows while the request is in flight.
        getAlarmDetailById(alarmInfo.getAlarmId());
    }

    private void getAlarmDetailById(String id) {
        // The endpoint is built over plain HTTP from the user's stored server IP and port, with
        // the alarm id sent as the "id" parameter.
        String modifyPasswordURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/alarmPush/getAlarmById";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(modifyPasswordURL);
        request.setCancelSign(cancelObject);
        request.add("id", id);
        netWork.add(GET_ALARM_DETAIL, request, this);
    }

    @Override
    public void MainNotifyFun(int type, int arg1, String arg2, int arg3, Object arg4) {

    }

    @Override
    public void MessageNotify(int msg, String result, int request, int resultState) {

    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickDeal() {
        // Role 1 asks for confirmation, then opens the dialer with the enterprise number filled
        // in, and only when that number is non-empty. Role 2 opens IngredientAddController with
        // from=1 and waits for a result. Other roles do nothing.
        if (1 == user.getRoleType()) {
            CommomDialog commomDialog = new CommomDialog(this,R.style.dialog);
            commomDialog.show();
            commomDialog.setTitle(getResources().getString(R.string.sure_to_talk_phone));
            commomDialog.setListener(new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog) {
                    if (null != alarmInfo && !TextUtils.isEmpty(alarmInfo.getEnterpriseNum())) {
                        Intent intent2 = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + alarmInfo.getEnterpriseNum()));
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                    }
                }
            });
        } else if (2 == user.getRoleType()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("from", 1);
            intent.setClass(this, IngredientAddController.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10);
        }

    }

    @Override
    public void onStart(int what) {
        // Shows the loading circle while the request runs; onFinish hides it.
        ingredientsNotEnteredView.isShowCircle(true);

    }

    @Override
    public void onSucceed(int what, Response response) {
        switch (what) {
            case GET_ALARM_DETAIL:
                try {
                    // A non-200 status shows the failure toast and leaves the view unchanged.
                    if (response.responseCode() == 200) {
                        String result = (String) response.get();
                        // Updates alarmInfo in place. If parsing fails, it only shows a toast, and
                        // the view below is still refilled with whatever alarmInfo holds.
                        checkAlarmDetailResult(result);
                        if (null != user) {
                            //判断当前用户的身份，判断操作按钮是否显示
                            switch (user.getRoleType()) {
                                case 1:
                                    break;
                                // Rechecks against the status just fetched. A role 2 user whose
                                // alarm went from 0 to 1 after the intent was built loses the
                                // button.
                                case 2:
                                    if (alarmInfo.getOperateStatus() == 0) {
                                        ingredientsNotEnteredView.setDealViewVisibility(true);
                                    } else {
                                        ingredientsNotEnteredView.setDealViewVisibility(false);
                                    }
                                    break;
                                default:
                                    break;
                            }

                        }
                        ingredientsNotEnteredView.setText(alarmInfo);
                    } else {
                        T.showShort(this, R.string.alarm_get_failed);
                    }
                } catch (Exception e) {
                    T.showShort(this, R.string.alarm_get_failed);
                    e.printStackTrace();
                }

            default:
                break;
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        T.showShort(this, R.string.alarm_get_failed);
    }

    @Override
    public void onFinish(int what) {
        ingredientsNotEnteredView.isShowCircle(false);
    }

    private void checkAlarmDetailResult(String result) {
        // A null or empty body counts as a failure and leaves alarmInfo unchanged.
        if (null == result || "".equals(result)) {
            T.showShort(this, R.string.alarm_get_failed);
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            // "ret" holds a number as text. If it is missing or empty, the method returns quietly
            // without changing alarmInfo. "0" means success, and any other number, such as "1",
            // shows the failure toast. A non-numeric value throws NumberFormatException, which
            // this catch does not handle, so it reaches the catch in onSucceed.
            if (jsonResult.has("ret") && null != jsonResult.getString("ret") && !"".equals(jsonResult.getString("ret"))) {
                int ret = Integer.parseInt(jsonResult.getString("ret"));
                if (ret == 0) {
                    if (jsonResult.has("content")) {
                        JSONObject jsonObject = jsonResult.getJSONObject("content");
                        // Each field is copied only when its key is present, so keys missing from
                        // the reply keep the values that came with the intent.
                        if (jsonObject.has("enterpriseName")) {
                            String enterpriseName = jsonObject.getString("enterpriseName");
                            alarmInfo.setEnterpriseName(enterpriseName);
                        }
                        if (jsonObject.has("alarmTime")) {
                            String alarmTime = jsonObject.getString("alarmTime");
                            alarmInfo.setAlarmTime(alarmTime);
                        }
                        if (jsonObject.has("description")) {
                            String description = jsonObject.getString("description");
                            alarmInfo.setAlarmContent(description);
                        }
                        if (jsonObject.has("lastRecordTime")) {
                            String lastRecordTime = jsonObject.getString("lastRecordTime");
                            alarmInfo.setLastRecordTime(lastRecordTime);
                        }
                        if (jsonObject.has("telephone")) {
                            String enterpriseNum = jsonObject.getString("telephone");
                            alarmInfo.setEnterpriseNum(enterpriseNum);
                        }
                        if (jsonObject.has("operateStatus")) {
                            // getInt also accepts a numeric string. A non-numeric value throws
                            // JSONException and ends in the failure toast, with the earlier fields
                            // already copied.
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The entry screen was started with request code 10, which equals GET_ALARM_DETAIL, so a
        // successful entry hides the button.
        if (requestCode == GET_ALARM_DETAIL && resultCode == RESULT_OK) {
            ingredientsNotEnteredView.setDealViewVisibility(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with cancelObject once this screen is destroyed.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }
}
