/*
 * Lets the user pick one of five enterprise scale levels for a restaurant and submits the whole
 * restaurant record to the server. The restaurant object arrives in the launching intent under
 * "restaurant", and RestaurantScaleView marks its current scale on screen. Each tap on a scale row
 * makes the view call changeType here, which writes the numeric scale and its caption into that
 * shared object. The submit tap builds a nested JSON payload and posts it through NetWorkServer.
 * The response callbacks toggle the view's spinner, parse a two-level result and, on success,
 * return the edited object to the caller and close.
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

import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantScaleController  extends BaseController implements RestaurantScaleView.RestaurantScaleViewDelegate, OnResponseListener{
    /**
     * Tag attached to every request sent from here, so onDestroy can cancel whatever is still
     * pending.
     */
    private Object cancelObject=new Object();//请求标识
    /**
     * Shared with the view's callbacks: changeType edits it in place, and it is both the submitted
     * payload and the returned result; if it stays null, selections are not stored and submit only
     * logs.
     */
    private RestaurantInfo restaurantInfo;//餐厅信息对象
    private RestaurantScaleView restaurantScaleView;//企业规模界面
    /**
     * Never null once getUserInfo has run, because of the empty fallback there; its server IP and
     * port form the request URL.
     */
    private User user ;//用户信息对象
    //获取bundle传递过来的企业详细信息
    @Override
    protected void getBundleData() {
        // A missing intent or extras bundle only logs, leaving restaurantInfo null and the screen
        // with no scale marked.
        Intent intent=getIntent();
        if (intent==null){
            L.e("intent == null");
        }else {
            Bundle bundle=intent.getExtras();
            if (bundle==null){
                L.e("bundle == null");
            }else{
                restaurantInfo = (RestaurantInfo) bundle.getSerializable("restaurant");
            }
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // From KitKat on, the layout extends under a transparent status bar drawn in light mode.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this,Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activitiy_restaurant_scale_controller);
        // Registering as delegate routes the view's back, scale and submit taps to the methods
        // below.
        restaurantScaleView=(RestaurantScaleView)findViewById(R.id.activity_restaurant_sacle_view);
        restaurantScaleView.setDelegate(this);
        getUserInfo();
        // Marks the stored scale; a value outside 1 to 5 leaves every option unmarked.
        if (restaurantInfo!=null){
            restaurantScaleView.changeType(restaurantInfo.getScale());
        }
    }

    /**
     * 获取UserInfo
     */
    private void getUserInfo() {
        user = LoginUtils.getUserInfo(this);
        // With no saved login, an empty User keeps later code from hitting null, though its server
        // fields then feed the URL.
        if (user == null) {
            user = new User();
        }
    }
    @Override
    public void MainNotifyFun(int eventID, int arg1, String arg2, int subID, Object content) {
    }

    @Override
    public void MessageNotify(int type, String withWho, int arg1, int arg2) {
    }

    /**
     * 页面的点击返回按钮
     */
    @Override
    public void onClickBack() {
        finish();
    }

    /**
     * 切换企业类型
     * @param type
     * @param content
     */
    @Override
    public void changeType(int type, String content) {
        // Only the in-memory object changes; nothing reaches the server until onClickUpData.
        if (restaurantInfo!=null){
            restaurantInfo.setScale(type);
            restaurantInfo.setScaleCaption(content);
        }
    }

    /**
     * 提交点击事件
     */
    @Override
    public void onClickUpData() {
        // Sends the entire record, so every other field is resubmitted with its current value
        // alongside the new scale.
        updateRestaurantInfo(restaurantInfo);
    }

    /**
     * 修改企业信息
     * @param restaurantInfo
     */
    private void updateRestaurantInfo(RestaurantInfo restaurantInfo){
        // Either guard stops the request without any message to the user.
        if (restaurantInfo==null){
            L.e("restaurantInfo == null");
        }else if (user==null){
            L.e("user == null");
        }else {
            // The outer object carries the upload options and target path; the inner "param"
            // object holds the enterprise fields.
            JSONObject json=null;
            try {
            json = new JSONObject();
            json.put("type", "1");
            json.put("isCompress", "true");
            json.put("isDeleteImage", "true");
            json.put("compressSize", "0.5");
            json.put("url", "/rest/enterprise/modify");
            // The full enterprise record is rebuilt from restaurantInfo, while industryType,
            // status and constitute are always sent as 1.
            JSONObject param = new JSONObject();
                param.put("id", restaurantInfo.getStrId());//编辑的餐厅id
                param.put("currentUserId", user.getUserID());//当前用户id
                param.put("caption", restaurantInfo.getStrName());
                param.put("scale", restaurantInfo.getScale());
                param.put("type", restaurantInfo.getType());
                param.put("address", restaurantInfo.getLocationStr());
                // The stored latitude and longitude go through ConverterLocation first, and the
                // converted pair is what gets sent.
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
            json.put("param",param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request is posted to the upload endpoint on the user's server as a multipart
            // form whose single "json" field carries the payload above.
            String loginURL = "http://" + user.getServerIp()
                    + ":" + user.getServerPort() +
                    "/ImageServer/rest/upload/uploadFile" ;
            NetWorkServer netWork = NetWorkServer.getInstance();
            Request<String> request = new StringRequest(loginURL, RequestMethod.POST);
            request.setCancelSign(cancelObject);//标识
            request.add("json", json.toString());//请求内容
            request.setMultipartFormEnable(true);//开启文件流模式
            // Request id 0; this activity receives the onStart, onSucceed or onFailed, and
            // onFinish callbacks.
            netWork.add(0, request, this);
        }
    }
    /**
     * 请求开始
     * @param what
     */
    @Override
    public void onStart(int what) {
        // Shown here and hidden in onFinish, so the spinner covers the whole request.
        restaurantScaleView.setShowCircle(true);
    }

    /**
     * 请求成功
     * @param what
     * @param response
     */
    @Override
    public void onSucceed(int what, Response response) {
        // Any HTTP code other than 200 shows the error toast; an empty 200 body is only logged,
        // with no toast.
        if (response.responseCode() == 200){
            String result = (String) response.get();
            if (TextUtils.isEmpty(result)) {
                L.e("TextUtils.isEmpty(result)");
            } else {
                analyticUpdateRestaurantInfo(result);//解析数据
            }
        }else{
            T.showShort(this,R.string.person_manager_modify_error);
        }
    }

    /**
     * 解析数据
     * @param result
     */
    private void analyticUpdateRestaurantInfo(String result) {
        // Success needs two levels: for example {"ret":0,"content":{"platformRet":"{\"ret\":0}"}}
        // succeeds, while a missing outer "ret" defaults to -1 and fails.
        if (TextUtils.isEmpty(result)) {
            L.e("TextUtils.isEmpty(result)");
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                int ret = jsonResult.optInt("ret", -1);
                if (ret == 0) {
                    JSONObject content = jsonResult.optJSONObject("content");
                    if (content == null) {
                        T.showShort(this,R.string.person_manager_modify_error);
                        L.e("content == null");
                    } else {
                        // optString gives "" rather than null when the key is absent, so this null
                        // check passes; parsing "" then throws JSONException, which the catch
                        // below turns into the error toast.
                        String platformRet = content.optString("platformRet");
                        if (platformRet != null) {
                            JSONObject pfRet = new JSONObject(platformRet);
                            int contentRet = pfRet.optInt("ret");
                            if (contentRet == 0) {
                                T.showShort(this,R.string.person_manager_modify_success);
                                // The caller gets result code 0 with the edited object under
                                // "restaurantInfo", a different key from the "restaurant" it was
                                // passed in with.
                                Intent intent=new Intent();
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("restaurantInfo",restaurantInfo);
                                intent.putExtras(bundle);
                                setResult(0,intent);
                                finish();
                            } else {
                                T.showShort(this,R.string.person_manager_modify_error);
                            }
                        } else {
                            T.showShort(this,R.string.person_manager_modify_error);
                        }
                    }
                } else {
                    T.showShort(this,R.string.person_manager_modify_error);
                    L.e("ret == -1");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                T.showShort(this,R.string.person_manager_modify_error);
            }
        }
    }

    /**
     * 请求失败
     * @param what
     * @param response
     */
    @Override
    public void onFailed(int what, Response response) {
        Exception exception = response.getException();
        // Network, unknown-host and timeout failures each get their own message; any other
        // exception gets the generic modify-error toast.
        if (exception instanceof NetworkError) {
            T.showShort(this, R.string.network_error);
        } else if (exception instanceof UnKnownHostError) {
            T.showShort(this,R.string.network_unknown_host_error);
        } else if (exception instanceof SocketTimeoutException) {
            T.showShort(this,R.string.network_socket_timeout_error);
        } else {
            T.showShort(this, R.string.person_manager_modify_error);
        }
    }

    /**
     * 请求结束
     * @param what
     */
    @Override
    public void onFinish(int what) {
        // Runs after both success and failure, so the spinner never stays visible.
        restaurantScaleView.setShowCircle(false);
    }

    @Override
    protected void onDestroy() {
        // Cancelling by the shared tag stops pending callbacks from reaching this activity's views
        // after it is gone.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
        super.onDestroy();
    }
}
