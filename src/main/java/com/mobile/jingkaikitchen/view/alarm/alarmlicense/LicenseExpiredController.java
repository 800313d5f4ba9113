/*
 * Shows one expired-license alarm, loads its full details from the server, and offers an update
 * path that depends on the alarm type. The alarm passed in the launch extras is filled in place by
 * the detail response and then drawn by LicenseExpiredView. When update is tapped, alarm types 1
 * and 2 first fetch the enterprise record and open the business editor with it, and types 9 and 10
 * open the person editor straight away with data copied from the alarm. Both editors are started
 * with the same request code, and an OK result hides the update button. The update button's
 * visibility is set in several places: on create, after the detail response, and after an editor
 * returns.
 */
package com.mobile.jingkaikitchen.view.alarm.alarmlicense;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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
import com.mobile.jingkaikitchen.view.main.restaurantManager.personManager.PersonInfoController;
import com.mobile.jingkaikitchen.view.mine.restaurantInfo.RestaurantBusinessController;
import com.mobile.jingkaikitchen.vo.AlarmInfo;
import com.mobile.jingkaikitchen.vo.Person;
import com.mobile.jingkaikitchen.vo.RestaurantInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:健康证到期界面
 */

public class LicenseExpiredController extends BaseController implements LicenseExpiredView.LisenseExpiredViewDelegate,OnResponseListener {
    private LicenseExpiredView licenseExpiredView;
    /**
     * Cancel sign shared by both network requests, so onDestroy can drop every pending call at
     * once.
     */
    private Object cancelObject = new Object();
    /**
     * Request tag that onSucceed and onFailed use to tell the detail reply from the enterprise
     * reply.
     */
    private static final int GET_ALARM_DETAIL = 1;
    private static final int ALARM_DONE = 1;
    /**
     * Request code shared by both editor screens, so onActivityResult handles their results the
     * same way.
     */
    private static final int UPDATE_ALARM = 10;

    /**
     * Filled from the launch extras, then updated in place by checkAlarmDetailInfo; it stays null
     * when the launch carried no extras.
     */
    private AlarmInfo alarmInfo;
    private User user;

    private static final int GET_RESTAURANT_INFO = 2;
    /**
     * Single instance reused across update taps: a later response only overwrites the keys it
     * contains, so values from an earlier parse stay for any key it lacks.
     */
    private RestaurantInfo restaurantInfo = new RestaurantInfo();
    /**
     * True only when the latest enterprise response was parsed in full.
     */
    private boolean restaurantInfoParsed = false;

    @Override
    public void MessageNotify(int msgTag, String msgBody, int dataSize, int height) {

    }

    @Override
    public void MainNotifyFun(int nFuncID, int nErr, String content, int len, Object vdata) {

    }

    @Override
    protected void getBundleData() {
        // Reads the "alarmInfo" serializable extra; when there are no extras, alarmInfo stays null
        // and no detail request is made later.
        Bundle bundle = getIntent().getExtras();
            if (bundle==null||"".equals(bundle)){

            }else {
                alarmInfo = (AlarmInfo) bundle.getSerializable("alarmInfo");
            }
    }

    @Override
    protected void onCreateFunc(Bundle paramBundle) {
        // From KitKat on, draws the layout under a transparent status bar with light-mode icons;
        // fits-system-windows keeps the content below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }

        setContentView(R.layout.activity_license_expired_controller);

        licenseExpiredView = (LicenseExpiredView) findViewById(R.id.licenseExpiredView);

        licenseExpiredView.setDelegate(this);

        // The logged-in user supplies the server address for every request and the role that
        // decides whether the update button is shown.
        user = LoginUtils.getUserInfo(this);

        // Sets the first button state from the role: role 1 hides it, role 2 shows it.
        licenseExpiredView.initData(user);

        // The detail request needs both the server address from user and the alarm id, so it is
        // skipped when either is missing.
        if (user!=null&&alarmInfo!=null){
            getAlarmDetailById(alarmInfo.getAlarmId());
        }

        // Hides the update button before any reply arrives when the alarm is already handled
        // (operateStatus 1) or the user has role 1.
        if ((alarmInfo != null && alarmInfo.getOperateStatus() == 1) || (user != null && user.getRoleType() == 1)) {
            licenseExpiredView.setViewVisibility(false);
        }

    }

