/*
 * Activity that loads an enterprise's management ranges from the server, shows them as a
 * selectable grid through RestaurantManagermentView, and posts the ticked ones back. getBundleData
 * reads the logged-in user and fires the query, and onCreateFunc binds the view and registers this
 * activity as its delegate. Both requests go through the NetWorkServer singleton with this
 * activity as listener and are told apart by their what codes. onStart and onFinish show and hide
 * the view's progress bar around each request, and onSucceed routes the body to checkManage or
 * checkUpdateManage. Every request carries cancelObject so that onDestroy can drop whatever is
 * still pending.
 */
package com.mobile.jingkaikitchen.view.mine.restaurantInfo;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.RestaurantInfo;
import com.mobile.jingkaikitchen.vo.User;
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
 * @Description 餐饮企业管理范式
 * @Project JingKai-Kitchen
 * @Package com.mobile.jingkaikitchen.view.mine.restaurantInfo
 */

public class RestaurantManagermentController extends BaseController implements RestaurantManagermentView.RestaurantManagermentViewDelegate, OnResponseListener {

    private RestaurantManagermentView restaurantManagermentView;
    /**
     * Request codes that come back in every listener callback; they are the only way the shared
     * callbacks tell the query from the save.
     */
    private static final int GET_MAMAGERMENT_NOHTTP = 1;
    private static final int SET_MAMAGERMENT_NOHTTP = 2;
    /**
     * Cancel sign shared by both requests from this screen; onDestroy cancels by it.
     */
    private Object cancelObject = new Object();
    private User user;
    private RestaurantInfo restaurantInfo;

