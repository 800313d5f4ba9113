/*
 * Activity for choosing a restaurant's business circle. It loads the selectable circles from the
 * server and lets the view mark one. It then sends the restaurant's full record with the new
 * circle id and, on success, hands the updated record back to the caller and closes. Requests go
 * through NetWorkServer with what-code 1 for the list and UPDATE_RESTAURANT_INFO for the update,
 * and onSucceed routes replies by that code. Every request carries cancelObject as its cancel
 * sign, so onDestroy can drop whatever is still pending.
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
import com.mobile.jingkaikitchen.vo.DropListGroup;
import com.mobile.jingkaikitchen.vo.RestaurantInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商圈选择
 */
public class RestaurantBusinessCircleController extends BaseController implements RestaurantBusinessCircleView.RestaurantBusinessCircleViewDelegate,OnResponseListener {

    private RestaurantBusinessCircleView restaurantBusinessCircleView;
    /**
     * Shared cancel tag for both kinds of request, used by cancelBySign in onDestroy.
     */
    private Object cancelObject = new Object();
    private static final int UPDATE_RESTAURANT_INFO = 2;
    private RestaurantInfo restaurantInfo;
    private User user;
    /**
     * Filled by decodeBusinessCircleInfo and handed to the view as the same object, so choose
     * flags the view toggles are visible here. After a successful update it is searched for the
     * chosen circle's name.
     */
    List<DropListGroup> dropListGroups = null;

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

