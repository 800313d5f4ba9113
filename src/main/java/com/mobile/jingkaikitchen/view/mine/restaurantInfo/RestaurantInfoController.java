/*
 * Drives the restaurant profile screen. It fetches the company record over HTTP, parses it into a
 * shared RestaurantInfo held in restaurantInfo, and pushes the name, credit code, hours, scale,
 * type and business circle into RestaurantInfoView. The fetch runs on every onResume, and
 * onCreateFunc must load user first, since its server address, port and ids build every URL. Name
 * and credit-code edits are posted to the upload server and change local state only after the
 * nested reply reports success. Other fields are edited in child activities that return a copy
 * merged by request code, and every request shares cancelObject so onDestroy can cancel them.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view's click delegate and as the NoHttp listener for both request kinds, which it
 * tells apart by the what code passed to each callback.
 */
public class RestaurantInfoController extends BaseController implements RestaurantInfoView.RestaurantInfoViewDelegate, OnResponseListener {

    /**
     * Found in onCreateFunc; every click arrives through it and both parsers write their results
     * into it, so it must be set before any request starts.
     */
    private RestaurantInfoView restaurantInfoView;

    /**
     * Read once in onCreateFunc and never null afterwards, because getUserInfo falls back to an
     * empty User; it supplies the ids and the server address of both requests.
     */
    private User user;
    /**
     * Replaced wholesale by each fetch that passes the ret and content checks, and null until the
     * first one does; the edit handlers and onActivityResult only patch it, and child screens
     * receive it as their starting data.
     */
    private RestaurantInfo restaurantInfo;

    /**
     * Request codes for startActivityForResult, one per child screen, matched in onActivityResult;
     * RESTAURANT_NAME and RESTAURANT_CODE start no activity and serve only as updateTag values.
     */
    private static final int RESTAURANT_HEAD = 0;
    private static final int RESTAURANT_BUSINESS = 1;
    private static final int RESTAURANT_LOCATION = 2;
    private static final int RESTAURANT_TIME = 3;
    private static final int RESTAURANT_MANAGERMENT = 4;
    private static final int RESTAURANT_SIZE = 5;
    private static final int RESTAURANT_TYPE = 6;
    private static final int RESTAURANT_NAME = 7;
    private static final int RESTAURANT_CODE = 8;
    private static final int RESTAURANT_BUSINESS_CIECLE = 9;

    /**
     * NoHttp what codes; onSucceed and onFailed switch on them to pick the parser or the failure
     * message. Their values overlap the request codes above, but the two sets are never compared
     * with each other.
     */
    private static final int GET_RESTAURANT_INFO = 0;
    private static final int UPDATE_RESTAURANT_INFO = 1;

    /**
     * Marks which inline edit the outstanding update belongs to: RESTAURANT_NAME or
     * RESTAURANT_CODE after an edit, -1 after a successful reply; with any other value a
     * successful reply changes no field locally.
     */
    private int updateTag;

    /**
     * Name sent by the last onclickName, copied into restaurantInfo only when the update reply
     * succeeds.
     */
    private String pendingName;

    /**
     * Credit code sent by the last onClickCreditCode, applied the same way as pendingName.
     */
    private String pendingCode;

    /**
     * Cancel sign attached to every request, so onDestroy can cancel them all with one call.
     */
    private Object cancelObject = new Object();

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // On KitKat and later, clears the translucent status flag and lets the layout extend under
        // the status bar, then hands the bar colour and icon mode to StatusBarUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this,Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_restaurant_info_controller);

        restaurantInfoView = (RestaurantInfoView) findViewById(R.id.activity_restaurant_info_view);
        restaurantInfoView.setDelegate(this);