    @Override
    protected void getBundleData() {
        // user must be set before the URL is built, since host, port and enterprise id all come
        // from it.
        user = LoginUtils.getUserInfo(this);
        getMamagerment();
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {

        // On API 19 and above, the status bar is made transparent, layout extends beneath it, and
        // its text is switched to light mode.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Build.VERSION_CODES.KITKAT this constant is valid only on API 19+
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this,Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);//改变状态栏字体的颜色
        }
        setContentView(R.layout.activity_restaurant_management_controller);
        restaurantManagermentView = (RestaurantManagermentView) findViewById(R.id.activiy_resaurant_management_view);
        restaurantManagermentView.setDelegate(this);
    }


    /**
     * 获取企业信息数据
     */
    private void getMamagerment(){
        String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/enterprise/queryRange";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL);
        request.setCancelSign(cancelObject);
        request.add("enterpriseId",user.getConpanyId());
        netWork.add(GET_MAMAGERMENT_NOHTTP,request,this);

    }


    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickUpData(List<RestaurantMangermentInfo> list) {
        // An empty grid stops here with a "please choose" toast built from two string resources.
        if(list == null || list.size() == 0){
            T.showShort(RestaurantManagermentController.this, getString(R.string.inspection_please_choose) + getString(R.string.restaurant_info_enterprise_management_content));
            return;
        }
        String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/enterprise/saveRange";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL);
        request.setCancelSign(cancelObject);
        request.add("enterpriseId",user.getConpanyId());
        // Only ticked entries are sent; if none are ticked, the same toast is shown and no request
        // goes out.
        List<RestaurantMangermentInfo> templist = new ArrayList<RestaurantMangermentInfo>();
        for(int i = 0; i<list.size();i++){
            if(list.get(i).isSelect()){
                templist.add(list.get(i));
            }
        }
        if(templist == null || templist.size() == 0){
            T.showShort(RestaurantManagermentController.this, getString(R.string.inspection_please_choose) + getString(R.string.restaurant_info_enterprise_management_content));
            return;
        }
        // Range ids are encoded two ways. A single selected id becomes one bracketed string, e.g.
        // id 3 gives restaurantRange=[3]. Several ids are added as repeated restaurantRange
        // parameters, e.g. ids 3 and 5 give two values, 3 and 5.
        if(templist.size() == 1){
            int temp = templist.get(0).getNumber();
            request.add("restaurantRange","[" + temp + "]");
        }else{
            for(int i = 0;i<templist.size();i++){
                if(templist.get(i).isSelect()){
                    request.add("restaurantRange",templist.get(i).getNumber());
                }
            }
        }
        netWork.add(SET_MAMAGERMENT_NOHTTP,request,this);
    }

    /**
     * Both notify callbacks do nothing on this screen.
     */
    @Override
    public void MessageNotify(int i, String s, int i1, int i2) {

    }

    @Override
    public void MainNotifyFun(int i, int i1, String s, int i2, Object o) {

    }

    @Override
    public void onStart(int what) {
        // Uses the bound view, so onCreateFunc must have assigned it before any request callback
        // runs.
        restaurantManagermentView.circleProgressBarView.showProgressBar();
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Any code other than 200 shows the upload-failed toast, for the query as well as the
        // save.
        if(response.responseCode() == 200){
            if(what == GET_MAMAGERMENT_NOHTTP){
                String result = (String) response.get();
                checkManage(result);
            }else if(what == SET_MAMAGERMENT_NOHTTP){
                String result = (String) response.get();
                checkUpdateManage(result);
            }
        }else{
            T.showShort(RestaurantManagermentController.this,R.string.inspection_upload_failed);
        }
    }

    /**
     * 检查提交域范围后是否成功
     * @param result
     */
    private void checkUpdateManage(String result) {
        // An empty body is only logged, and a body without a non-empty ret shows nothing at all.
        if (result != null && !"".equals(result)) {
            JSONObject jsonResult;
            try {
                jsonResult = new JSONObject(result);
                if (jsonResult.has("ret")
                        && jsonResult.getString("ret") != null
                        && !"".equals(jsonResult.getString("ret"))) {
                    // ret is read as a string and parsed. ret 0 means saved: a success toast is
                    // shown and the screen closes. Any other number gives the error toast.
                    int ret = Integer.parseInt(jsonResult.getString("ret"));
                    if(ret == 0){
                        // 处理数据完成
                        T.showShort(RestaurantManagermentController.this,R.string.person_manager_modify_success);
                        finish();
                    }else{
                        T.showShort(RestaurantManagermentController.this,R.string.person_manager_modify_error);
                    }
                }
            } catch (JSONException e) {
                T.showShort(RestaurantManagermentController.this,R.string.person_manager_modify_error);
                e.printStackTrace();
            }
        } else {
            // result == null;
            L.e("result == null");
        }
    }

    /**
     * 从网络获取数据提交给界面
     * @param result
     */
    private void checkManage(String result) {
        if (result != null && !"".equals(result)) {
            JSONObject jsonResult;
            try {
                jsonResult = new JSONObject(result);
                if (jsonResult.has("ret")
                        && jsonResult.getString("ret") != null
                        && !"".equals(jsonResult.getString("ret"))) {
                    // Same ret handling as the save check, but success here also needs a content
                    // array; otherwise the load-error toast is shown.
                    int ret = Integer.parseInt(jsonResult.getString("ret"));
                    if(ret == 0){
                        // 处理数据完成
                        if (jsonResult.has("content")) {
                            List<RestaurantMangermentInfo> listSelect = new ArrayList<RestaurantMangermentInfo>();
                            JSONArray jsonArray = jsonResult.getJSONArray("content");
                            JSONObject jsonObject;
                            // Each content element becomes one grid entry. rangeCaption is the
                            // label, and rangeId is the number later sent back on save.
                            // rangeStatus 0 means unticked and any other value means ticked. A
                            // missing key is not set here.
                            for(int i = 0; i<jsonArray.length();i++){
                                jsonObject = (JSONObject) jsonArray.get(i);
                                RestaurantMangermentInfo restaurantMangermentInfo = new RestaurantMangermentInfo();
                                if(jsonObject.has("rangeCaption")){
                                    restaurantMangermentInfo.setName(jsonObject.optString("rangeCaption"));
                                }
                                if(jsonObject.has("rangeId")){
                                    restaurantMangermentInfo.setNumber(jsonObject.optInt("rangeId"));
                                }
                                if(jsonObject.has("rangeStatus")){
                                    if(jsonObject.optInt("rangeStatus") == 0){
                                        restaurantMangermentInfo.setSelect(false);
                                    }else{
                                        restaurantMangermentInfo.setSelect(true);
                                    }
                                }
                                listSelect.add(restaurantMangermentInfo);
                            }
                            // The whole parsed list is handed to the grid in one call.
                            restaurantManagermentView.upDateView(listSelect);

                        } else {
                            T.showShort(RestaurantManagermentController.this,R.string.get_data_error);
                        }

                    }else {
                        T.showShort(RestaurantManagermentController.this,R.string.get_data_error);
                    }
                }
            } catch (JSONException e) {
                T.showShort(RestaurantManagermentController.this,R.string.get_data_error);
                e.printStackTrace();
            }
        } else {
            // result == null;
            L.e("result == null");
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // The failure toast depends on which request failed: the load error for the query, the
        // modify error for the save.
        if(what == GET_MAMAGERMENT_NOHTTP){
            T.showShort(this,R.string.get_data_error);
        }else if(what == SET_MAMAGERMENT_NOHTTP){
            T.showShort(RestaurantManagermentController.this,R.string.person_manager_modify_error);
        }
    }

    @Override
    public void onFinish(int what) {
        // Hides the progress bar shown in onStart once the request with this code ends.
        restaurantManagermentView.circleProgressBarView.hideProgressBar();
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with cancelObject, so pending requests are dropped along
        // with the screen.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
        super.onDestroy();
    }
}