        // Stays null when the intent or its extras are missing. onClickUpload then passes null,
        // and updateRestaurantInfo logs and returns without sending anything.
        restaurantInfo = (RestaurantInfo)bundle.getSerializable("restaurant");
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // An empty User keeps user non-null, so the null checks in the two request methods do not
        // stop a call once this has run.
        user = LoginUtils.getUserInfo(this);
        if (null == user) {
            user = new User();
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {

        // From API 19 up, the layout extends under the status bar, which StatusBarUtil then makes
        // transparent and switches to its light mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 布局延伸到状态栏下
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            StatusBarUtil.setStatusBarColor(this,Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }

        setContentView(R.layout.activitiy_restaurant_business_circle_controller);

        restaurantBusinessCircleView = (RestaurantBusinessCircleView)findViewById(R.id.activitiy_restaurant_business_circle_view);
        restaurantBusinessCircleView.setDelegate(this);

        // Must exist before the first reply arrives, because decodeBusinessCircleInfo appends to
        // this list instead of creating its own.
        dropListGroups = new ArrayList<>();

        // The user must be loaded before the list request, which builds its URL from the user's
        // server address and port.
        getUserInfo();
        getbusinessCircleList();
    }

    /**
     * 获取商圈列表
     */
    public void getbusinessCircleList() {
        if (null == user) {
            L.e("user == null");
            return;
        }

        String getConditionUrl;
        // Built from the stored server host and port. The reply to this query is parsed by
        // decodeBusinessCircleInfo.
        getConditionUrl = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/enterprise/getSelectCondition";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(getConditionUrl);
        request.setCancelSign(cancelObject);
        request.add("currentUserId", user.getUserID());
        request.add("filterType", 5);
        // What-code 1 is the value onSucceed matches to treat the reply as the circle list.
        netWork.add(1, request, this);
    }

    /**
     * 更新商家信息
     * @param restaurantInfo 商家信息
     */
    private void updateRestaurantInfo(RestaurantInfo restaurantInfo) {
        if (null == restaurantInfo) {
            L.e("restaurantInfo == null");
            return;
        }

        if (null == user) {
            L.e("restaurantInfo == null");
            return;
        }

        // The body is a wrapper: its outer keys have fixed values and url names the enterprise
        // modify path, while param holds the whole enterprise record. Every field is therefore
        // resent from restaurantInfo, although this screen only changes the circle id.
        JSONObject json = null;
        try {
           json = new JSONObject();
           json.put("compressSize","0.5");
           json.put("isCompress", "1");
           json.put("isDeleteImage", "true");
           json.put("type", "1");
           json.put("url", "/rest/enterprise/modify");
           JSONObject param = new JSONObject();
           param.put("address", restaurantInfo.getLocationStr());
           param.put("caption", restaurantInfo.getStrName());
           param.put("constitute", 1);
           param.put("creditCode", restaurantInfo.getCreditNum());
           param.put("currentUserId", user.getUserID());
           param.put("description", restaurantInfo.getDescription());
           param.put("endTime", restaurantInfo.getCloseTime());
           param.put("id", restaurantInfo.getStrId());
           param.put("industry", restaurantInfo.getIndustry());
           param.put("industryType", 1);
           // The stored latitude and longitude go through ConverterLocation.translateBaidu, and
           // the returned LatLng is what gets sent.
           LatLng gps = ConverterLocation.translateBaidu(restaurantInfo.getLat(), restaurantInfo.getLon());
           param.put("latitude", gps.latitude);
           param.put("longitude", gps.longitude);
           param.put("phoneNum", restaurantInfo.getPhoneNum());
           param.put("scale", restaurantInfo.getScale());
           param.put("startTime", restaurantInfo.getOpenTime());
           param.put("status", 1);
           // tradingArea carries the id set in onClickUpload, which is "0" when no circle was
           // chosen.
           param.put("tradingArea", restaurantInfo.getBusinessCircleId());
           param.put("type", restaurantInfo.getType());

           json.put("param", param);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The update is posted to the ImageServer upload path as multipart form data, with the
        // whole JSON in a single json field.
        String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/ImageServer/rest/upload/uploadFile";

        NetWorkServer netWork = NetWorkServer.getInstance();

        Request<String> request = new StringRequest(loginURL, RequestMethod.POST);
        request.setCancelSign(cancelObject);
        request.add("json", json.toString());
        request.setMultipartFormEnable(true);
        // UPDATE_RESTAURANT_INFO routes this reply to the update branch of onSucceed.
        netWork.add(UPDATE_RESTAURANT_INFO, request, this);
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickUpload(String id) {
        // The view passes null when no row was chosen in the loaded data and an empty string when
        // the chosen row was tapped off. Both become "0", so an upload with nothing chosen still
        // sends an update.
        if (TextUtils.isEmpty(id)) {
            id = "0";
        }
        if (restaurantInfo != null) {
            restaurantInfo.setBusinessCircleId(id);
        }
        updateRestaurantInfo(restaurantInfo);
    }

    @Override
    public void onStart(int what) {
        // Each request start shows the progress circle, and onSucceed, onFailed and onFinish each
        // hide it again.
        restaurantBusinessCircleView.setShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        restaurantBusinessCircleView.setShowCircle(false);
        switch (what) {
            case 1:
                // A non-200 reply leaves the list untouched and only shows a toast.
                if(response.responseCode() == 200) {
                    String result = (String)response.get();
                    // The returned list is the dropListGroups field itself, so the view and this
                    // controller work on one list.
                    List<DropListGroup> dropListGroups = decodeBusinessCircleInfo(result);
                    restaurantBusinessCircleView.updateBusinessCircleList(dropListGroups);
                } else {
                    T.showShort(this,R.string.restaurant_info_query_business_failed);
                }
                break;
            case UPDATE_RESTAURANT_INFO:
                if(response.responseCode() == 200) {
                    String result = (String)response.get();
                    // An empty 200 body is only logged: no toast is shown and the screen stays
                    // open.
                    if (TextUtils.isEmpty(result)) {
                        L.e("TextUtils.isEmpty(result)");
                        return;
                    }
                    analyticUpdateRestaurantInfo(result);
                }
                else
                {
                    T.showShort(this,R.string.person_manager_modify_error);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解析更新商家信息的返回结果
     * @param result 服务器返回内容
     */
    private void analyticUpdateRestaurantInfo(String result) {
        if (TextUtils.isEmpty(result)) {
            L.e("TextUtils.isEmpty(result)");
            return;
        }

        try {
            // Success needs two levels. The outer ret must be 0, and a missing ret reads as -1.
            // Then content.platformRet must itself be a JSON string whose ret is 0. Any other
            // outcome shows the modify-error toast and keeps the screen open.
            JSONObject jsonResult = new JSONObject(result);
            int ret = jsonResult.optInt("ret",-1);
            if (ret == 0) {
                JSONObject content = jsonResult.optJSONObject("content");
                if (null == content) {
                    T.showShort(this, R.string.person_manager_modify_error);
                    L.e("content == null");
                    return;
                }

                // platformRet is JSON carried as a string and is parsed a second time here. If it
                // is absent, optString yields an empty string, whose parse throws and is caught
                // below as an error.
                String platformRet = content.optString("platformRet");
                if ( null != platformRet ) {
                    JSONObject plarfImgRet = new JSONObject(platformRet);
                    ret = plarfImgRet.optInt("ret");
                    if (ret == 0) {

                        T.showShort(this, R.string.person_manager_modify_success);

                        // choose records whether the sent circle id matched a loaded group. The
                        // record's circle name is copied from that group, or set to an empty
                        // string when nothing matched.
                        boolean choose = false;
                        // 更新信息
                        if (null != dropListGroups) {
                            for(DropListGroup companyTypeInfo : dropListGroups) {
                                // A group with a null id throws here. The per-item catch skips it
                                // and the search goes on with the next group.
                                try {
                                    if (companyTypeInfo.getGroupId().equals(restaurantInfo.getBusinessCircleId())) {
                                        choose = true;
                                        restaurantInfo.setBusinessCircle(companyTypeInfo.getNameCN());
                                        break;
                                    }
                                }catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        if (!choose) {
                            restaurantInfo.setBusinessCircle("");
                        }
                        bundle.putSerializable("restaurantInfo", restaurantInfo);
                        intent.putExtras(bundle);
                        // Result code 0 is the value of Activity.RESULT_CANCELED. The caller
                        // receives the updated record under the restaurantInfo key.
                        setResult(0,intent);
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

    /**
     * Expects ret plus a content array of objects, each with a list array of entries holding id
     * and caption, and flattens all those lists into one. caption fills both name and nameCN. A
     * missing or non-zero ret shows a toast and returns the list unchanged. Each call appends to
     * the existing field instead of replacing it. Any exception stops parsing and returns whatever
     * was added so far.
     */
    private List<DropListGroup> decodeBusinessCircleInfo(String jsonResult) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonResult);
            if (!jsonObject.has("ret")) {
                T.showShort(this, R.string.restaurant_info_query_business_failed);
            } else {
                int ret = jsonObject.optInt("ret");
                if (ret != 0) {
                    T.showShort(this, R.string.restaurant_info_query_business_failed);
                } else {
                    JSONArray jsonArray = jsonObject.optJSONArray("content");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray array = jsonArray.getJSONObject(i).optJSONArray("list");
                        for (int j = 0; j < array.length(); j++) {
                            DropListGroup dropListGroup = new DropListGroup();
                            dropListGroup.setGroupId(array.getJSONObject(j).getString("id"));
                            dropListGroup.setName(array.getJSONObject(j).getString("caption"));
                            dropListGroup.setNameCN(array.getJSONObject(j).getString("caption"));

                            // Preselection runs only when the record has a non-empty circle id.
                            // The entry whose id equals it gets choose set to true and every other
                            // entry gets false. Without an id, choose keeps whatever value
                            // DropListGroup starts with.
                            if (null != restaurantInfo && !TextUtils.isEmpty(restaurantInfo.getBusinessCircleId())) {
                                if (restaurantInfo.getBusinessCircleId().equals(dropListGroup.getGroupId())) {
                                    dropListGroup.setChoose(true);
                                } else {
                                    dropListGroup.setChoose(false);
                                }

                            }

                            dropListGroups.add(dropListGroup);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dropListGroups;
    }

    @Override
    public void onFailed(int what, Response response) {
        restaurantBusinessCircleView.setShowCircle(false);
    }

    @Override
    public void onFinish(int what) {
        restaurantBusinessCircleView.setShowCircle(false);
    }

    @Override
    public void MainNotifyFun(int i, int i1, String s, int i2, Object o) {

    }

    @Override
    public void MessageNotify(int i, String s, int i1, int i2) {

    }

    @Override
    protected void onDestroy() {
        // Cancels every pending request tagged with cancelObject before the activity is torn down.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
        super.onDestroy();
    }
}
