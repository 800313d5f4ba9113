/*
 * Lets the user pick a restaurant's enterprise type and saves the choice to the server. On create
 * it loads the logged-in user, requests the list of type options, and gives the parsed list to
 * RestaurantTypeView with the restaurant's current type marked selected. When the view reports a
 * confirm with a type id, the controller writes it into the RestaurantInfo taken from the intent
 * and posts the whole record as a multipart upload. Both requests report to this one listener,
 * where the GET_COMPANY_TYPE_INFO and SET_COMPANY_TYPE_INFO codes tell them apart. A successful
 * save returns the updated record as the activity result and closes the screen.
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
import com.mobile.jingkaikitchen.vo.CompanyTypeInfo;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantTypeController extends BaseController implements RestaurantTypeView.RestaurantTypeViewDelegate, OnResponseListener {

    private RestaurantTypeView restaurantTypeView;
    /**
     * Tag set on every request this screen makes, so onDestroy can cancel them all in one call.
     */
    private Object cancelObject = new Object();
    /**
     * Read from the intent extra "restaurant"; stays null when the intent or its extras are
     * missing, and then confirming a type does nothing.
     */
    private RestaurantInfo restaurantInfo;
    /**
     * Set by getUserInfo and never null afterwards, because a blank User stands in when no login
     * is stored.
     */
    private User user;
    private static final int GET_COMPANY_TYPE_INFO = 10;
    private static final int SET_COMPANY_TYPE_INFO = 11;
    /**
     * The parsed options, kept so that after a successful save the caption of the chosen id can be
     * copied into the record.
     */
    private List<CompanyTypeInfo> companyTypeInfos;

    @Override
    protected void getBundleData() {
        Intent intent = getIntent();
        if (null == intent) {
            L.e("intent == null");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            L.e("bundle == null");
            return;
        }
        // The cast assumes the extra was stored as a RestaurantInfo; a missing key leaves the
        // field null.
        restaurantInfo = (RestaurantInfo) bundle.getSerializable("restaurant");

    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // From KitKat on, the layout is drawn under a transparent status bar with dark status
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activitiy_restaurant_type_controller);
        restaurantTypeView = (RestaurantTypeView) findViewById(R.id.activitiy_restaurant_type_view);
        // The view sends its back and confirm clicks to this controller through the delegate
        // interface.
        restaurantTypeView.setDelegate(this);
        // Must run before getCompanyTypeInfo, which builds the request URL from the user's server
        // address.
        getUserInfo();
        getCompanyTypeInfo();
    }

    private void getCompanyTypeInfo() {
        if (null == user) {
            L.e("user == null");
            return;
        }
        // The server address and port come from the stored login, so each user reaches their own
        // server.
        String url = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/enterprise/getSelectCondition";

        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(url);
        request.setCancelSign(cancelObject);
        request.add("currentUserId", user.getUserID());
        request.add("filterType", 3);
        // The request is queued under GET_COMPANY_TYPE_INFO; its reply arrives in onSucceed or
        // onFailed with that code.
        netWork.add(GET_COMPANY_TYPE_INFO, request, this);
    }

    private void getUserInfo() {
        user = LoginUtils.getUserInfo(this);
        if (null == user) {
            user = new User();
        }
    }

    @Override
    public void MessageNotify(int cmd, String param, int param2, int flag) {

    }

    @Override
    public void MainNotifyFun(int cmd, int param, String param1, int param2, Object msgobj) {

    }

    @Override
    public void onClickBack() {
        // Closes without setting a result, so the caller receives no updated record.
        finish();
    }

    @Override
    public void onClickUpData(int type) {
        // The record itself is changed before the request is sent, so it keeps the new type even
        // if the save later fails.
        if (restaurantInfo != null) {
            restaurantInfo.setType(type);
            updateRestaurantInfo(restaurantInfo);
        }
    }

    private void updateRestaurantInfo(RestaurantInfo restaurantInfo) {
        if (null == restaurantInfo) {
            L.e("restaurantInfo == null");
            return;
        }
        if (null == user) {
            L.e("restaurantInfo == null");
            return;
        }
        // The envelope holds upload options plus "url", the path the upload endpoint is asked to
        // forward to, and "param" holds the full record with the new type.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("compressSize", "0.5");
            json.put("isCompress", "1");
            json.put("isDeleteImage", "true");
            json.put("type", "1");
            json.put("url", "/rest/enterprise/modify");
            JSONObject param = new JSONObject();
            param.put("address", restaurantInfo.getLocationStr());
            param.put("caption", restaurantInfo.getStrName());//餐厅名称
            param.put("constitute", 1);
            param.put("creditCode", restaurantInfo.getCreditNum());//信用代码
            param.put("currentUserId", user.getUserID());//当前用户ID
            param.put("description", restaurantInfo.getDescription());//描述
            param.put("endTime", restaurantInfo.getCloseTime());//停业时间
            param.put("id", restaurantInfo.getStrId());//ID
            param.put("industry", restaurantInfo.getIndustry());//行业
            param.put("industryType", 1);
            // Coordinates are passed through ConverterLocation.translateBaidu before sending,
            // rather than sent as stored.
            LatLng gps = ConverterLocation.translateBaidu(restaurantInfo.getLat(), restaurantInfo.getLon());
            param.put("latitude", gps.latitude);//纬度
            param.put("longitude", gps.longitude);//经度
            param.put("phoneNum", restaurantInfo.getPhoneNum());//电话号码
            param.put("scale", restaurantInfo.getScale());//规模
            param.put("startTime", restaurantInfo.getOpenTime());//开业时间
            param.put("status", 1);
            param.put("type", restaurantInfo.getType());//类型
            json.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/ImageServer/rest/upload/uploadFile";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL, RequestMethod.POST);
        request.setCancelSign(cancelObject);
        // The entire envelope travels as one form field named "json" in a multipart POST to the
        // upload endpoint.
        request.add("json", json.toString());
        request.setMultipartFormEnable(true);
        netWork.add(SET_COMPANY_TYPE_INFO, request, this);
    }

    @Override
    public void onStart(int what) {
        // The progress circle is shown when each request starts and hidden again in onFinish.
        restaurantTypeView.setShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        String result;
        try {
            // Parse errors from either branch land in the catch below, which shows a message for
            // the request that failed.
            switch (what) {
                case GET_COMPANY_TYPE_INFO:
                    if (response.responseCode() == 200) {
                        JSONObject jsonObject = new JSONObject((String) response.get());
                        int getConditionRet = jsonObject.getInt("ret");
                        // Only ret 0 counts as success; any other value, or a non-200 status,
                        // shows the request-failure message.
                        if (getConditionRet == 0) {
                            companyTypeInfos = analyzeCompanyTypeInfo(jsonObject);
                            restaurantTypeView.reloadData(companyTypeInfos);
                        } else
                            T.showShort(this, R.string.compnaycondition_request_fail);
                    } else
                        T.showShort(this, R.string.compnaycondition_request_fail);
                    break;
                case SET_COMPANY_TYPE_INFO:
                    if (response.responseCode() == 200) {
                        result = (String) response.get();
                        // An empty body ends handling silently with a log line and no message to
                        // the user.
                        if (TextUtils.isEmpty(result)) {
                            L.e("TextUtils.isEmpty(result)");
                            return;
                        }
                        analyticUpdateRestaurantInfo(result);
                    } else {
                        T.showShort(this, R.string.person_manager_modify_error);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (what == GET_COMPANY_TYPE_INFO) {
                T.showShort(this, R.string.get_company_type_info_failed);
            } else if (what == SET_COMPANY_TYPE_INFO) {
                T.showShort(this, R.string.person_manager_modify_error);
            }
        }
    }

    /**
     * Flattens content[i].list[x] from the reply into one list of options. An option is marked
     * selected when its id parses to the restaurant's current type; for example, with type 2 and
     * ids "1" and "2", only the second is selected. Options without an id keep their default
     * selection flag. On a JSON error partway through, the options collected so far are still
     * returned and a failure message is shown.
     */
    private List<CompanyTypeInfo> analyzeCompanyTypeInfo(JSONObject jsonObject) {
        // Returning null here makes reloadData in the view ignore the call.
        if (null == jsonObject) {
            T.showShort(this, R.string.get_company_type_info_failed);
            return null;
        }
        List<CompanyTypeInfo> companyTypeInfos = new ArrayList<>();
        try {
            if (jsonObject.has("content")) {
                JSONArray jsonArray = jsonObject.getJSONArray("content");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object.has("list")) {
                        JSONArray jsonArray1 = object.getJSONArray("list");
                        for (int x = 0; x < jsonArray1.length(); x++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(x);
                            CompanyTypeInfo companyTypeInfo = new CompanyTypeInfo();
                            if (jsonObject1.has("caption")) {
                                companyTypeInfo.setCaption(jsonObject1.getString("caption"));
                            }
                            if (jsonObject1.has("id")) {
                                companyTypeInfo.setId(jsonObject1.getString("id"));
                                if (restaurantInfo != null) {
                                    if (restaurantInfo.getType() == Integer.parseInt(companyTypeInfo.getId())) {
                                        companyTypeInfo.setSelect(true);
                                    } else {
                                        companyTypeInfo.setSelect(false);
                                    }
                                }
                            }
                            companyTypeInfos.add(companyTypeInfo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            T.showShort(this, R.string.get_company_type_info_failed);
        }
        return companyTypeInfos;
    }

    /**
     * A save counts as successful only when the outer ret is 0 (a missing ret reads as -1), a
     * content object exists, and content.platformRet is itself a JSON string whose ret is 0.
     * optString yields an empty string for a missing platformRet, which then fails to parse and
     * ends in the catch with the modify-error message. optInt without a default reads a missing
     * inner ret as 0, so that case counts as success.
     */
    private void analyticUpdateRestaurantInfo(String result) {
        if (TextUtils.isEmpty(result)) {
            L.e("TextUtils.isEmpty(result)");
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            int ret = jsonResult.optInt("ret", -1);
            if (0 == ret) {

                JSONObject content = jsonResult.optJSONObject("content");
                if (null == content) {
                    T.showShort(this, R.string.person_manager_modify_error);
                    L.e("content == null");
                    return;
                }
                String platformRet = content.optString("platformRet");
                if (null != platformRet) {
                    JSONObject json = new JSONObject(platformRet);
                    int contentRet = json.optInt("ret");
                    if (contentRet == 0) {
                        T.showShort(this, R.string.person_manager_modify_success);
                        // Copies the caption of the option whose id equals the saved type, so the
                        // caller can display the type by name without reloading.
                        if (null != companyTypeInfos) {
                            for (CompanyTypeInfo companyTypeInfo : companyTypeInfos) {
                                if (companyTypeInfo.getId() != null && Integer.parseInt(companyTypeInfo.getId()) == restaurantInfo.getType()) {
                                    restaurantInfo.setTypeCaption(companyTypeInfo.getCaption());
                                }
                            }
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("restaurantInfo", restaurantInfo);
                        intent.putExtras(bundle);
                        // Result code 0 with the updated record under "restaurantInfo" is what the
                        // calling screen receives.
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

    @Override
    public void onFailed(int what, Response response) {
        Exception exception = response.getException();
        // Network, unknown-host and timeout errors each get one general message; any other failure
        // gets the message for whichever request failed.
        if (exception instanceof NetworkError) {// 网络不好
            T.showShort(this, R.string.network_error);
        } else if (exception instanceof UnKnownHostError) {
            T.showShort(this, R.string.network_unknown_host_error);
        } else if (exception instanceof SocketTimeoutException) {
            T.showShort(this, R.string.network_socket_timeout_error);
        } else {
            if (what == GET_COMPANY_TYPE_INFO) {
                T.showShort(this, R.string.get_company_type_info_failed);
            } else if (what == SET_COMPANY_TYPE_INFO) {
                T.showShort(this, R.string.person_manager_modify_error);
            }
        }
    }

    @Override
    public void onFinish(int what) {
        restaurantTypeView.setShowCircle(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending under this screen's tag.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }
}
