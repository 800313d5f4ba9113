/*
 * Lets the user pick a restaurant's position on a map and saves it to the server. The
 * RestaurantInfo sent in the launching intent under "restaurant" seeds the map. onClickSave from
 * RestaurantLocationView writes the chosen point and address into that same object, and
 * updateRestaurantInfo posts it as one multipart request. The network callbacks toggle the view's
 * progress circle. A success reply, checked at two nested levels, returns the updated object to
 * the caller and closes the screen, and onDestroy cancels the request by its sign if it is still
 * pending.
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐厅定位
 */

public class RestaurantLocationController extends BaseController implements RestaurantLocationView.RestaurantLocationViewDelegate, OnResponseListener {

    private RestaurantLocationView restaurantLocationView;
    /**
     * Read from the intent extras and changed in place by onClickSave. It stays null when the
     * intent or its extras are missing, and in that case save is refused.
     */
    private RestaurantInfo restaurantInfo;
    private User user;
    /**
     * Cancel sign set on each request, so onDestroy can cancel every request tagged with it in one
     * call.
     */
    private Object cancelObject = new Object();
    @Override
    protected void getBundleData() {
        Intent intent = getIntent();
        if (intent == null) {
            L.e("intent == null");
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                L.e("bundle == null");
            } else {
                // Read under the key "restaurant", while the result sent back in
                // analyticUpdateRestaurantInfo uses the different key "restaurantInfo".
                restaurantInfo = (RestaurantInfo) bundle.getSerializable("restaurant");
            }
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // From KITKAT on, the layout is laid out fullscreen behind a transparent status bar, with
        // StatusBarUtil's light mode applied. Below that version the window keeps its default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_restaurant_location_controller);
        restaurantLocationView = (RestaurantLocationView) findViewById(R.id.activity_restaurant_location_view);
        restaurantLocationView.setDelegate(this);

        // Loaded before any save can happen. If LoginUtils returns null, an empty User is used, so
        // the later reads of its fields do not hit null.
        getUserInfo();

        if (restaurantInfo != null) {
            double lon = restaurantInfo.getLon();
            double lat = restaurantInfo.getLat();

            // LatLng takes latitude first, the reverse of the order the two values were read in
            // above.
            LatLng latLng = new LatLng(lat, lon);

            restaurantLocationView.updateMiddleLocation(latLng);
            restaurantLocationView.setLocation(restaurantInfo.getLocationStr());
        } else {
            // With no RestaurantInfo, the map starts from the view's toMyLocation instead of a
            // stored point.
            restaurantLocationView.toMyLocation();
        }

    }

    private void getUserInfo(){
        user = LoginUtils.getUserInfo(this);
        if (user == null){
            user = new User();
        }
    }

    /**
     * Builds the upload envelope. The outer object holds the upload options and the target path
     * /rest/enterprise/modify, and param holds the whole enterprise record, so every field is
     * resent and not only the position.
     */
    private void updateRestaurantInfo(RestaurantInfo ri) {
        if (ri == null) {
            L.e("restaurantInfo == null");
            return;
        }
        if (user == null) {
            L.e("restaurantInfo == null");
            return;
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("type", "1");
            obj.put("isCompress", "true");
            obj.put("isDeleteImage", "true");
            obj.put("compressSize", "0.5");
            obj.put("url", "/rest/enterprise/modify");
            JSONObject param = new JSONObject();
            param.put("id", ri.getStrId());
            param.put("currentUserId", user.getUserID());
            param.put("caption", ri.getStrName());
            param.put("scale", ri.getScale());
            param.put("type", ri.getType());
            param.put("address", ri.getLocationStr());
            // The coordinates pass through ConverterLocation.translateBaidu before formatting, so
            // the server gets the converted values rather than those stored on ri.
            LatLng location = new LatLng(ri.getLat(), ri.getLon());
            location = ConverterLocation.translateBaidu(location.latitude, location.longitude);
            // This prints exactly nine decimals: 39.9 gives "39.900000000", and 0.5 gives
            // ".500000000" because # prints no leading zero. The decimal separator is always a
            // period.
            DecimalFormat df1 = new DecimalFormat("#.000000000", DecimalFormatSymbols.getInstance(Locale.US));
            String latitude = df1.format(location.latitude);
            String longitude = df1.format(location.longitude);
            param.put("latitude", latitude);
            param.put("longitude", longitude);
            param.put("startTime", ri.getOpenTime());
            param.put("endTime", ri.getCloseTime());
            param.put("creditCode", ri.getCreditNum());
            param.put("industry", ri.getIndustry());
            // These three are sent as the constant 1 on every save.
            param.put("industryType", 1);
            param.put("status", 1);
            param.put("constitute", 1);
            obj.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request goes to the ImageServer upload endpoint, built from the logged-in user's
        // server IP and port. The JSON travels as the multipart form field "json".
        String loginURL = "http://" + user.getServerIp() + ":"
                + user.getServerPort() + "/ImageServer"
                + "/rest/upload/uploadFile";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL,
                RequestMethod.POST);
        request.setCancelSign(cancelObject);
        request.add("json", obj.toString());
        request.setMultipartFormEnable(true);
        // The what code 0 is passed to each callback below, and they all ignore it.
        netWork.add(0, request, this);
    }