    private void getAlarmDetailById(String alarmId) {
        // Builds the URL from the user's server IP and port; this method may only run once user is
        // known to be non-null.
        String getAlarmDetailURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/alarmPush/getAlarmById";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(getAlarmDetailURL);
        request.setCancelSign(cancelObject);
        // 添加请求参数
        request.add("id", alarmId);
        // Queued with the GET_ALARM_DETAIL tag; the reply comes back through onStart, then
        // onSucceed or onFailed, then onFinish on this listener.
        netWork.add(GET_ALARM_DETAIL, request, this);

    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickUpdate() {
        // Alarm types 1 and 2 need a fresh enterprise record before the business editor can open,
        // so they go through a network round trip; types 9 and 10 open the person editor at once;
        // any other type does nothing.
        if (alarmInfo != null) {
            if (1 == alarmInfo.getAlarmtType() || 2 == alarmInfo.getAlarmtType()) {
                if (user != null && alarmInfo != null) {
                    //去更新企业信息
                    getRestaurantInfo();
                }
            }else if (9 == alarmInfo.getAlarmtType() || 10 == alarmInfo.getAlarmtType()) {
                //去更新从业人员信息
                Person person = new Person();
                // Copies the person fields that checkAlarmDetailInfo filled from the "person"
                // object, so the editor opens pre-filled; fields stay at their defaults if the
                // detail reply lacked that object.
                person.setStrCertificateEffectiveDate(alarmInfo.getExpiredDate());
                person.setImgUrl(alarmInfo.getLicenseImgUrl());
                person.setAge(alarmInfo.getExpiryUserAge());
                person.setPersonId(alarmInfo.getExpiryUserId());
                person.setSex(alarmInfo.getExpiryUserSex());
                person.setStrName(alarmInfo.getExpiryUserName());
                person.setCardNum(alarmInfo.getCardNum());
                person.setSerialNumber(alarmInfo.getSerialNumber());
                person.setStrTelNum(alarmInfo.getPhoneNum());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("person", person);
                // The editor receives a "from" flag of 1 and a "type" of 3 along with the person.
                bundle.putInt("from", 1);
                bundle.putInt("type", 3);
                intent.setClass(this, PersonInfoController.class);
                intent.putExtras(bundle);
                // Started for a result so a successful save can hide the update button in
                // onActivityResult.
                startActivityForResult(intent, UPDATE_ALARM);
            }

        }
    }

    /**
     * 查询企业信息
     */
    private void getRestaurantInfo() {
        String userId = user.getUserID();
        // The enterprise id comes from the detail reply's "person" object, so it is only present
        // after a successful detail load.
        String id = alarmInfo.getEnterpriseId();
        String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/enterprise/getInfoById";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL);
        request.setCancelSign(cancelObject);
        // 添加请求参数
        request.add("currentUserId", userId);
        request.add("id", id);
        // Tagged GET_RESTAURANT_INFO; onSucceed opens the business editor only if
        // analyticGetRestaurantInfo parsed the reply in full.
        netWork.add(GET_RESTAURANT_INFO, request, this);
    }

    @Override
    public void onStart(int what) {
        // Shows the progress circle while any request is running; onFinish hides it again whatever
        // the outcome.
        licenseExpiredView.isShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        switch (what) {
            case GET_ALARM_DETAIL:
                // Only HTTP 200 is parsed; any other code shows the load-failure toast and leaves
                // the screen unchanged.
                if (response.responseCode() == 200) {
                    String result = (String) response.get();
                    //处理
                    checkAlarmDetailInfo(result);
                    // Only role 2 sees the button follow the server status: 0 shows it, 1 hides
                    // it, and any other value leaves it as it was.
                    if (user.getRoleType() == 2) {
                        if (alarmInfo.getOperateStatus() == 0) {
                            licenseExpiredView.setViewVisibility(true);
                        } else if (alarmInfo.getOperateStatus() == 1) {
                            licenseExpiredView.setViewVisibility(false);
                        }
                    }
                    //显示数据
                    licenseExpiredView.setText(alarmInfo);
                } else {
                    T.showShort(this, R.string.alarm_get_failed);
                }
                break;
            case GET_RESTAURANT_INFO:
                if (response.responseCode() == 200) {
                    String result = (String) response.get();
                    //将查询的信息转化成文本
                    analyticGetRestaurantInfo(result);
                    // The flag is set only at the very end of a full parse, so a bad reply stops
                    // the editor from opening with partial data.
                    if (restaurantInfoParsed) {
                        //跳转
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The "from" flag of 1 is passed next to the restaurant record, the same
                        // flag the person editor gets.
                        bundle.putSerializable("restaurant", restaurantInfo);
                        bundle.putInt("from", 1);
                        intent.setClass(this, RestaurantBusinessController.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, UPDATE_ALARM);
                    }
                } else {
                    T.showShort(this, R.string.compnaylist_request_queryfail);
                }
                break;
        }
    }

    /**
     * 将查询的信息转化成文本
     */
    private void analyticGetRestaurantInfo(String result) {
        // Cleared first so a failure on any path below leaves the flag false for onSucceed.
        restaurantInfoParsed = false;
        if (TextUtils.isEmpty(result)) {
            T.showShort(this, R.string.compnaylist_request_queryfail);
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                // A missing "ret" counts as -1, so only an explicit 0 is treated as success.
                int ret = jsonResult.optInt("ret", -1);
                if (ret != 0) {
                    T.showShort(this, R.string.compnaylist_request_queryfail);
                } else {
                    JSONObject content = jsonResult.optJSONObject("content");
                    if (content == null) {
                        T.showShort(this, R.string.compnaylist_request_queryfail);
                    } else {
                        // Each scalar key is copied only when present; absent keys keep whatever
                        // restaurantInfo already held.
                        if (content.has("id")) {
                            String restaurantId = content.optString("id");
                            restaurantInfo.setStrId(restaurantId);
                        }

                        if (content.has("creditCode")) {
                            String creditNum = content.optString("creditCode");
                            restaurantInfo.setCreditNum(creditNum);
                        }

                        if (content.has("caption")) {
                            String restaurantName = content.optString("caption");
                            restaurantInfo.setStrName(restaurantName);
                        }

                        if (content.has("enterpriseImgUrl")) {
                            String outLookPhotoUrl = content.optString("enterpriseImgUrl");
                            restaurantInfo.setOutLookPhotoUrl(outLookPhotoUrl);
                        }

                        //证照相关
                        JSONArray permitList = content.optJSONArray("permitList");
                        if (permitList != null) {
                            int length = permitList.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject allow = permitList.optJSONObject(i);
                                if (allow == null) {
                                    L.e("allow == null");
                                } else {
                                    String num = allow.optString("licenceNum");
                                    String imgUrl = allow.optString("imgUrl");
                                    int type = allow.optInt("licenceType");
                                    String startTime = allow.optString("registerDate");
                                    if (type == 2) {
                                        restaurantInfo.setServiceAllowNum(num);
                                        restaurantInfo.setServiceAllowPhotoUrl(imgUrl);
                                        restaurantInfo.setServiceAllowPhotoStartTime(startTime);
                                    } else if (type == 4) {
                                        restaurantInfo.setBusinessAllowNum(num);
                                        restaurantInfo.setBusinessAllowPhotoUrl(imgUrl);
                                        restaurantInfo.setBusinessAllowPhotoStartTime(startTime);
                                    } else if (type == 6) {
                                        restaurantInfo.setBusinessNum(num);
                                        restaurantInfo.setBusinessPhotoUrl(imgUrl);
                                        restaurantInfo.setBusinessPhotoStartTime(startTime);
                                    }
                                }
                            }
                        }

                        // Missing coordinates default to 0 before translation; translateGPS takes
                        // latitude first, and its result is stored as the enterprise position.
                        double longitude = 0;
                        double latitude = 0;
                        if (content.has("longitude")) {
                            longitude = content.optDouble("longitude");
                        }
                        if (content.has("latitude")) {
                            latitude = content.optDouble("latitude");
                        }
                        LatLng companyLatLng = ConverterLocation.translateGPS(latitude, longitude);
                        restaurantInfo.setLon(companyLatLng.longitude);
                        restaurantInfo.setLat(companyLatLng.latitude);

                        if (content.has("address")) {
                            String locationStr = content.getString("address");
                            restaurantInfo.setLocationStr(locationStr);
                        }

                        if (content.has("startTime")) {
                            String openTime = content.getString("startTime");
                            restaurantInfo.setOpenTime(openTime);
                        }

                        if (content.has("endTime")) {
                            String closeTime = content.getString("endTime");
                            restaurantInfo.setCloseTime(closeTime);
                        }

                        if (content.has("phoneNum")) {
                            String phoneNum = content.getString("phoneNum");
                            restaurantInfo.setPhoneNum(phoneNum);
                        }

                        if (content.has("description")) {
                            String description = content.getString("description");
                            restaurantInfo.setDescription(description);
                        }

                        JSONArray restaurantRange = content.optJSONArray("restaurantRange");
                        if (restaurantRange != null) {
                            int length = restaurantRange.length();
                            // Each range entry is copied into the slot with the same index of a
                            // fixed 29-slot array; slots past the list length stay 0.
                            int foodType[] = new int[29];
                            for (int i = 0; i < length; i++) {
                                int type = restaurantRange.optInt(i);
                                foodType[i] = type;
                            }
                            restaurantInfo.setFoodType(foodType);
                        }

                        if (content.has("type")) {
                            int type = content.optInt("type");
                            restaurantInfo.setType(type);
                        }

                        if (content.has("typeCaption")) {
                            String typeCaption = content.optString("typeCaption");
                            restaurantInfo.setTypeCaption(typeCaption);
                        }

                        if (content.has("scale")) {
                            int scale = content.optInt("scale");
                            restaurantInfo.setScale(scale);
                        }

                        if (content.has("scaleCaption")) {
                            String scaleCaption = content.optString("scaleCaption");
                            restaurantInfo.setScaleCaption(scaleCaption);
                        }

                        if (content.has("industry")) {
                            String industry = content.optString("industry");
                            restaurantInfo.setIndustry(industry);
                        }

                        // Reduces open and close times to hour and minute. For example, a text
                        // whose part after the first space is "08:30:00" splits on ":" and gives
                        // "08:30". Text without a space keeps the variable unset.
                        String openTimeText = restaurantInfo.getOpenTime();
                        String closeTimeText = restaurantInfo.getCloseTime();
                        String strOpenTime;
                        if (!TextUtils.isEmpty(openTimeText)) {
                            String[] openData = openTimeText.split(" ");
                            if (openData.length > 1) {
                                strOpenTime = openData[1];
                                String[] strTime = strOpenTime.split(":");
                                if (strTime.length > 1) {
                                    strOpenTime = strTime[0] + ":" + strTime[1];
                                }
                            }
                        }
                        String strCloseTime;
                        if (!TextUtils.isEmpty(closeTimeText)) {
                            String[] closeData = closeTimeText.split(" ");
                            if (closeData.length > 1) {
                                strCloseTime = closeData[1];
                                String[] strTime = strCloseTime.split(":");
                                if (strTime.length > 1) {
                                    strCloseTime = strTime[0] + ":" + strTime[1];
                                }
                            }
                        }
                        if (content.has("tradingAreaCaption")) {
                            String businessCircle = content.getString("tradingAreaCaption");
                            restaurantInfo.setBusinessCircle(businessCircle);
                        }
                        // Reached only when "content" parsed without a JSONException.
                        restaurantInfoParsed = true;


                    }
                }
            } catch (JSONException e) {
                // A JSONException leaves restaurantInfoParsed false; fields set before the failing
                // key stay in restaurantInfo.
                e.printStackTrace();
                T.showShort(this, R.string.compnaylist_request_queryfail);
            }
        }

    }

    /**
     * Fills alarmInfo in place from the detail reply. alarmInfo must be non-null here, which holds
     * because the request is only sent when it is.
     */
    private void checkAlarmDetailInfo(String result) {
        if (TextUtils.isEmpty(result)) {
            T.showShort(this, R.string.alarm_get_failed);
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                int ret = jsonResult.optInt("ret", -1);
                if (ret == 0) {
                    // The required keys use the throwing getters, so a missing key jumps to the
                    // catch after some setters have already run, leaving alarmInfo partly updated.
                    JSONObject jsonObject = jsonResult.getJSONObject("content");
                    alarmInfo.setAlarmTime(jsonObject.getString("alarmTime"));
                    alarmInfo.setOperateStatus(jsonObject.getInt("operateStatus"));
                    alarmInfo.setAlarmContent(jsonObject.getString("description"));
                    // Person and enterprise fields are only present for alarms that carry a
                    // "person" object; without it, onClickUpdate later copies default values.
                    if (jsonObject.has("person")) {
                        JSONObject object = jsonObject.getJSONObject("person");
                        alarmInfo.setExpiredDate(object.getString("ecffticveDate"));
                        alarmInfo.setExpiryUserAge(object.getInt("expiryUserAge"));
                        alarmInfo.setExpiryUserId(object.getString("expiryUserId"));
                        alarmInfo.setExpiryUserName(object.getString("expiryUserName"));
                        alarmInfo.setExpiryUserSex(object.getInt("expiryUserSex"));
                        alarmInfo.setLicenseImgUrl(object.getString("picUrl"));
                        alarmInfo.setEnterpriseId(object.getString("enterpriseId"));
                        alarmInfo.setEnterpriseName(object.getString("enterpriseName"));
                        // The license type arrives as a string and is parsed to an int; a
                        // non-numeric value throws NumberFormatException, which the broad catch
                        // below also handles.
                        alarmInfo.setLicenseType(Integer.parseInt(object.getString("type")));
                        alarmInfo.setSerialNumber(object.getString("serialNumber"));
                        alarmInfo.setCardNum(object.getString("cardNum"));
                        alarmInfo.setPhoneNum(object.getString("phoneNum"));
                    }
                } else {
                    T.showShort(this, R.string.alarm_get_failed);
                }
            } catch (Exception e) {
                T.showShort(this, R.string.alarm_get_failed);
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // Transport failures only show the toast for the request that failed; no state is changed.
        switch (what) {
            case GET_ALARM_DETAIL:
                T.showShort(this, R.string.alarm_get_failed);
                break;
            case GET_RESTAURANT_INFO:
                T.showShort(this, R.string.compnaylist_request_queryfail);
                break;
        }

    }

    @Override
    public void onFinish(int what) {
        // Runs after both success and failure, so the circle never stays visible after a reply.
        licenseExpiredView.isShowCircle(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with cancelObject, so no reply reaches this listener or
        // touches the view after the activity is gone.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both editors share UPDATE_ALARM, and only RESULT_OK hides the button; a cancelled edit
        // leaves it visible.
        if (requestCode == UPDATE_ALARM) {
            if (resultCode == RESULT_OK) {
                //隐藏修改按钮
                licenseExpiredView.setViewVisibility(false);
            }
        }
    }

}
