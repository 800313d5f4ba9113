/*
 * Drives a paged list of enterprises that is fetched from the logged-in user's server and shown in
 * MfrmPublicCompanyListView. On creation it requests the filter groups. Once they parse, it hands
 * them to the view and requests the first page with no filters, and when the filter request
 * finishes it resolves the device location used for distances. Pull-to-refresh and filter clicks
 * restart at page 1 under one request code, and pull-up appends under another; all three responses
 * come back through onSucceed or onFailed, keyed by that code. Paging state lives in companyInfos,
 * currentPage, lastCount and lastCountAll, and every request carries cancelObject so onDestroy can
 * drop them together.
 */
package com.mobile.jingkaikitchen.view.publicclient.companyList;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.MyApplication;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.ConverterLocation;
import com.mobile.jingkaikitchen.util.GPSUtil;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.publicclient.MfrmPublicCompanyInfoController;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.CompanyTypeInfo;
import com.mobile.jingkaikitchen.vo.DropListGroup;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view's delegate for clicks and refresh gestures and as the NoHttp listener for its
 * own three requests, which are told apart by the what codes below.
 */
public class MfrmPublicCompanyListController extends BaseController implements MfrmPublicCompanyListView.MfrmPublicCompanyListViewDelegate, OnResponseListener {

    private MfrmPublicCompanyListView mfrmPublicCompanyListView;
    private ArrayList<CompanyInfo> companyInfos;
    private Object cancelObject = new Object();      //请求取消标记
    /**
     * One-based page number sent with the next list request; it is reset to 1 by refresh and
     * filter clicks and advanced only after a full page arrives.
     */
    private int currentPage = 1;
    /**
     * Set by both pull gestures and cleared by filter clicks; while it is true, onStart does not
     * show the central progress bar.
     */
    private boolean refreshFlag = false;
    private static final int pageSize = 10;                  //企业显示行数
    private static final int COMPANY_RESULT = 0;      //下拉刷新
    /**
     * Request code for the filter-group request.
     */
    private static final int CONDITION_LIST = 1;
    private static final int COMPANY_RESULT_DROPUP = 2;     //上拉加载更多
    /**
     * Becomes true once filter groups have loaded; onNetChange re-requests them only while it is
     * false.
     */
    private boolean boxViewTrue = false;
    private boolean destroyed = false;              //界面销毁后不再因网络变化重新请求
    /**
     * Number of items in the previous parse result, used to find and trim a partial last page
     * before that page is appended again.
     */
    private int lastCount = 0;              //最后一页的总数
    private boolean loadMore = false;              //区分单纯的下拉事件
    /**
     * The last successfully decoded filter groups.
     */
    private List<DropListGroup> groups;
    private int totalCount;                //结果集总条数
    /**
     * Sent on every list request as industryType and never changed here.
     */
    private String companysTypeId = "1";
    /**
     * List size after the previous pull-up, so that an unchanged size can be reported as no more
     * data; refresh resets it to 0.
     */
    private int lastCountAll = 0;

    private void getMyLocation() {

        double latitude = AppMacro.LATITUDE;    //  获取 经纬度
        double longitude = AppMacro.LONGITUDE;
        LatLng latLng = null;
        // A zero in either cached coordinate counts as no location, so a GPS reading is converted
        // to Baidu coordinates and cached in AppMacro, where getDistance reads it.
        if (latitude == 0 || longitude == 0) {
            double[] latlngs = GPSUtil.getGPSConfi(MyApplication.getInstance());
            if (latlngs != null) {
                latitude = latlngs[0];
                longitude = latlngs[1];
                latLng = convertBaiduCoorFromGPS(new LatLng(latitude, longitude));
                AppMacro.LATITUDE = latLng.latitude;
                AppMacro.LONGITUDE = latLng.longitude;
            }
        }
        // These locals hold the raw GPS values, not the converted ones, so the toast appears only
        // when neither the cache nor GPS gave nonzero coordinates.
        if (latitude == 0 || longitude == 0) {
            T.showShort(MfrmPublicCompanyListController.this, "位置信息获取失败");
        }

    }

