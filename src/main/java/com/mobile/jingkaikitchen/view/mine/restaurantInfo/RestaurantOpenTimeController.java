/*
 * Lets the user edit a restaurant's opening and closing time and upload the change to the server.
 * The restaurant arrives through the launching intent and is handed to RestaurantOpenTimeView,
 * which shows it on time wheels and reports the upload and back clicks back through its delegate
 * interface. onClickUpload writes the picked times into the shared restaurantInfo and posts a
 * multipart request through NetWorkServer, with this class as the listener. The NoHttp callbacks
 * toggle the progress circle, then either return the updated restaurant to the caller or show a
 * failure toast.
 */
package com.mobile.jingkaikitchen.view.mine.restaurantInfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.baidu.mapapi.model.LatLng;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.ConverterLocation;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.RestaurantInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.net.SocketTimeoutException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantOpenTimeController extends BaseController implements OnResponseListener, RestaurantOpenTimeView.RestaurantOpenTimeViewDelegate {
    private RestaurantOpenTimeView restaurantOpenTimeView;
    private User user;
    /**
     * Tags every request sent from here so that onDestroy can cancel whichever ones are still
     * pending.
     */
    private Object cancelObject = new Object();
    /**
     * Filled only by getBundleData and changed in place by onClickUpload; if it stays null, no
     * times are shown and uploads are skipped.
     */
    private RestaurantInfo restaurantInfo;

    /**
     * 获取绑定数据
     */
    @Override
    protected void getBundleData() {
        Intent intent = getIntent();
        if (intent == null) {
            L.e("intent == null");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            L.e("bundle == null");
            return;
        }
        // Reads the extra under the key "restaurant". When the intent or its extras are missing,
        // restaurantInfo is left null.
        restaurantInfo = (RestaurantInfo) bundle.getSerializable("restaurant");
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 设置透明状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            //状态栏白底黑字
            StatusBarUtil.StatusBarLightMode(this);
        }
        // The layout must be set before findViewById, and the delegate must be set before any
        // click can reach this controller.
        setContentView(R.layout.activity_open_time_controller);
        restaurantOpenTimeView = (RestaurantOpenTimeView) findViewById(R.id.activity_open_time_view);
        restaurantOpenTimeView.setDelegate(this);
        // The user must be loaded before any upload, because onClickUpload reads the server
        // address and user ID from it.
        getUserInfo();
        try {
            // A ParseException from a badly formatted stored time is only printed, so the screen
            // opens with the wheels unset.
            restaurantOpenTimeView.setOpenTimeInfo(restaurantInfo);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(int what) {
        // Shows the progress circle while a request runs; onFinish hides it again.
        restaurantOpenTimeView.setShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Only an HTTP 200 with a non-empty body goes on to be parsed; any other status just shows
        // the upload-failed toast.
        if (response.responseCode() == 200) {
            String result = (String) response.get();
            if (TextUtils.isEmpty(result)) {
                L.e("TextUtils.isEmpty(result)");
                return;
            } else {
                analyticUpdateRestaurantInfo(result);
            }
        } else
            T.showShort(RestaurantOpenTimeController.this, R.string.mine_company_upload_failed);
    }

    /**
     * Handles a nested reply: the outer "ret" must be 0, and "content.platformRet" is itself a
     * JSON string whose own "ret" must also be 0. Any other shape ends in the upload-failed toast,
     * and a parse error lands in the catch block.
     */
    private void analyticUpdateRestaurantInfo(String result) {
        if (TextUtils.isEmpty(result)) {
            L.e("TextUtils.isEmpty(result)");
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            // A missing outer "ret" defaults to -1 and so counts as failure.
            int ret = jsonResult.optInt("ret", -1);
            if (ret == 0) {
                JSONObject content = jsonResult.optJSONObject("content");
                if (content == null) {
                    T.showShort(RestaurantOpenTimeController.this, R.string.mine_company_upload_failed);
                    L.e("content == null");
                    return;
                }
                // optString yields an empty string for a missing key, and parsing that throws a
                // JSONException, which the catch block below turns into the failure toast.
                String platformRet = content.optString("platformRet");
                if (platformRet != null) {
                    JSONObject platformRetObject = new JSONObject(platformRet);
                    // Unlike the outer check, a missing inner "ret" defaults to 0 and so counts as
                    // success.
                    int contentRet = platformRetObject.optInt("ret");
                    if (contentRet == 0) {
                        T.showShort(RestaurantOpenTimeController.this, R.string.person_manager_modify_success);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Hands the caller the same restaurantInfo whose times onClickUpload
                        // already overwrote, under the key "restaurantInfo" and with result code
                        // 0.
                        bundle.putSerializable("restaurantInfo", restaurantInfo);
                        intent.putExtras(bundle);
                        setResult(0, intent);
                        finish();
                    } else {
                        T.showShort(RestaurantOpenTimeController.this, R.string.mine_company_upload_failed);
                    }
                } else {
                    T.showShort(RestaurantOpenTimeController.this, R.string.mine_company_upload_failed);
                }
            } else {
                T.showShort(RestaurantOpenTimeController.this, R.string.mine_company_upload_failed);
                L.e("ret == -1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            T.showShort(RestaurantOpenTimeController.this, R.string.mine_company_upload_failed);
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // The first three exception types get specific network messages; anything else gets the
        // generic upload-failed toast.
        Exception exception = response.getException();
        if (exception instanceof NetworkError) { // 网络不好
            T.showShort(RestaurantOpenTimeController.this, R.string.network_error);
        } else if (exception instanceof UnKnownHostError) { // 未知主机
            T.showShort(RestaurantOpenTimeController.this, R.string.network_unknown_host_error);
        } else if (exception instanceof SocketTimeoutException) { // 连接超时
            T.showShort(RestaurantOpenTimeController.this, R.string.network_socket_timeout_error);
        } else {
            T.showShort(RestaurantOpenTimeController.this, R.string.mine_company_upload_failed);
        }
    }

    @Override
    public void onFinish(int what) {
        restaurantOpenTimeView.setShowCircle(false);
    }

    @Override
    public void MainNotifyFun(int what, int arg1, String arg2, int arg3, Object obj) {

    }

    @Override
    public void MessageNotify(int what, String arg1, int arg2, int arg3) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests that are still pending so they cannot call back into a destroyed
        // activity.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        user = LoginUtils.getUserInfo(this);
        if (user == null) {
            // Falls back to an empty User so that later calls on user do not hit a null reference.
            user = new User();
        }
    }

    @Override
    public void onClickUpload(String strStartTime, String strEndTime) {
        if (strStartTime == null) {
            T.showShort(RestaurantOpenTimeController.this, R.string.please_select_business_start_time);
            return;
        }
        if (strEndTime == null) {
            T.showShort(RestaurantOpenTimeController.this, R.string.please_select_business_end_time);
            return;
        }
        if (restaurantInfo == null) {
            L.e("restaurantInfo == null");
            return;
        }
        // Builds the stored timestamp form, for example "08:30" becomes "1970-01-01 08:30:00 ".
        // The record is changed before the request is sent, so it keeps the new times even if the
        // upload fails.
        restaurantInfo.setOpenTime("1970-01-01 " + strStartTime + ":00 ");
        restaurantInfo.setCloseTime("1970-01-01 " + strEndTime + ":00 ");
        JSONObject json = null;
        try {
            json = new JSONObject();
            // The outer object holds upload options plus a target "url" and a "param" object,
            // which the server at loginURL is expected to forward to that path.
            json.put("type", "1");
            json.put("isCompress", "true");
            json.put("isDeleteImage", "true");
            json.put("compressSize", "0.5");
            json.put("url", "/rest/enterprise/modify");
            JSONObject param = new JSONObject();
            param.put("id", restaurantInfo.getStrId());
            param.put("currentUserId", user.getUserID());
            param.put("caption", restaurantInfo.getStrName());
            param.put("scale", restaurantInfo.getScale());
            param.put("type", restaurantInfo.getType());
            param.put("address", restaurantInfo.getLocationStr());
            // The stored coordinates go through ConverterLocation.translateBaidu before they are
            // sent.
            LatLng gps = ConverterLocation.translateBaidu(restaurantInfo.getLat(), restaurantInfo.getLon());
            param.put("latitude", gps.latitude);
            param.put("longitude", gps.longitude);
            param.put("startTime", restaurantInfo.getOpenTime());
            param.put("endTime", restaurantInfo.getCloseTime());
            param.put("creditCode", restaurantInfo.getCreditNum());
            param.put("industry", restaurantInfo.getIndustry());
            param.put("industryType", 1);
            param.put("status", 1);
            param.put("constitute", 1);
            json.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The host and port come from the logged-in user; with the fallback empty User they are
        // whatever that object returns.
        String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/ImageServer/rest/upload/uploadFile";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL, RequestMethod.POST);
        request.setCancelSign(cancelObject); // 设置取消标识。
        // The whole payload travels as one multipart form field named "json".
        request.add("json", json.toString());
        request.setMultipartFormEnable(true);
        // Uses request id 0; the callbacks above do not look at the id.
        netWork.add(0, request, this);
    }

    @Override
    public void onClickBack() {
        finish();
    }
}
