/*
 * Screen that loads an enterprise's daily records from the server and shows them in three
 * categories, typed 0, 1 and 2. Each category has its own list. DailyInfoView reads the lists and
 * reports taps back through the delegate methods. Adding, opening and editing a record go through
 * DailyInfoDetailController, and its result is applied to the matching list in onActivityResult. A
 * long press confirms a deletion, sends it to the server, and removes the record locally only
 * after the server reports success. Every request shows the progress bar in onStart and hides it
 * in onFinish.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.dailyManager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.CommomDialog;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.DailyInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyInfoController extends BaseController implements OnResponseListener, DailyInfoView.DailyInfoViewDelegate {
    private String companyId;
    private User user;
    private DailyInfoView dailyInfoView;
    /**
     * Every request from this screen carries this one cancel sign, so all of them can be cancelled
     * together.
     */
    private Object cancelObject = new Object();
    /**
     * The "what" codes tell apart the responses arriving in onSucceed and onFailed. Codes 3, 4 and
     * 5 are compared with the detail screen's result code instead.
     */
    private final int GET_DAILY_INFO = 1;
    private final static int DELETE_DAILY_INFO_NOHTTP = 2;
    private final static int DELETE_DAILY_INFO = 3;
    private final static int ADD_DAILY_INFO = 4;
    private final static int MOTIFY_DAILY_INFO = 5;
    /**
     * One list per category type: 0, 1 and 2. getDailyinfo returns them by type.
     */
    private List<DailyInfo> agriculturalList;
    private List<DailyInfo> dailyDisinfectionList;
    private List<DailyInfo> dailyFoodSampleList;
    /**
     * deleteType and deleteDailyInfo hold the one pending deletion between the dialog confirm and
     * the server's answer.
     */
    private int deleteType;
    private DailyInfo deleteDailyInfo;

    @Override
    protected void getBundleData() {
        // Without extras, nothing is loaded and the three lists stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            companyId = bundle.getString("companyId");
            user = LoginUtils.getUserInfo(this);
            getDailyInfoList();
            if (agriculturalList == null) {
                agriculturalList = new ArrayList<>();
            }
            if (dailyDisinfectionList == null) {
                dailyDisinfectionList = new ArrayList<>();
            }
            if (dailyFoodSampleList == null) {
                dailyFoodSampleList = new ArrayList<>();
            }
        }
    }

    /**
     * Posts the record id to the server's delete endpoint. The result is handled in onSucceed
     * under DELETE_DAILY_INFO_NOHTTP.
     */
    private void deleteInfo(String id) {

        String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/enterprise/deleteDailyInfo";
        final NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL);
        request.setCancelSign(cancelObject);
        request.add("id", id);
        netWork.add(DELETE_DAILY_INFO_NOHTTP, request, this);
    }

    /**
     * Builds the query URL from the logged-in user's server IP and port. Nothing is sent when no
     * user is stored.
     */
    private void getDailyInfoList() {
        if (user != null) {
            String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/enterprise/queryDailyInfo";
            final NetWorkServer netWork = NetWorkServer.getInstance();
            Request<String> request = new StringRequest(loginURL);
            request.setCancelSign(cancelObject);
            // A user with role type 2 queries its own company id. Other roles query the companyId
            // passed in the intent extras.
            if (user.getRoleType() == 2) {
                request.add("enterpriseId", user.getConpanyId());
            } else {
                request.add("enterpriseId", companyId);
            }
            netWork.add(GET_DAILY_INFO, request, this);
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // requestFeature must come before setContentView, which is why the window is set up first.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏颜色
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_daily_info_controller);
        dailyInfoView = (DailyInfoView) findViewById(R.id.activity_daily_info_view);
        dailyInfoView.setDelegate(this);
        user = LoginUtils.getUserInfo(this);
        setVeiwByUser();

    }

    /**
     * Passes the role type on so the view can adjust to the user. Nothing changes when no user is
     * stored.
     */
    private void setVeiwByUser() {
        if (user != null) {
            dailyInfoView.setVeiwByUser(user.getRoleType());
        }
    }


    @Override
    public void onStart(int what) {
        dailyInfoView.circleProgressBarView.showProgressBar();
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Any HTTP code other than 200 shows the generic error toast, whatever the request was.
        if (response.responseCode() == 200) {
            if (what == GET_DAILY_INFO) {
                String result = (String) response.get();
                checkupdate(result);
            } else if (what == DELETE_DAILY_INFO_NOHTTP) {
                String result = (String) response.get();
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        // The server's "ret" is sent as a string. 0 means success, and a missing
                        // or empty "ret" leaves the lists and the view as they were.
                        if (jsonResult.has("ret") && jsonResult.getString("ret") != null && !"".equals(jsonResult.getString("ret"))) {
                            int ret = Integer.parseInt(jsonResult.getString("ret"));
                            if (ret == 0) {
                                // The list is chosen by the type saved when the delete was
                                // confirmed. The view is refreshed only if an entry with the same
                                // id was actually removed.
                                if(deleteType == 0){
                                    if(deleteItem(agriculturalList,deleteDailyInfo)){
                                        dailyInfoView.updateListView(deleteType,agriculturalList);
                                    }
                                }else if(deleteType == 1){
                                    if(deleteItem(dailyDisinfectionList,deleteDailyInfo)){
                                        dailyInfoView.updateListView(deleteType,dailyDisinfectionList);
                                    }
                                }else if(deleteType == 2){
                                    if(deleteItem(dailyFoodSampleList,deleteDailyInfo)){
                                        dailyInfoView.updateListView(deleteType,dailyFoodSampleList);
                                    }
                                }
                            } else {
                                T.showShort(this, R.string.delete_error);
                            }

                        }
                    } catch (Exception e) {
                        T.showShort(this, R.string.delete_error);

                    }
                } else {
                    L.e("result == null");
                }
            }
        } else {
            T.showShort(this, R.string.get_data_error);
        }
    }
    /**
     * Parses the query response and sorts each item of the "content" array into the list for its
     * "dailyInfoType". Items keep being appended to the existing lists, so a second call would add
     * them again.
     */
    private void checkupdate(String result){
        if (result != null && !"".equals(result)) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                if (jsonResult.has("ret") && jsonResult.getString("ret") != null && !"".equals(jsonResult.getString("ret"))) {
                    int ret = Integer.parseInt(jsonResult.getString("ret"));
                    if (ret == 0) {
                        JSONArray jsonArray = jsonResult.getJSONArray("content");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            DailyInfo dailyInfo = new DailyInfo();
                            String id = null;
                            String url = null;
                            String name = null;
                            // -1 marks fields missing from the JSON. A missing type sends the item
                            // to the skip below.
                            int checkPass = -1;
                            int type = -1;
                            if (jsonObject.has("id")) {
                                id = jsonObject.optString("id");
                            }
                            if (jsonObject.has("isQualified")) {
                                checkPass = jsonObject.optInt("isQualified");
                            }
                            if (jsonObject.has("imageUrl")) {
                                url = jsonObject.optString("imageUrl");
                            }
                            if (jsonObject.has("name")) {
                                name = jsonObject.optString("name");
                            }
                            if (jsonObject.has("dailyInfoType")) {
                                type = jsonObject.optInt("dailyInfoType");
                            }
                            // Items without a name, an image URL or a type are dropped. An item
                            // with name "x", a URL and type 1 is kept in the type 1 list.
                            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url) || TextUtils.isEmpty(url) || type == -1) {
                                continue;
                            }
                            dailyInfo.setId(id);
                            dailyInfo.setUrl(url);
                            dailyInfo.setName(name);
                            dailyInfo.setCheckType(checkPass);
                            // Only type 0 shows the agricultural list and refreshes the view, and
                            // it does so after each item added. Types 1 and 2 are only stored
                            // here.
                            if (type == 0) {
                                agriculturalList.add(dailyInfo);
                                dailyInfoView.showAgriculturalList();
                                dailyInfoView.updateListView(type, agriculturalList);
                            } else if (type == 1) {
                                dailyDisinfectionList.add(dailyInfo);
                            } else if (type == 2) {
                                dailyFoodSampleList.add(dailyInfo);
                            }
                        }
                    } else {
                        T.showShort(this, R.string.get_data_error);
                    }
                }
            } catch (JSONException e) {
                T.showShort(this, R.string.get_data_error);
                e.printStackTrace();
            }
        } else {
            L.e("result == null");
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // Both request kinds show the same data error toast. Other codes are ignored.
        if (what == DELETE_DAILY_INFO_NOHTTP) {
            T.showShort(this, R.string.get_data_error);
        } else if (what == GET_DAILY_INFO) {
            T.showShort(this, R.string.get_data_error);
        }

    }

    @Override
    public void onFinish(int what) {
        dailyInfoView.circleProgressBarView.hideProgressBar();
    }

    @Override
    public void MainNotifyFun(int msg_type, int eventType, String message, int paramType, Object paramObj) {

    }

    @Override
    public void MessageNotify(int MessageType, String theards, int StartAdress, int length) {

    }

    @Override
    public void onClickAddDailyInfo(int type) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("dataType", type);
        intent.putExtras(bundle);
        intent.setClass(this, DailyInfoDetailController.class);
        startActivityForResult(intent, ADD_DAILY_INFO);

    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public List<DailyInfo> getDailyinfo(int type) {
        // Any type other than 0, 1 or 2 returns null.
        if (type == 0) {
            return agriculturalList;
        } else if (type == 1) {
            return dailyDisinfectionList;
        } else if (type == 2) {
            return dailyFoodSampleList;
        }
        return null;
    }

    @Override
    public void onItmeClick(int dailyType,DailyInfo dailyInfo) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("dataType", dailyType);
        bundle.putSerializable("dailyInfo", dailyInfo);
        intent.putExtras(bundle);
        intent.setClass(this, DailyInfoDetailController.class);
        startActivityForResult(intent, ADD_DAILY_INFO);

    }

    /**
     * Removes the first entry whose non-empty id equals the given record's id, and returns whether
     * one was removed. Entries with a null or empty id never match. For ids [a, b] and a target
     * with id b, b is removed and true is returned. The parameter name is used for any of the
     * three lists.
     */
    private boolean deleteItem(List<DailyInfo> agriculturalList, DailyInfo dailyInfo){
        boolean ret = false;
        if(agriculturalList == null || dailyInfo == null || agriculturalList.size() == 0 ){
            return ret;
        }
        Iterator iterator = agriculturalList.iterator();
        while(iterator.hasNext()){
            DailyInfo next = (DailyInfo) iterator.next();
            if(next.getId() != null && !"".equals(next.getId())){
                if(next.getId().equals(dailyInfo.getId())){
                    iterator.remove();
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
    /**
     * Finds the first entry with the same non-empty id and copies the name, URL and check type
     * into it in place. The id and the entry's position stay the same. Returns false when nothing
     * matches.
     */
    private boolean motifyItem(List<DailyInfo> agriculturalList, DailyInfo dailyInfo){
        boolean ret = false;
        if(agriculturalList == null || dailyInfo == null || agriculturalList.size() == 0 ){
            return ret;
        }
        Iterator iterator = agriculturalList.iterator();
        while(iterator.hasNext()){
            DailyInfo next = (DailyInfo) iterator.next();
            if(next.getId() != null && !"".equals(next.getId())){
                if(next.getId().equals(dailyInfo.getId())){
                    next.setName(dailyInfo.getName());
                    next.setUrl(dailyInfo.getUrl());
                    next.setCheckType(dailyInfo.getCheckType());
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    public void onItmeLongClick(final int dailyType, final DailyInfo dailyInfo) {
        // The dialog is shown before its title and listener are set. The deletion starts only from
        // the listener's onClick.
        CommomDialog dialog = new CommomDialog(this, R.style.dialog);
        dialog.show();
        dialog.setTitle(getResources().getString(R.string.delete_or_not));
        dialog.setListener(new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog) {
                // The record and type are saved first so the success branch in onSucceed knows
                // which list to remove from.
                deleteDailyInfo = dailyInfo;
                deleteType = dailyType;
                deleteInfo(dailyInfo.getId());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, extras or a serialized record changes nothing, for example when
        // the detail screen is left without saving.
        if(data == null){
            return;
        }
        Bundle bundle = data.getExtras();
        if(bundle == null){
            return;
        }
        // The detail screen returns the type under "dailyInfoType", while it is sent there as
        // "dataType". A missing key reads as 0.
        int dailyType = bundle.getInt("dailyInfoType");
        Serializable dailyInfo1 = bundle.getSerializable("dailyInfo");
        if(dailyInfo1 == null){
            return;
        }
        DailyInfo dailyInfo = (DailyInfo) dailyInfo1;

        // The result code picks the action. 3 removes the record by id, 4 appends it to the list
        // of its type, and 5 updates the entry with the same id. Any other code, and any type
        // outside 0 to 2, leaves the lists unchanged.
        switch (resultCode){
            case DELETE_DAILY_INFO:
                if(dailyType == 0){
                    if(deleteItem(agriculturalList,dailyInfo)){
                        dailyInfoView.updateListView(dailyType,agriculturalList);
                    }
                }else if(dailyType == 1){
                    if(deleteItem(dailyDisinfectionList,dailyInfo)){
                        dailyInfoView.updateListView(dailyType,dailyDisinfectionList);
                    }
                }else if(dailyType == 2){
                    if(deleteItem(dailyFoodSampleList,dailyInfo)){
                        dailyInfoView.updateListView(dailyType,dailyFoodSampleList);
                    }
                }
                break;
            case ADD_DAILY_INFO:
                if(dailyType == 0){
                    // Adding does not check ids, so the same record returned twice appears twice.
                    agriculturalList.add(dailyInfo);
                    dailyInfoView.updateListView(dailyType,agriculturalList);
                }else if(dailyType == 1){
                    dailyDisinfectionList.add(dailyInfo);
                    dailyInfoView.updateListView(dailyType,dailyDisinfectionList);
                }else if(dailyType == 2){
                    dailyFoodSampleList.add(dailyInfo);
                    dailyInfoView.updateListView(dailyType,dailyFoodSampleList);
                }
                break;
            case MOTIFY_DAILY_INFO:
                if(dailyType == 0){
                    if(motifyItem(agriculturalList,dailyInfo)){
                        dailyInfoView.updateListView(dailyType,agriculturalList);
                    }
                }else if(dailyType == 1){
                    if(motifyItem(dailyDisinfectionList,dailyInfo)){
                        dailyInfoView.updateListView(dailyType,dailyDisinfectionList);
                    }
                }else if(dailyType == 2){
                    if(motifyItem(dailyFoodSampleList,dailyInfo)){
                        dailyInfoView.updateListView(dailyType,dailyFoodSampleList);
                    }
                }
                break;
            default:

                break;

        }


    }
}
