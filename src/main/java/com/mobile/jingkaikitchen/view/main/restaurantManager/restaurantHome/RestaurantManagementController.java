/*
 * Fragment for a restaurant's back-office home: it inflates a layout holding
 * RestaurantManagementView, becomes that view's delegate, and opens a separate activity for each
 * tapped tile. It also asks the server for the shop's average scores when its view is created, and
 * again each time the fragment is shown after being hidden. NetWorkServer reports the result
 * through onSucceed or onFailed, and onSucceed parses the JSON into a CompanyInfo and passes it to
 * the view's initData. The user loaded in onCreateViewFunc supplies the server host, port and
 * company id both for the request and for the daily-info screen, and every request carries
 * cancelObject so onDestroy can cancel what is still pending.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.restaurantHome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseFragment;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.NetUtils;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.main.restaurantManager.dailyManager.DailyInfoController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.personManager.PersonManagerViewController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.quantitativelevel.MfrmQuantitativeLevelController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.restaurantselfcheck.MfrmRestaurantSelfCheckController;
import com.mobile.jingkaikitchen.view.publicclient.MfrmEnterpiseVideoListController;
import com.mobile.jingkaikitchen.view.publicclient.MfrmPublicCompanyInfoController;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐饮企业后台视图controller
 */
@SuppressLint("ValidFragment")
public class RestaurantManagementController extends BaseFragment implements RestaurantManagementView.MfrmRestaurantManagementViewDelegate, OnResponseListener{
    /**
     * Assigned in onCreateViewFunc; onSucceed writes the parsed scores into it.
     */
    private RestaurantManagementView mfrmRestaurantManagementView;
    /**
     * Request id passed to netWork.add and echoed back as what; the callbacks ignore it because
     * this fragment sends only this one kind of request.
     */
    private final int GET_SHOP_AVR_SORE = 3;
    /**
     * Null when LoginUtils has no stored user; then no score request is sent and the daily-info
     * screen gets no companyId.
     */
    private User user;
    /**
     * Shared cancel sign for every request sent here, used by onDestroy to cancel them as a group.
     */
    private Object cancelObject = new Object();


    @SuppressLint("InflateParams")
    @Override
    protected View onCreateViewFunc(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_enterprise_restaurant_management_controller, null);
        // The layout must contain this id as a RestaurantManagementView, or the cast or
        // setDelegate fails.
        mfrmRestaurantManagementView = (RestaurantManagementView) view.findViewById(R.id.activity_enterprise_restaurant_managemen_view);
        mfrmRestaurantManagementView.setDelegate(this);
        // Must be loaded before queryShopAverageScore, which builds its URL and shopId from this
        // user.
        user = LoginUtils.getUserInfo(getActivity());
        queryShopAverageScore();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible again, not when it is hidden.
        if(!hidden){
            queryShopAverageScore();
        }
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void onClickRestaurantInfo() {
        Intent intent = new Intent();
        intent.setClass(context, MfrmPublicCompanyInfoController.class);
        startActivity(intent);

    }

    @Override
    public void onClickRestaurantSelfCheck() {
        Intent intent = new Intent();
        intent.setClass(context, MfrmRestaurantSelfCheckController.class);
        startActivity(intent);

    }

    @Override
    public void onClickRestaurantVideo()
    {
        Intent intent = new Intent();
        intent.setClass(context,MfrmEnterpiseVideoListController.class);
        startActivity(intent);
    }


    /**
     * 查询商家平均分
     */
    private void queryShopAverageScore() {
        // When offline this shows a toast and sends nothing; nothing retries later, so the scores
        // refresh only on the next show.
        if(!NetUtils.isConnected(getActivity()))
        {
            T.showShort(getActivity(),R.string.network_error);
        }else {
            if(user != null){
                String address = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/enterpriseEvaluate/queryShopAverageScore";
                NetWorkServer netWork = NetWorkServer.getInstance();
                Request<String> request;
                request = new StringRequest(address);
                // The shop is identified by the user's company id.
                request.add("shopId", user.getConpanyId());
                request.setCancelSign(cancelObject);
                // The response comes back to this fragment's OnResponseListener methods with what
                // equal to GET_SHOP_AVR_SORE.
                netWork.add(GET_SHOP_AVR_SORE,request,this);
            }
        }

    }

    @Override
    public void onClickQuantitativeLevel() {
        Intent intent = new Intent();
        intent.setClass(context, MfrmQuantitativeLevelController.class);
        startActivity(intent);
    }

    @Override
    public void onClickPersonnelManagement() {
        Intent intent = new Intent();
        intent.setClass(context, PersonManagerViewController.class);
        startActivity(intent);
    }



    @Override
    public void onClickDailyInfo() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // With no user the activity still starts, but its bundle has no companyId.
        if(user != null){
            bundle.putString("companyId", user.getConpanyId());
        }
        intent.putExtras(bundle);
        intent.setClass(context, DailyInfoController.class);
        startActivity(intent);

    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response response) {
        // A response that did not succeed gets the same failure toast as onFailed.
        if (response.isSucceed())
        {
            /*返回的JSONObject数据*/
            String result  = response.get().toString();
            try
            {
                JSONObject json = new JSONObject(result);
                // optInt returns 0 when "ret" is absent, so a reply without it takes the success
                // branch.
                int ret = json.optInt("ret");
                if (ret == 0)
                {
                    CompanyInfo companyInfo = new CompanyInfo();
                    JSONObject obj = json.optJSONObject("content");
                    // Without a "content" object the view is left unchanged.
                    if (obj == null) {
                        T.showShort(getActivity(), R.string.get_avg_score_failed);
                        return;
                    }
                    // When "compScore" is absent the score stays unset, and initData then shows
                    // "0.0".
                    if(obj.has("compScore") && obj.optString("compScore") != null){

                        companyInfo.setScore(obj.optString("compScore"));
                    }
                    // optString returns "" for a missing key, which initData turns into 0 stars.
                    companyInfo.setAvgEnvirScore(obj.optString("avgEnvirScore"));
                    companyInfo.setAvgFoodScore(obj.optString("avgFoodScore"));
                    companyInfo.setAvgServiceScore(obj.optString("avgServiceScore"));
                    mfrmRestaurantManagementView.initData(companyInfo);

                }else
                {
                    T.showShort(getActivity(), R.string.get_avg_score_failed);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else {
            T.showShort(getActivity(), R.string.get_avg_score_failed);
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        T.showShort(getActivity(), R.string.get_avg_score_failed);
    }

    @Override
    public void onFinish(int what) {

    }

    /**
     * Cancels every request still queued under cancelObject once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        /*取消网络请求*/
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }
}