    //转换成百度的坐标
    public LatLng convertBaiduCoorFromGPS(LatLng source) {
        // Converts a raw GPS (WGS-84) fix into Baidu's coordinate system so it can be measured
        // against company positions with DistanceUtil.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标
        converter.coord(source);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }


    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_public_companylist_controller);
        // On 4.4 and later the content is laid out under a transparent status bar with dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4及以上控制状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);// 关键，Activity的Content部分会被拉伸到与状态栏重叠
            //透明状态栏，浅色模式
            StatusBarUtil.setStatusBarColor(MfrmPublicCompanyListController.this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(MfrmPublicCompanyListController.this);
        }

        mfrmPublicCompanyListView = (MfrmPublicCompanyListView) findViewById(R.id.activity_public_companylist_view);
        // The view reports item clicks, searches, filter picks and pull gestures back through this
        // delegate.
        mfrmPublicCompanyListView.setDelegate(this);
        companyInfos = new ArrayList<>();
        // Only the filter request starts here; the first page of the list is requested after the
        // filters load in onSucceed.
        getSelectConditionList(getCurrentUser());
    }

    /**
     * 获取当前登录用户
     *
     * @return
     */
    private User getCurrentUser() {
        // May return null; each request builder checks for this and logs instead of sending.
        User user = LoginUtils.getUserInfo(MfrmPublicCompanyListController.this);
        return user;
    }

    private void getCompanyList(User user, Map<String, String> searchConditions) {
        // No request is queued in this branch, so no onFinish will follow; the refresh indicator
        // is stopped here and the empty view is shown directly.
        if (user == null) {
            L.e("user == null");
            //当数据获取为null时。同时也结束刷新提示
            mfrmPublicCompanyListView.endRefreshLayout();
            mfrmPublicCompanyListView.setNoDataView(true);
        } else {
            // Resets the pull-up baseline so the first pull-up after a refresh compares against
            // zero, not against the old list size.
            lastCountAll = 0;
            mfrmPublicCompanyListView.setNoDataView(false);
            // The endpoint is built from the server address and port stored on the user.
            String getCompanysUrl = "http://" + user.getServerIp() + ":"
                    + user.getServerPort() + "/NetVideo/rest/enterprise/getEnterpriseListByCondition";
            NetWorkServer netWork = NetWorkServer.getInstance();
            Request<String> request = new StringRequest(getCompanysUrl);
            // Tagging with the shared cancel sign lets onDestroy cancel this request along with
            // the others.
            request.setCancelSign(cancelObject);
            // Filter entries go in first and the fixed paging parameters after them; the map has
            // already had its "-1" (unlimited) values removed by checkConditions.
            if (searchConditions != null) {
                for (Map.Entry<String, String> entry : searchConditions.entrySet()) {
                    request.add(entry.getKey(), entry.getValue());
                }
            }
            request.add("unRegister", 1);
            request.add("industryType", companysTypeId);
            request.add("needRange", false);
            request.add("needPage", true);
            // Refresh and filter clicks set this to 1 before calling, so the response replaces the
            // whole list.
            request.add("currentPage", currentPage);
            request.add("pageSize", pageSize);
            netWork.add(COMPANY_RESULT, request, this);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    ///上拉加载更多
    private void getCompanyListByPullUp(User user, Map<String, String> searchConditions) {
        // Unlike a refresh, a missing user here only logs; the view's state is left untouched.
        if (user == null) {
            L.e("user == null");
        } else {
            mfrmPublicCompanyListView.setNoDataView(false);
            String getCompanysUrl = "http://" + user.getServerIp() + ":"
                    + user.getServerPort() + "/NetVideo/rest/enterprise/getEnterpriseListByCondition";
            NetWorkServer netWork = NetWorkServer.getInstance();
            Request<String> request = new StringRequest(getCompanysUrl);
            request.setCancelSign(cancelObject);
            if (searchConditions != null) {
                for (Map.Entry<String, String> entry : searchConditions.entrySet()) {
                    request.add(entry.getKey(), entry.getValue());
                }
            }
            request.add("unRegister", 1);
            request.add("needRange", false);
            request.add("industryType", companysTypeId);
            request.add("needPage", true);
            // currentPage is not changed here: it is either the page after the last full page or
            // the same short page again, which analyzeCompanyListData trims before the caller
            // appends it.
            request.add("currentPage", currentPage);
            request.add("pageSize", pageSize);
            netWork.add(COMPANY_RESULT_DROPUP, request, this);
        }
    }

    private void getSelectConditionList(User user) {
        if (user == null) {
            L.e("user == null");
        } else {
            String getConditionUrl = "http://" + user.getServerIp() + ":"
                    + user.getServerPort() + "/NetVideo/rest/enterprise/getSelectCondition";
            NetWorkServer netWork = NetWorkServer.getInstance();
            Request<String> request = new StringRequest(getConditionUrl);
            request.setCancelSign(cancelObject);
            // The filter groups are requested per user id.
            request.add("currentUserId", user.getUserID());
            netWork.add(CONDITION_LIST, request, this);
        }
    }

    /**
     * 解析数据
     *
     * @param result
     * @return
     */
    private ArrayList<CompanyInfo> analyzeCompanyListData(String result) {
        // An empty body is treated as a failed request; reloadNoDataList shows the empty view only
        // if nothing is listed yet.
        if (result == null || "".equals(result)) {
            L.e("result == null");
            reloadNoDataList();///无数据显示
            T.showShort(MfrmPublicCompanyListController.this, R.string.compnaylist_request_fail);
            return null;
        }
        ArrayList<CompanyInfo> dataCompanyInfos = new ArrayList<>();
        try {
            JSONObject jsonResult = new JSONObject(result);
            // A body without "ret" skips all parsing and falls through to return an empty list,
            // with lastCount set to 0.
            if (jsonResult.has("ret")) {
                int ret = jsonResult.getInt("ret");
                if (ret != 0) {
                    reloadNoDataList();///无数据显示
                    T.showShort(MfrmPublicCompanyListController.this, R.string.compnaylist_request_fail);
                    return null;
                }
                // The server's total record count, shown in the refresh toast; it is 0 when
                // absent.
                totalCount = jsonResult.optInt("count");
                // getJSONArray throws if "content" is missing, which is caught below and returns
                // an empty list.
                JSONArray companyList = jsonResult.getJSONArray("content");
                if (companyList == null || "".equals(companyList)) {
                    L.e("companyList == null");
                    return null;
                }
                // An empty first page shows the empty view; any other result hides it.
                if (companyList.length() == 0 && currentPage == 1) {
                    mfrmPublicCompanyListView.setNoDataView(true);
                } else {
                    mfrmPublicCompanyListView.setNoDataView(false);
                }
                // An empty page during a pull-up returns null, which the caller reports as no more
                // data.
                if (companyList.length() == 0 && loadMore == true) {
                    return null;
                }
                if (companyInfos == null) {
                    companyInfos = new ArrayList<>();
                }
                // Size of the existing list before this page is merged; a refresh clears it first,
                // so it is 0 there and no trimming happens.
                int arrCount = companyInfos.size();  //存储集合中的数量
                int index = 0;
                //最后一页数据加载问题

                if (companyList.length() >= pageSize) {
                    // A full page means more may follow, so the next pull-up asks for the next
                    // page; a short page leaves currentPage unchanged, so the next pull-up
                    // requests the same page again.
                    currentPage++;
                } else if (lastCount < pageSize && arrCount > 0) {
                    // Removes the earlier copy of a short last page before it is re-added. With
                    // pageSize 10 and 23 records, page 3 first returns 3 items (lastCount was 10,
                    // so nothing is removed) and lastCount becomes 3; a second pull-up gets page 3
                    // again, index is 20, three removals at index 20 cut 23 items to 20, and the
                    // caller appends the 3 new ones to make 23.
                    index = (currentPage - 1) * pageSize;///每一页的起始位置
                    for (int i = index; i < arrCount; i++) {
                        if (i >= index && i < lastCount + index) {
                            if (index < companyInfos.size()) {
                                companyInfos.remove(index);
                            }
                        }
                    }
                }
                CompanyInfo companyInfo;
                // Each JSON entry becomes one CompanyInfo; both level fields take the same
                // "appraiseLevel" value.
                for (int i = 0; i < companyList.length(); i++) {
                    companyInfo = new CompanyInfo();
                    JSONObject jsonCompany = (JSONObject) companyList.get(i);
                    companyInfo.setAddress(jsonCompany.optString("adress"));
                    companyInfo.setCaption(jsonCompany.optString("caption"));
                    companyInfo.setEnterpriseImgUrl(jsonCompany.optString("image"));
                    companyInfo.setId(jsonCompany.optString("id"));
                    companyInfo.setEnterpriseType(jsonCompany.optInt("enterpriseTypeId"));
                    companyInfo.setLevel(jsonCompany.optString("appraiseLevel"));
                    companyInfo.setCurrentLevel(jsonCompany.optString("appraiseLevel"));
                    companyInfo.setLevelImageUrl(jsonCompany.optString("appraiseImg"));
                    // Unlike the opt* reads, getInt throws when "channelStatus" is absent, which
                    // ends the loop through the catch below.
                    companyInfo.setChannelStatus(jsonCompany.getInt("channelStatus"));
                    companyInfo.setScore(jsonCompany.optString("score"));
                    double longitude = jsonCompany.optDouble("longitude");
                    double latitude = jsonCompany.optDouble("latitude");
                    //地址纠偏
                    LatLng companyLatLng = ConverterLocation.translateGPS(latitude, longitude);
                    companyInfo.setLongitude(companyLatLng.longitude);
                    companyInfo.setLatitude(companyLatLng.latitude);
                    // Distance is measured from the corrected coordinates and may be null when no
                    // location is known.
                    companyInfo.setDistance(getDistance(companyLatLng));
                    dataCompanyInfos.add(companyInfo);
                }
            }
        } catch (JSONException e) {
            // On a parse error the items read so far are still returned and counted in lastCount.
            e.printStackTrace();
        }
        // Saved for the trimming check on the next parse.
        lastCount = dataCompanyInfos.size();
        return dataCompanyInfos;
    }


    private String getDistance(LatLng companyLatLng) {
        String distance = null;
        if (companyLatLng != null) {
            // Both coordinates at zero counts as no company position, and the distance stays null.
            if (companyLatLng.longitude != 0 || companyLatLng.latitude != 0) {
                // The same lazy GPS fallback as getMyLocation, so distances still work when this
                // runs before the location has been cached.
                if (AppMacro.LATITUDE == 0 && AppMacro.LONGITUDE == 0) {
                    double[] gpsPos = GPSUtil.getGPSConfi(MyApplication.getInstance());
                    if (gpsPos == null) {
                        return distance;
                    } else {
                        LatLng gpsLatLng = convertBaiduCoorFromGPS(new LatLng(gpsPos[0], gpsPos[1]));
                        AppMacro.LATITUDE = gpsLatLng.latitude;
                        AppMacro.LONGITUDE = gpsLatLng.longitude;
                    }
                }
                LatLng myLatLng = new LatLng(AppMacro.LATITUDE, AppMacro.LONGITUDE);
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                // DistanceUtil returns metres, so 1534 m divided by 1000 and formatted with at
                // most two decimals gives "1.53".
                distance = decimalFormat.format(DistanceUtil.getDistance(myLatLng, companyLatLng) / 1000);//转换成公里
            }

        }
        return distance;
    }

    @Override
    public void onPause() {
        super.onPause();
        mfrmPublicCompanyListView.setmToggleButtonState();
    }

    @Override
    public void MessageNotify(int what, String content, int result, int type) {
    }

    @Override
    public void onSucceed(int what, Response response) {
        // what is the request code passed to NetWorkServer.add, so each case matches one of the
        // three request builders.
        switch (what) {
            case CONDITION_LIST: {
                if (response.responseCode() == 200) {
                    try {
                        // A non-JSON body, a missing "ret" or a missing "content" throws and lands
                        // in the shared failure handling below.
                        JSONObject result = new JSONObject((String) response.get());
                        int ret = result.getInt("ret");
                        if (ret == 0) {
                            JSONArray array = result.getJSONArray("content");
                            final List<DropListGroup> groups = decodeCompanyInfoList(array);
                            // A null from the decoder is rethrown as a JSONException so it goes
                            // through the same failure path as a malformed body.
                            if (groups == null) {
                                throw new JSONException("content");
                            }
                            // The local list shadows the field; it is stored here only after it
                            // has decoded successfully.
                            this.groups = groups;
                            List<String> txtTitle = new ArrayList<>();
                            for (int i = 0; i < groups.size(); i++) {
                                txtTitle.add(groups.get(i).getName());
                            }
                            // Marking the filters as loaded stops onNetChange from requesting them
                            // again.
                            boxViewTrue = true;
                            // Group names become the tab titles, and the first page is then
                            // fetched with no filters.
                            mfrmPublicCompanyListView.setCompanyTypeDataInfo(groups, txtTitle, true);
                            //首次加载列表不带筛选条件
                            getCompanyList(getCurrentUser(), null);

                        } else {
                            // Any failure leaves boxViewTrue false so a later network change
                            // retries the filter request.
                            boxViewTrue = false;
                            mfrmPublicCompanyListView.setNoDataView(true);
                            T.showShort(MfrmPublicCompanyListController.this, R.string.compnaycondition_request_fail);
                        }
                    } catch (JSONException e) {
                        boxViewTrue = false;
                        mfrmPublicCompanyListView.setNoDataView(true);
                        T.showShort(MfrmPublicCompanyListController.this, R.string.compnaycondition_request_fail);
                        e.printStackTrace();
                    }

                } else {
                    boxViewTrue = false;
                    mfrmPublicCompanyListView.setNoDataView(true);
                    T.showShort(MfrmPublicCompanyListController.this, R.string.compnaycondition_request_fail);
                }
                break;
            }
            case COMPANY_RESULT: { //下拉刷新
                // Cleared before parsing so analyzeCompanyListData sees an empty list and does no
                // trimming; the field is then replaced by the parse result, which may be null.
                if (companyInfos != null) {
                    companyInfos.clear();
                }
                if (response.responseCode() == 200) {
                    String result = (String) response.get();
                    companyInfos = analyzeCompanyListData(result);
                    mfrmPublicCompanyListView.setCompanyTypeDataList(companyInfos);
                    if (companyInfos != null && companyInfos.size() > 0) {
                        // The count toast uses totalCount from the server, not the number of rows
                        // on this page.
                        T.showShort(this, getResources().getString(R.string.company_check_total) + totalCount + getResources().getString(R.string.company_check_record));
                    } else {
                        T.showShort(this, R.string.company_result_search_no);
                    }
                } else {
                    reloadNoDataList();///无数据显示
                    T.showShort(MfrmPublicCompanyListController.this, R.string.compnaylist_request_fail);
                }
                break;
            }
            case COMPANY_RESULT_DROPUP: { //上拉加载更多
                if (response.responseCode() == 200) {
                    String result = (String) response.get();
                    // The list can be null after a failed refresh, so it is recreated before
                    // appending.
                    if (companyInfos == null) {
                        companyInfos = new ArrayList<>();
                    }
                    List<CompanyInfo> companyInfosTemp = analyzeCompanyListData(result);
                    // analyzeCompanyListData may already have trimmed a repeated short page from
                    // companyInfos, so appending here leaves no duplicates.
                    if (companyInfosTemp != null) {
                        companyInfos.addAll(companyInfosTemp);
                        mfrmPublicCompanyListView.setCompanyTypeDataList(companyInfos);
                    } else {
                        reloadNoDataList();///无数据显示
                        T.showShort(MfrmPublicCompanyListController.this, R.string.check_inspection_no_more);
                    }
                    // If the list size has not changed since the previous pull-up, nothing new
                    // arrived and the no-more toast is shown.
                    if (lastCountAll == companyInfos.size()) {
                        T.showShort(MfrmPublicCompanyListController.this, R.string.check_inspection_no_more);
                    }
                    lastCountAll = companyInfos.size();
                } else {
                    reloadNoDataList();///无数据显示
                    T.showShort(MfrmPublicCompanyListController.this, R.string.compnaylist_request_fail);
                }
                break;
            }
            default:
                break;
        }
    }

    /*解析筛选条件分组*/
    private List<DropListGroup> decodeCompanyInfoList(JSONArray array) {
        // Builds one DropListGroup per filter, each starting with an "unlimited" option with id
        // "-1", which checkConditions later drops from requests.
        DropListGroup group;
        List<DropListGroup> groups = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                group = null;
                JSONObject object = array.getJSONObject(i);
                // The area filter nests its options one level deeper: the items of every "list"
                // entry are merged into a single group.
                if ("areaId".equals(object.getString("id"))) {
                    JSONArray jsonArray = object.getJSONArray("list");
                    CompanyTypeInfo info;
                    List<CompanyTypeInfo> infos = new ArrayList<>();
                    info = new CompanyTypeInfo(getResources().getString(R.string.unlimited), "-1");
                    infos.add(info);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        // A group object is made on each pass but only the last one is kept, and
                        // it carries all the merged options; with an empty "list" it stays null
                        // and the area filter is omitted.
                        group = new DropListGroup();
                        group.setGroupId(object.getString("id"));
                        group.setName(object.getString("caption"));
                        group.setNameCN(object.getString("caption"));
                        JSONArray objectJSONArray = jsonObject.getJSONArray("items");
                        for (int k = 0; k < objectJSONArray.length(); k++) {
                            JSONObject temp = objectJSONArray.getJSONObject(k);
                            info = new CompanyTypeInfo();
                            info.setCaption(temp.getString("caption"));
                            info.setTypeId(temp.getString("id"));
                            infos.add(info);
                        }
                    }
                    if (group != null) {
                        group.setList(infos);
                        groups.add(group);
                    }
                } else if (!("businessScopeId".equals(object.getString("id")) || "enterpriseScaleId"
                        .equals(object.getString("id")))) {
                    // Groups with id businessScopeId or enterpriseScaleId are skipped; every other
                    // group takes its options straight from "list".
                    group = new DropListGroup();
                    group.setGroupId(object.getString("id"));
                    group.setName(object.getString("caption"));
                    group.setNameCN(object.getString("caption"));
                    JSONArray item = object.getJSONArray("list");
                    CompanyTypeInfo info;
                    List<CompanyTypeInfo> infos = new ArrayList<>();
                    info = new CompanyTypeInfo(getResources().getString(R.string.unlimited), "-1");
                    infos.add(info);
                    for (int m = 0; m < item.length(); m++) {
                        JSONObject temo = item.getJSONObject(m);
                        info = new CompanyTypeInfo();
                        info.setCaption(temo.getString("caption"));
                        info.setTypeId(temo.getString("id"));
                        infos.add(info);
                    }
                    group.setList(infos);
                    groups.add(group);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any malformed group discards all groups, and the caller treats null as a failed
            // request.
            groups = null;
        }
        return groups;
    }

    /*当数据请求变成空的时候reload*/
    private void reloadNoDataList() {
        // Only acts when nothing is listed, so a failed pull-up leaves the rows already shown in
        // place.
        if (companyInfos == null || companyInfos.size() <= 0) {
            mfrmPublicCompanyListView.setNoDataView(true);
            mfrmPublicCompanyListView.setCompanyTypeDataList(companyInfos);
        }
    }

    @Override
    public void onNetChange(int netState) {
        super.onNetChange(netState);
        // Set in onDestroy so that network changes after the screen closes start no requests.
        if (destroyed) return;
        // 网络状态变化后，若筛选条件尚未加载则重新请求
        if ((netState == AppMacro.APP_NETWORK_MOBILE) || (netState == AppMacro.APP_NETWORK_WIFI)) {
            // Only the filter request is retried, and its success also loads the first page.
            if (!boxViewTrue) {
                getSelectConditionList(getCurrentUser());
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // A failed refresh empties the list so reloadNoDataList below shows the empty view; a
        // failed pull-up keeps what was loaded.
        if (what == COMPANY_RESULT) {
            if (companyInfos != null) {
                companyInfos.clear();
            }
        }
        reloadNoDataList();///无数据显示
        // Leaves the filters marked as not loaded so onNetChange can retry, and clears the tab
        // titles.
        if (what == CONDITION_LIST) {
            boxViewTrue = false;
            mfrmPublicCompanyListView.expandTabView.setTitleInfo(null, false);
        }
        Exception exception = response.getException();
        // NetworkError and ConnectException share one message; other exceptions get a message
        // chosen by the request that failed.
        if (exception instanceof NetworkError) {
            T.showShort(MfrmPublicCompanyListController.this, R.string.network_error);
        } else if (exception instanceof SocketTimeoutException) {
            T.showShort(MfrmPublicCompanyListController.this, R.string.network_socket_timeout_error);
        } else if (exception instanceof UnKnownHostError) {
            T.showShort(MfrmPublicCompanyListController.this, R.string.network_unknown_host_error);
        } else if (exception instanceof ConnectException) {
            T.showShort(MfrmPublicCompanyListController.this, R.string.network_error);
        } else {
            switch (what) {
                case CONDITION_LIST: {
                    T.showShort(MfrmPublicCompanyListController.this, R.string.compnaycondition_request_fail);
                    break;
                }
                case COMPANY_RESULT: {
                    T.showShort(MfrmPublicCompanyListController.this, R.string.compnaylist_request_fail);
                    break;
                }
                case COMPANY_RESULT_DROPUP: {
                    T.showShort(MfrmPublicCompanyListController.this, R.string.compnaylist_request_fail);
                    break;
                }
            }
        }
    }

    @Override
    public void onStart(int what) {
        // The central progress bar is shown only for the first load and filter clicks; refresh and
        // pull-up have their own indicator in the refresh layout.
        if (!refreshFlag && !loadMore) {
            mfrmPublicCompanyListView.circleProgressBarView.showProgressBar();
        }
    }

    @Override
    public void onFinish(int what) {
        // Location is resolved after the filter request finishes, whether it succeeded or failed.
        if (what == CONDITION_LIST) {
            getMyLocation();
        }
        // loadMore is cleared here, after the response callback has run, so analyzeCompanyListData
        // still sees it while parsing a pull-up.
        loadMore = false;
        mfrmPublicCompanyListView.endRefreshLayout();
        mfrmPublicCompanyListView.circleProgressBarView.hideProgressBar();
    }

    /**
     * 获取企业列表item点击，跳转企业详情
     *
     * @param position
     */
    @Override
    public void onClickItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("comeFrom", 1);
        // position indexes companyInfos directly, so it must match the rows last passed to the
        // view.
        bundle.putString("companyId", companyInfos.get(position).getId());
        bundle.putString("caption", companyInfos.get(position).getCaption());
        bundle.putSerializable("companyInfo", companyInfos.get(position));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(MfrmPublicCompanyListController.this, MfrmPublicCompanyInfoController.class);
        startActivity(intent);
    }

    /**
     * 界面搜索按钮
     */
    @Override
    public void onClickSearch() {
        Intent intent = new Intent(this, SearchCompanyController.class);
        startActivity(intent);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onBGARefreshLayoutBeginLoadingMore(Map<String, String> data) {
        // loadMore lets analyzeCompanyListData return null on an empty page, and both flags keep
        // the central progress bar hidden.
        refreshFlag = true;
        loadMore = true;
        // currentPage is kept, so this asks for the page after the last full one.
        getCompanyListByPullUp(getCurrentUser(), checkConditions(data));
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(Map<String, String> data) {
        // Starting again at page 1 makes the response replace the whole list.
        refreshFlag = true;
        currentPage = 1;
        getCompanyList(getCurrentUser(), checkConditions(data));
    }

    /**
     * 条目事件获取
     */
    @Override
    public void onClickTypeListItem(Map<String, String> data) {
        refreshFlag = false;
        currentPage = 1;
        getCompanyList(getCurrentUser(), checkConditions(data));

    }

    @Override
    public void onClickBack() {
        finish();
    }

    //检查参数
    private Map<String, String> checkConditions(Map<String, String> data) {
        Map<String, String> realParam = new HashMap<>();
        // Expects a non-null map; null values and the "-1" unlimited choice are removed, so only
        // real filters reach the server.
        for (String key : data.keySet()) {
            if (data.get(key) != null && !data.get(key).equals("-1")) {
                realParam.put(key, data.get(key));
            }
        }
        return realParam;
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marked before cancelling so that network callbacks arriving afterwards are ignored.
        destroyed = true;
        // Cancels every request that was tagged with cancelObject.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }

    @Override
    public void MainNotifyFun(int what, int param1, String message, int param2, Object data) {

    }
}