    @Override
    public void MainNotifyFun(int type, int state, String text, int param, Object object) {

    }

    @Override
    public void MessageNotify(int what, String text, int arg1, int arg2) {

    }

    @Override
    public void onStart(int what) {
        // The circle is shown when the request starts and hidden again in onFinish.
        restaurantLocationView.setShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Only HTTP 200 bodies are parsed. An empty 200 body is only logged, with no toast.
        if (response.responseCode() == 200) {
            String result = (String) response.get();
            if (TextUtils.isEmpty(result)) {
                L.e("TextUtils.isEmpty(result)");
            } else {
                analyticUpdateRestaurantInfo(result);
            }
        } else {
            T.showShort(this, R.string.person_manager_modify_error);
        }
    }

    /**
     * Success needs two levels. The outer ret must be 0 (a missing ret counts as -1), and
     * content.platformRet is itself a JSON string whose ret must be 0. For example
     * {"ret":0,"content":{"platformRet":"{\"ret\":0}"}} succeeds. Other shapes show the
     * modify-error toast, including a parse failure caught below.
     */
    private void analyticUpdateRestaurantInfo(String result) {
        if (TextUtils.isEmpty(result)) {
            L.e("TextUtils.isEmpty(result)");
        } else {

            try {
                JSONObject analytic = new JSONObject(result);
                int ret = analytic.optInt("ret", -1);
                if (ret == 0) {
                    JSONObject content = analytic.optJSONObject("content");
                    if (content == null) {
                        T.showShort(this, R.string.person_manager_modify_error);
                        L.e("content == null");
                        return;
                    }
                    String platformRet = content.optString("platformRet");
                    if (platformRet != null) {
                        JSONObject contentObj = new JSONObject(platformRet);
                        int ret2 = contentObj.optInt("ret");
                        if (ret2 == 0) {
                            T.showShort(this, R.string.person_manager_modify_success);

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The same restaurantInfo instance, already holding the new position
                            // from onClickSave, is returned under "restaurantInfo" before finish
                            // closes the screen.
                            bundle.putSerializable("restaurantInfo", restaurantInfo);
                            intent.putExtras(bundle);
                            setResult(0, intent);

                            finish();
                        } else {
                            T.showShort(this, R.string.person_manager_modify_error);
                        }
                    } else {
                        T.showShort(this, R.string.person_manager_modify_error);
                    }
                } else {
                    T.showShort(this, R.string.person_manager_modify_error);
                    L.e("ret == -1");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                T.showShort(this, R.string.person_manager_modify_error);
            }
        }
    }

    /**
     * Maps the failure's exception type to a toast: network, unknown host, socket timeout, or the
     * generic modify error for anything else.
     */
    @Override
    public void onFailed(int what, Response response) {
        Exception exception = response.getException();
        if (exception instanceof NetworkError) {
            T.showShort(this, R.string.network_error);
        } else if (exception instanceof UnKnownHostError) {
            T.showShort(this, R.string.network_unknown_host_error);
        } else if (exception instanceof SocketTimeoutException) {
            T.showShort(this, R.string.network_socket_timeout_error);
        } else {
            T.showShort(this, R.string.person_manager_modify_error);
        }
    }

    @Override
    public void onFinish(int what) {
        restaurantLocationView.setShowCircle(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with cancelObject once the screen is destroyed.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickSave(LatLng latLng, String locationStr) {
        if (latLng == null){
            T.showShort(this, R.string.person_manager_modify_error);
            L.e("latLng == null");
            return;
        }
        if (restaurantInfo == null){
            T.showShort(this, R.string.person_manager_modify_error);
            L.e("restaurantInfo == null");
            return;
        }

        restaurantInfo.setLat(latLng.latitude);
        restaurantInfo.setLon(latLng.longitude);
        restaurantInfo.setLocationStr(locationStr);
        updateRestaurantInfo(restaurantInfo);
    }
}
