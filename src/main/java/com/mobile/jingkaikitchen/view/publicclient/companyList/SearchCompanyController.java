/*
 * Search screen controller. The view reports a company name through onClickSearch, which sends one
 * enterprise-list request through NetWorkServer. The response callbacks show and hide the progress
 * bar, parse the "content" array into companyInfos and hand that list to the view. onClickItem
 * indexes the same list that was last handed over and opens the details screen for the chosen
 * entry. Every request carries cancelObject so that onDestroy can cancel any still pending.
 */
package com.mobile.jingkaikitchen.view.publicclient.companyList;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.ConverterLocation;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.publicclient.MfrmPublicCompanyInfoController;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 按企业名称搜索企业（与企业列表同一接口），点击结果进入企业详情。
 */
public class SearchCompanyController extends BaseController implements SearchCompanyView.SearchCompanyViewDelegate, OnResponseListener {

    /**
     * The request code passed to NetWorkServer. The callbacks here do not check it, since only one
     * request type is sent.
     */
    private static final int SEARCH_COMPANY = 0;
    private SearchCompanyView searchCompanyView;
    private ArrayList<CompanyInfo> companyInfos = new ArrayList<>();
    private Object cancelObject = new Object();

    @Override
    protected void getBundleData() {
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_company_controller);
        searchCompanyView = (SearchCompanyView) findViewById(R.id.activity_search_company_view);
        searchCompanyView.setDelegate(this);
    }

    @Override
    public void onClickSearch(String companyName) {
        // Null or empty input only shows a prompt, and nothing is sent.
        if (companyName == null || "".equals(companyName)) {
            T.showShort(this, R.string.input_companyname);
            return;
        }
        User user = LoginUtils.getUserInfo(this);
        // The server address comes from the stored login, so without a user no request can be
        // built.
        if (user == null) {
            T.showShort(this, R.string.compnaylist_request_fail);
            return;
        }
        String url = "http://" + user.getServerIp() + ":" + user.getServerPort()
                + "/NetVideo/rest/enterprise/getEnterpriseListByCondition";
        Request<String> request = new StringRequest(url);
        request.setCancelSign(cancelObject);
        request.add("caption", companyName);
        request.add("unRegister", 1);
        request.add("industryType", "1");
        request.add("needRange", false);
        request.add("needPage", false);
        NetWorkServer.getInstance().add(SEARCH_COMPANY, request, this);
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Cleared first so results never mix across searches. Entries parsed before a
        // JSONException stay in the list and are still shown.
        companyInfos.clear();
        try {
            JSONObject jsonResult = new JSONObject((String) response.get());
            // A nonzero ret leaves the list empty, so the view ends up in its no-data state.
            if (jsonResult.getInt("ret") != 0) {
                T.showShort(this, R.string.compnaylist_request_fail);
            } else {
                JSONArray companyList = jsonResult.getJSONArray("content");
                for (int i = 0; i < companyList.length(); i++) {
                    JSONObject jsonCompany = companyList.getJSONObject(i);
                    CompanyInfo companyInfo = new CompanyInfo();
                    companyInfo.setId(jsonCompany.optString("id"));
                    companyInfo.setCaption(jsonCompany.optString("caption"));
                    // The key is read as "adress", spelled that way here.
                    companyInfo.setAddress(jsonCompany.optString("adress"));
                    companyInfo.setEnterpriseImgUrl(jsonCompany.optString("image"));
                    companyInfo.setEnterpriseType(jsonCompany.optInt("enterpriseTypeId"));
                    companyInfo.setLevel(jsonCompany.optString("appraiseLevel"));
                    // Both the level and the current level are filled from appraiseLevel.
                    companyInfo.setCurrentLevel(jsonCompany.optString("appraiseLevel"));
                    companyInfo.setLevelImageUrl(jsonCompany.optString("appraiseImg"));
                    companyInfo.setChannelStatus(jsonCompany.optInt("channelStatus"));
                    companyInfo.setScore(jsonCompany.optString("score"));
                    // Coordinates are converted by ConverterLocation.translateGPS before they are
                    // stored. A missing value reaches it as NaN, which optDouble returns for
                    // absent keys.
                    LatLng latLng = ConverterLocation.translateGPS(jsonCompany.optDouble("latitude"), jsonCompany.optDouble("longitude"));
                    companyInfo.setLatitude(latLng.latitude);
                    companyInfo.setLongitude(latLng.longitude);
                    companyInfos.add(companyInfo);
                }
                if (companyInfos.isEmpty()) {
                    T.showShort(this, R.string.company_result_search_no);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            T.showShort(this, R.string.compnaylist_request_fail);
        }
        // Runs on every success path, including a nonzero ret and parse errors, so the screen
        // always shows the list as it now stands.
        searchCompanyView.setCompanyList(companyInfos);
        searchCompanyView.setNoDataView(companyInfos.isEmpty());
    }

    @Override
    public void onFailed(int what, Response response) {
        // A failed request only shows a message, and the previous results stay on screen.
        T.showShort(this, R.string.compnaylist_request_fail);
    }

    @Override
    public void onStart(int what) {
        // Uses the view's progress bar field directly.
        searchCompanyView.circleProgressBarView.showProgressBar();
    }

    @Override
    public void onFinish(int what) {
        searchCompanyView.circleProgressBarView.hideProgressBar();
    }

    @Override
    public void onClickItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("comeFrom", 1);
        // The details screen receives comeFrom 1, the id, the caption and the whole serializable
        // CompanyInfo.
        bundle.putString("companyId", companyInfos.get(position).getId());
        bundle.putString("caption", companyInfos.get(position).getCaption());
        bundle.putSerializable("companyInfo", companyInfos.get(position));
        Intent intent = new Intent(this, MfrmPublicCompanyInfoController.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClickBack() {
        // The view's back button closes this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with cancelObject, which means any searches from this
        // screen that are still pending.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }

    @Override
    public void MainNotifyFun(int what, int param1, String message, int param2, Object data) {
    }

    @Override
    public void MessageNotify(int what, String content, int result, int type) {
    }
}