        // Runs before the first onResume, so user is already set when getRestaurantInfo first
        // reads it.
        getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the screen returns to the front, including after a child screen
        // closes; onActivityResult runs before onResume, so a reply that parses replaces the
        // merged record with the server's data.
        getRestaurantInfo(user);
    }

    private void getUserInfo(){
        user = LoginUtils.getUserInfo(this);
        if (user == null) {
            user = new User();
        }
    }

    /**
     * Queues the query for the company record; the reply comes back through onSucceed or onFailed
     * with what equal to GET_RESTAURANT_INFO.
     */
    private void getRestaurantInfo(User user){

        if (user == null) {
            L.e("user == null");
            return;
        }

        String userId = user.getUserID();
        String id = user.getConpanyId();
        // Built from the user's server ip and port on every call; the company id sent below comes
        // from getConpanyId.
        String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/enterprise/getInfoById";

        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL);
        request.setCancelSign(cancelObject);
        request.add("currentUserId", userId);
        request.add("id", id);
        // The what code routes the reply to the right parser; NoHttp also calls onStart and
        // onFinish around it, which toggle the progress circle.
        netWork.add(GET_RESTAURANT_INFO, request, this);
    }

    /**
     * Sends the whole record, not just the edited field, so every value in restaurantInfo at call
     * time goes to the server. The body becomes a string before this method returns, which lets
     * the edit handlers restore their old values right after the call without changing what was
     * sent.
     */
    private void updateRestaurantInfo(RestaurantInfo restaurantInfo){
        if (restaurantInfo == null) {
            L.e("restaurantInfo == null");
            return;
        }

        if (user == null) {
            L.e("restaurantInfo == null");
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject();
            // Envelope read by the upload endpoint: processing flags plus the enterprise modify
            // path under url, with the record fields nested under param.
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
            // Coordinates held in restaurantInfo are the ones produced by translateGPS during the
            // fetch; they pass through translateBaidu here before being sent.
            LatLng gps = ConverterLocation.translateBaidu(restaurantInfo.getLat(), restaurantInfo.getLon());
            param.put("latitude", gps.latitude);
            param.put("longitude", gps.longitude);
            param.put("startTime", restaurantInfo.getOpenTime());
            param.put("endTime", restaurantInfo.getCloseTime());
            param.put("creditCode", restaurantInfo.getCreditNum());
            param.put("industry", restaurantInfo.getIndustry());
            // industryType, status and constitute are sent as 1 on every update, whatever the
            // fetched record held.
            param.put("industryType", 1);
            param.put("status", 1);
            param.put("constitute", 1);
            json.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The POST goes to the upload server path rather than the enterprise path used for the
        // fetch, and carries the envelope as the multipart field json.
        String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/ImageServer/rest/upload/uploadFile";

        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL, RequestMethod.POST);
        request.setCancelSign(cancelObject);
        request.add("json", json.toString());
        request.setMultipartFormEnable(true);
        netWork.add(UPDATE_RESTAURANT_INFO, request, this);
    }

    @Override
    public void onStart(int what) {
        // Shows the progress circle for either request kind; onFinish hides it again.
        restaurantInfoView.setShowCircle(true);
    }

    /**
     * Only HTTP 200 reaches a parser. Any other status shows the failure text for that request
     * kind, and an empty 200 body is only logged, with no message to the user.
     */
    @Override
    public void onSucceed(int what, Response response) {
        if (response.responseCode() == 200) {
            String result = (String) response.get();
            if (TextUtils.isEmpty(result)) {
                L.e("TextUtils.isEmpty(result)");
                return;
            }

            switch (what) {
                case GET_RESTAURANT_INFO:
                    analyticGetRestaurantInfo(result);
                    break;
                case UPDATE_RESTAURANT_INFO:
                    analyticUpdateRestaurantInfo(result);
                    break;
            }
        }else {
            switch (what){
                case GET_RESTAURANT_INFO:
                    T.showShort(this, R.string.compnaylist_request_queryfail);
                    break;
                case UPDATE_RESTAURANT_INFO:
                    T.showShort(this, R.string.person_manager_modify_error);
                    break;
            }
        }
    }

    /**
     * Builds a fresh RestaurantInfo from a fetch reply and shows its summary fields. The reply
     * needs ret 0, where a missing ret counts as -1, and a content object; otherwise a query-fail
     * message is shown and the earlier restaurantInfo stays. Keys absent from content leave the
     * matching field at its RestaurantInfo default.
     */
    private void analyticGetRestaurantInfo(String result){
        if (TextUtils.isEmpty(result)) {
            L.e("TextUtils.isEmpty(result)");
            return;
        }

        try {
            JSONObject jsonResult = new JSONObject(result);
            int ret = jsonResult.optInt("ret", -1);
            if (ret != 0) {
                T.showShort(this, R.string.compnaylist_request_queryfail);
                return;
            }

            JSONObject content = jsonResult.optJSONObject("content");
            if (content == null) {
                T.showShort(this, R.string.compnaylist_request_queryfail);
                return;
            }

            restaurantInfo = new RestaurantInfo();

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

            if (content.has("code")) {
                String businessNum = content.optString("code");
                restaurantInfo.setBusinessNum(businessNum);
            }

            if (content.has("businessImgUrl")) {
                String businessPhotoUrl = content.optString("businessImgUrl");
                restaurantInfo.setBusinessPhotoUrl(businessPhotoUrl);
            }

            if (content.has("registerDate")) {
                String businessPhotoStartTime;
                // optString renders a JSON null as the text "null", so that case is stored as an
                // empty string instead.
                if ("null".equals(content.optString("registerDate"))) {
                    businessPhotoStartTime = "";
                }else {
                    businessPhotoStartTime = content.optString("registerDate");
                }

                restaurantInfo.setBusinessPhotoStartTime(businessPhotoStartTime);
            }

            // Each permit entry fills one group by licenceType: 2 fills the service-allow number,
            // photo url and start time, 4 fills the business-allow group, and other types are
            // skipped. When two entries share a type, the later one wins.
            JSONArray permitList = content.optJSONArray("permitList");
            if (permitList != null) {
                int length = permitList.length();

                for (int index = 0; index < length; index ++) {
                    JSONObject allow = permitList.optJSONObject(index);
                    if (allow == null) {
                        L.e("allow == null");
                        continue;
                    }
                    String num = allow.optString("licenceNum");
                    String imgUrl = allow.optString("imgUrl");
                    int type = allow.optInt("licenceType");
                    String startTime;
                    if ("null".equals(allow.optString("registerDate"))) {
                        startTime = "";
                    }else {
                        startTime = allow.optString("registerDate");
                    }

                    if (type == 2) {
                        restaurantInfo.setServiceAllowNum(num);
                        restaurantInfo.setServiceAllowPhotoUrl(imgUrl);
                        restaurantInfo.setServiceAllowPhotoStartTime(startTime);
                    } else if (type == 4) {
                        restaurantInfo.setBusinessAllowNum(num);
                        restaurantInfo.setBusinessAllowPhotoUrl(imgUrl);
                        restaurantInfo.setBusinessAllowPhotoStartTime(startTime);
                    }
                }
            }

            // A missing coordinate stays 0 and still goes through translateGPS, so the stored lat
            // and lon are always converted values, never raw server ones.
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
                // Holds at most 29 values: extra entries in restaurantRange are dropped and slots
                // past a shorter list stay 0. When the key is absent, setFoodType is not called at
                // all.
                int[] foodType = new int[29];
                for (int index = 0; index < length && index < foodType.length; index ++) {

                    int type = restaurantRange.optInt(index);
                    foodType[index] = type;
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


            // Opening hours arrive as date-time text, and only the part after the first space is
            // kept, trimmed to hours and minutes. For a value of the form date, space, "08:30:00",
            // split(" ") gives the time part "08:30:00" and split(":") gives ["08", "30", "00"],
            // so the text becomes "08:30". A value with no space yields an empty string; a time
            // part with no colon is kept whole.
            String openTimeText = restaurantInfo.getOpenTime();
            String closeTimeText = restaurantInfo.getCloseTime();
            String strOpenTime = "";
            String strCloseTime = "";
            if (!TextUtils.isEmpty(openTimeText)) {
                String[] openData = openTimeText.split(" ");
                if (openData.length > 1) {
                    strOpenTime = openData[1];
                    String[] strTime = strOpenTime.split(":");
                    if (strTime.length> 1) {
                        strOpenTime = strTime[0] + ":" + strTime[1];
                    }
                }
            }

            if (!TextUtils.isEmpty(closeTimeText)) {
                String[] closeData = closeTimeText.split(" ");
                if (closeData.length > 1) {
                    strCloseTime = closeData[1];
                    String[] strTime = strCloseTime.split(":");
                    if (strTime.length> 1) {
                        strCloseTime = strTime[0] + ":" + strTime[1];
                    }
                }
            }

            // Both the circle id and its caption are kept; only the caption is shown, while the id
            // travels to the business-circle screen with the record.
            if (content.has("tradingArea")) {
                String businessCircleId = content.optString("tradingArea");
                restaurantInfo.setBusinessCircleId(businessCircleId);
            }

            if (content.has("tradingAreaCaption")) {
                String businessCircle = content.getString("tradingAreaCaption");
                restaurantInfo.setBusinessCircle(businessCircle);
            }

            // Only these six fields reach the view; the rest of the record waits for the child
            // screens. With both times empty the hours line reads "-".
            restaurantInfoView.setEnterpriseName(restaurantInfo.getStrName());
            restaurantInfoView.setEnterpriseCreditCode(restaurantInfo.getCreditNum());
            restaurantInfoView.setEnterpriseBusinessHours(strOpenTime + "-" + strCloseTime);
            restaurantInfoView.setEnterpriseScale(restaurantInfo.getScaleCaption());
            restaurantInfoView.setEnterpriseType(restaurantInfo.getTypeCaption());
            restaurantInfoView.setBusinessCircle(restaurantInfo.getBusinessCircle());

        } catch (JSONException e) {
            // Reached when the reply is not valid JSON; the user gets the same query-fail message
            // as for a bad ret.
            e.printStackTrace();
            T.showShort(this, R.string.compnaylist_request_queryfail);
        }
    }

    /**
     * Checks the modify reply at two levels: the outer ret must be 0 with a content object, and
     * content.platformRet holds further JSON text whose own ret must also be 0. Only then are the
     * pending name or code copied into restaurantInfo and the view.
     */
    private void analyticUpdateRestaurantInfo(String result) {
        if (TextUtils.isEmpty(result)) {
            L.e("TextUtils.isEmpty(result)");
            return;
        }

        try {
            JSONObject jsonResult = new JSONObject(result);
            int ret = jsonResult.optInt("ret", -1);
            if (ret == 0) {
                JSONObject content = jsonResult.optJSONObject("content");
                if (content == null) {
                    T.showShort(this, R.string.person_manager_modify_error);
                    L.e("content == null");
                    return;
                }
                String platformRet = content.optString("platformRet");
                if (platformRet != null) {
                    // platformRet is read as a string and parsed again. A missing key gives an
                    // empty string, which, like any non-JSON text, throws and is reported as a
                    // modify error by the catch below.
                    JSONObject retObject = new JSONObject(platformRet);
                    // optInt defaults to 0, so an inner object without ret counts as success.
                    int contentRet = retObject.optInt("ret");
                    if (contentRet == 0) {
                        T.showShort(this, R.string.person_manager_modify_success);
                        // The local record changes only here, so a failed update leaves the screen
                        // showing the old value.
                        if (updateTag == RESTAURANT_NAME) {
                            restaurantInfo.setStrName(pendingName);
                            restaurantInfoView.setEnterpriseName(restaurantInfo.getStrName());
                        }else if (updateTag == RESTAURANT_CODE){
                            restaurantInfo.setCreditNum(pendingCode);
                            restaurantInfoView.setEnterpriseCreditCode(restaurantInfo.getCreditNum());
                        }

                        // Reset so a later successful reply without a new edit changes neither
                        // field.
                        updateTag = -1;
                    }else {
                        T.showShort(this, R.string.person_manager_modify_error);
                    }
                }else {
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
        // Transport failures get a message by exception type, checked in this order; any other
        // exception falls back to the failure text for the request kind.
        Exception exception = response.getException();
        if (exception instanceof NetworkError) {
            T.showShort(this, R.string.network_error);
        } else if (exception instanceof UnKnownHostError) {
            T.showShort(this, R.string.network_unknown_host_error);
        } else if (exception instanceof SocketTimeoutException) {
            T.showShort(this, R.string.network_socket_timeout_error);
        } else {
            switch (what){
                case GET_RESTAURANT_INFO:
                    T.showShort(this, R.string.compnaylist_request_queryfail);
                    break;
                case UPDATE_RESTAURANT_INFO:
                    T.showShort(this, R.string.person_manager_modify_error);
                    break;
            }
        }
    }

    @Override
    public void onFinish(int what) {
        // Runs after onSucceed or onFailed, so the circle is hidden on both paths.
        restaurantInfoView.setShowCircle(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with cancelObject that is still outstanding when the screen
        // closes.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }

    @Override
    public void onClickBack() {
        finish();
    }

    /**
     * Puts the new name into restaurantInfo only long enough for updateRestaurantInfo to serialize
     * the record, then restores the old one, and the new name waits in pendingName for a
     * successful reply. Before the first fetch, updateRestaurantInfo only logs and returns, yet
     * updateTag and pendingName are still set.
     */
    @Override
    public void onclickName(String name) {
        String oldName = null;
        if (restaurantInfo != null) {
            oldName = restaurantInfo.getStrName();
            restaurantInfo.setStrName(name);
        }
        updateTag = RESTAURANT_NAME;
        updateRestaurantInfo(restaurantInfo);
        if (restaurantInfo != null) {
            restaurantInfo.setStrName(oldName);
        }
        pendingName = name;
    }

    /**
     * Same swap, send and restore sequence as onclickName, applied to the credit code and
     * pendingCode.
     */
    @Override
    public void onClickCreditCode(String code) {
        String oldCode = null;
        if (restaurantInfo != null) {
            oldCode = restaurantInfo.getCreditNum();
            restaurantInfo.setCreditNum(code);
        }
        updateTag = RESTAURANT_CODE;
        updateRestaurantInfo(restaurantInfo);
        if (restaurantInfo != null) {
            restaurantInfo.setCreditNum(oldCode);
        }
        pendingCode = code;
    }

    @Override
    public void onClickHead() {
        // Each child screen receives the current record under the key "restaurant", null if no
        // fetch has parsed yet, and is started with its own request code so onActivityResult knows
        // which fields to merge.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("restaurant", restaurantInfo);
        intent.putExtras(bundle);
        intent.setClass(this, RestaurantOutlookController.class);
        startActivityForResult(intent, RESTAURANT_HEAD);
    }

    @Override
    public void onClickBusiness() {
        // The reply from this screen replaces the business number, the licence numbers, photo urls
        // and start times.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("restaurant", restaurantInfo);
        intent.putExtras(bundle);
        intent.setClass(this, RestaurantBusinessController.class);
        startActivityForResult(intent, RESTAURANT_BUSINESS);
    }

    @Override
    public void onClickLocation() {
        // The reply from this screen replaces the address text together with lat and lon.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("restaurant", restaurantInfo);
        intent.putExtras(bundle);
        intent.setClass(this, RestaurantLocationController.class);
        startActivityForResult(intent, RESTAURANT_LOCATION);
    }

    @Override
    public void onClickTime() {
        // The reply from this screen replaces the open and close times and redraws the hours line.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("restaurant", restaurantInfo);
        intent.putExtras(bundle);
        intent.setClass(this, RestaurantOpenTimeController.class);
        startActivityForResult(intent, RESTAURANT_TIME);
    }

    @Override
    public void onClickManagerment() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("restaurant", restaurantInfo);
        intent.putExtras(bundle);
        intent.setClass(this, RestaurantManagermentController.class);
        startActivityForResult(intent, RESTAURANT_MANAGERMENT);
    }

    @Override
    public void onClickSize() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("restaurant", restaurantInfo);
        intent.putExtras(bundle);
        intent.setClass(this, RestaurantScaleController.class);
        startActivityForResult(intent, RESTAURANT_SIZE);
    }

    @Override
    public void onClickType() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("restaurant", restaurantInfo);
        intent.putExtras(bundle);
        intent.setClass(this, RestaurantTypeController.class);
        startActivityForResult(intent, RESTAURANT_TYPE);
    }

    @Override
    public void onClickBussinessCircle() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("restaurant", restaurantInfo);
        intent.putExtras(bundle);
        intent.setClass(this, RestaurantBusinessCircleController.class);
        startActivityForResult(intent, RESTAURANT_BUSINESS_CIECLE);
    }

    /**
     * Merges a child screen's reply into the current record by request code. resultCode is not
     * checked: any reply carrying a RestaurantInfo under "restaurantInfo" is merged, while replies
     * without one, or arriving before the first fetch, are ignored. Each case copies only the
     * fields its screen edits.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            L.e("data == null");
            return;
        }

        Bundle bundle = data.getExtras();
        if (bundle == null) {
            L.e("bundle == null");
            return;
        }

        RestaurantInfo restaurantInfo = (RestaurantInfo) bundle.getSerializable("restaurantInfo");
        if (restaurantInfo == null) {
            L.e("restaurantInfo == null");
            return;
        }

        if (this.restaurantInfo == null) {
            L.e("this.restaurantInfo == null");
            return;
        }

        switch (requestCode) {
            // Photo, business, location and food-type fields are not shown on this screen, so
            // those cases update restaurantInfo only.
            case RESTAURANT_HEAD:
                this.restaurantInfo.setOutLookPhotoUrl(restaurantInfo.getOutLookPhotoUrl());
                this.restaurantInfo.setPhoneNum(restaurantInfo.getPhoneNum());
                this.restaurantInfo.setDescription(restaurantInfo.getDescription());
                break;
            case RESTAURANT_BUSINESS:
                this.restaurantInfo.setBusinessNum(restaurantInfo.getBusinessNum());
                this.restaurantInfo.setBusinessPhotoUrl(restaurantInfo.getBusinessPhotoUrl());
                this.restaurantInfo.setServiceAllowPhotoUrl(restaurantInfo.getServiceAllowPhotoUrl());
                this.restaurantInfo.setServiceAllowNum(restaurantInfo.getServiceAllowNum());
                this.restaurantInfo.setBusinessAllowNum(restaurantInfo.getBusinessAllowNum());
                this.restaurantInfo.setBusinessAllowPhotoUrl(restaurantInfo.getBusinessAllowPhotoUrl());
                this.restaurantInfo.setServiceAllowPhotoStartTime(restaurantInfo.getServiceAllowPhotoStartTime());
                this.restaurantInfo.setBusinessPhotoStartTime(restaurantInfo.getBusinessPhotoStartTime());
                this.restaurantInfo.setBusinessAllowPhotoStartTime(restaurantInfo.getBusinessAllowPhotoStartTime());
                break;
            case RESTAURANT_LOCATION:
                this.restaurantInfo.setLocationStr(restaurantInfo.getLocationStr());
                this.restaurantInfo.setLon(restaurantInfo.getLon());
                this.restaurantInfo.setLat(restaurantInfo.getLat());
                break;
            case RESTAURANT_TIME:
                this.restaurantInfo.setOpenTime(restaurantInfo.getOpenTime());
                this.restaurantInfo.setCloseTime(restaurantInfo.getCloseTime());

                // Same hour-and-minute extraction as in analyticGetRestaurantInfo, so a time part
                // "08:30:00" is shown as "08:30".
                String openTimeText = this.restaurantInfo.getOpenTime();
                String closeTimeText = this.restaurantInfo.getCloseTime();
                String strOpenTime = "";
                String strCloseTime = "";
                if (!TextUtils.isEmpty(openTimeText)) {
                    String[] openData = openTimeText.split(" ");
                    if (openData.length > 1) {
                        strOpenTime = openData[1];
                        String[] strTime = strOpenTime.split(":");
                        if (strTime.length> 1) {
                            strOpenTime = strTime[0] + ":" + strTime[1];
                        }
                    }
                }

                if (!TextUtils.isEmpty(closeTimeText)) {
                    String[] closeData = closeTimeText.split(" ");
                    if (closeData.length > 1) {
                        strCloseTime = closeData[1];
                        String[] strTime = strCloseTime.split(":");
                        if (strTime.length> 1) {
                            strCloseTime = strTime[0] + ":" + strTime[1];
                        }
                    }
                }

                restaurantInfoView.setEnterpriseBusinessHours(strOpenTime + "-" + strCloseTime);
                break;
            case RESTAURANT_MANAGERMENT:
                this.restaurantInfo.setFoodType(restaurantInfo.getFoodType());
                break;
            case RESTAURANT_SIZE:
                // The caption feeds the view and the numeric scale is what updateRestaurantInfo
                // sends, so both are copied together.
                this.restaurantInfo.setScaleCaption(restaurantInfo.getScaleCaption());
                this.restaurantInfo.setScale(restaurantInfo.getScale());
                restaurantInfoView.setEnterpriseScale(this.restaurantInfo.getScaleCaption());
                break;
            case RESTAURANT_TYPE:
                // As with scale, the caption is shown and the numeric type is the value sent on
                // the next update.
                this.restaurantInfo.setTypeCaption(restaurantInfo.getTypeCaption());
                this.restaurantInfo.setType(restaurantInfo.getType());
                restaurantInfoView.setEnterpriseType(this.restaurantInfo.getTypeCaption());
                break;
            case RESTAURANT_BUSINESS_CIECLE:
                this.restaurantInfo.setBusinessCircle(restaurantInfo.getBusinessCircle());
                this.restaurantInfo.setBusinessCircleId(restaurantInfo.getBusinessCircleId());
                this.restaurantInfo.setType(restaurantInfo.getType());
                restaurantInfoView.setBusinessCircle(this.restaurantInfo.getBusinessCircle());
                break;
        }
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void MainNotifyFun(int dwEventID, int wParam, String message, int dwLong, Object param) {

    }

    @Override
    public void MessageNotify(int wParam, String pIp, int dwIDCoder, int dwRtspPort) {

    }

}
