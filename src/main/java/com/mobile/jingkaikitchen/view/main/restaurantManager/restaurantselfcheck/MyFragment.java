/*
 * Shows one self-check record passed in through the fragment arguments and uploads its results.
 * The record's last and next check dates go into text views, and its groups of check items go into
 * an expandable list. All of this is bound once, by lazyLoad, when the view exists and the
 * fragment is visible. Pressing the upload text builds a JSON array of item results by hand and
 * posts it through NetWorkServer with this fragment as the listener. The response callbacks show
 * and hide the progress bar and show toasts. A success finishes the host activity, and first
 * broadcasts a refresh when the "from" argument is 1.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.restaurantselfcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.base.MyApplication;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.alarm.PublicBaseFragment;
import com.mobile.jingkaikitchen.vo.CompanyChildCheckSelf;
import com.mobile.jingkaikitchen.vo.CompanyGroupCheckSelfInfo;
import com.mobile.jingkaikitchen.vo.CompanySelfCheckInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自检信息界面的fragment  主要是上传自检信息  分类数据
 */

public class MyFragment extends PublicBaseFragment implements OnResponseListener, View.OnClickListener {

    /**
     * The what code given to netWork.add for the upload. The callbacks receive it but do not
     * branch on it.
     */
    private static final int UPDATA_INFO = 2;
    private CircleProgressBarView circleProgressBarView;
    private ExpandableListView expandableListView;
    private RestaruationCheckAdapter restaruationCheckAdapter;
    /**
     * Used as the cancel sign on every upload request, so that onDestroy can cancel them all with
     * one call.
     */
    private Object cancelObject = new Object();//取消网络请求的
    private View view;
    private User user;
    private TextView uploadTxt, lastCheckDateTxt,nextCheckDataTxt;
    private CompanySelfCheckInfo companySelfCheckInfo;
    /**
     * Set only after the views are found and listeners are attached, so lazyLoad never touches a
     * view that does not exist yet.
     */
    private boolean isPrepared;
    /**
     * Set after the first binding, so later visibility changes do not rebind the record or rebuild
     * the adapter.
     */
    private boolean mHasLoadedOnce;
    private TextView noDataTxt ;



    /**
     * Stores the record under "tag" and the source screen under "from". lazyLoad reads "tag", and
     * onSucceed reads "from", where the value 1 triggers the refresh broadcast.
     */
    public static MyFragment newInstance(CompanySelfCheckInfo tag, int from) {
        MyFragment myFragment = new MyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", tag);
        bundle.putInt("from", from);
        myFragment.setArguments(bundle);

        return myFragment;
    }

    /**
     * lazyLoad overwrites this field from the arguments on first load, so a value set here before
     * then is replaced.
     */
    public void setCompanyCheckInfo(CompanySelfCheckInfo companySelfCheckInfo) {
        this.companySelfCheckInfo = companySelfCheckInfo;
    }


    @Override
    protected View onCreateViewFunc(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Order matters here: the views and listeners must exist before isPrepared is set, and the
        // user must be loaded before lazyLoad so that uploadInfo can build its URL.
        view = layoutInflater.inflate(R.layout.restaurant_tab_fragment, null);
        initView();
        addListener();
        isPrepared = true;
        user = LoginUtils.getUserInfo(getContext());
        lazyLoad();
        return view;
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void lazyLoad() {
        // Binds only when the view is created, the fragment is visible, and nothing has been bound
        // yet. Otherwise this returns without doing anything.
        if (!isPrepared || !isVisible || mHasLoadedOnce)
            return;

        companySelfCheckInfo = (CompanySelfCheckInfo) getArguments().getSerializable("tag");
        // TextUtils.isEmpty covers both null and "", so a record with no modify time shows the
        // shared "none" string instead.
        if (TextUtils.isEmpty(companySelfCheckInfo.getModifyTime())) {
            lastCheckDateTxt.setText(R.string.retaurant_manager_company_info_no);
        } else {
            lastCheckDateTxt.setText(companySelfCheckInfo.getModifyTime());
        }
        if (TextUtils.isEmpty(companySelfCheckInfo.getNextModifyTime())) {
            nextCheckDataTxt.setText(R.string.retaurant_manager_company_info_no);
        } else {
            nextCheckDataTxt.setText(companySelfCheckInfo.getNextModifyTime());
        }

        setGridviewAdapter(companySelfCheckInfo.getCompanyGroupCheckSelfInfos());
        mHasLoadedOnce = true;

    }

    private void initView() {
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.circleProgressBarView);
        expandableListView = (ExpandableListView) view.findViewById(R.id.restaurant_expandlistview);
        uploadTxt = (TextView) view.findViewById(R.id.txt_update_checkinfo);
        lastCheckDateTxt = (TextView)view.findViewById(R.id.txt_last_check_date);
        noDataTxt = (TextView) view.findViewById(R.id.txt_nodata);
        nextCheckDataTxt = (TextView) view.findViewById(R.id.txt_next_check_date);
    }

    /**
     * 把数据全部上传到服务器
     */
    public void uploadInfo() {

        // With no logged-in user or no record, the click does nothing and shows no message.
        if (user != null && companySelfCheckInfo != null) {
            String url = "http://" + user.getServerIp() + ":" + user.getServerPort()
                    + "/NetVideo/rest/checkTypeConfig/modifyCheckHistory";
            NetWorkServer netWork = NetWorkServer.getInstance();
            Request<String> request = new StringRequest(url);
            request.setCancelSign(cancelObject);

            // A record with zero groups sends nothing and shows the get_check_list_null toast
            // instead.
            int groupSize = companySelfCheckInfo.getCompanyGroupCheckSelfInfos().size();
            int childSize = 0;
            CompanyChildCheckSelf companyChildCheckSelf;
            String checkSelfListStr = "";
            if (groupSize != 0) {
                List<CompanyChildCheckSelf> checkSelfList = new ArrayList<>();
                // The flat list starts with an id-only entry for the record's parent, then adds
                // each group's parent id followed by that group's items. For example, parent P
                // with groups G1(a, b) and G2(c) gives P, G1, a, b, G2, c. The id-only entries
                // carry whatever tag a new CompanyChildCheckSelf holds.
                CompanyChildCheckSelf companyParentChildCheckSelf = new CompanyChildCheckSelf();
                companyParentChildCheckSelf.setId(companySelfCheckInfo.getParentId());
                checkSelfList.add(companyParentChildCheckSelf);
                for (int i = 0; i < groupSize; i++) {
                    childSize = companySelfCheckInfo.getCompanyGroupCheckSelfInfos().get(i).getList().size();
                    CompanyChildCheckSelf companyGroupChildCheckSelf = new CompanyChildCheckSelf();
                    companyGroupChildCheckSelf.setId(companySelfCheckInfo.getCompanyGroupCheckSelfInfos().get(i).getParentId());
                    checkSelfList.add(companyGroupChildCheckSelf);
                    for (int j = 0; j < childSize; j++) {
                        // 3 表示该项还未检查
                        if (companySelfCheckInfo.getCompanyGroupCheckSelfInfos().get(i).getList().get(j).getQualifedTag() == 3) {
                            T.showShort(context, R.string.please_finish_check);
                            return;
                        }
                        companyChildCheckSelf = companySelfCheckInfo.getCompanyGroupCheckSelfInfos().get(i).getList().get(j);
                        checkSelfList.add(companyChildCheckSelf);
                    }
                }
                checkSelfListStr = "";
                if (checkSelfList.size() == 0) {
                    checkSelfListStr = "[]";
                }

                // Joins the entries into a JSON array by hand, writing checkTypeId as a quoted
                // string and qualifyValue as a bare number. With three entries: k=0 gives "[s0,",
                // k=1 adds "s1,", and k=2 adds "s2]". With one entry, k=0 writes "[s0", then
                // clears str, so the last step adds only "]".
                for (int k = 0; k < checkSelfList.size(); k++) {
                    String str = "{\"checkTypeId\":" + "\"" + checkSelfList.get(k).getId() + "\"" + "," + "\"qualifyValue\":"
                            + checkSelfList.get(k).getQualifedTag() + "}";
                    if (k == 0) {//第一个加[
                        checkSelfListStr += "[" + str;
                        str = "";
                    }
                    if (k < checkSelfList.size() - 1) {//中间的加拼接
                        checkSelfListStr += str + ",";
                        str = "";
                    }
                    if (k == checkSelfList.size() - 1) {//最后一个加]
                        checkSelfListStr += str + "]";
                    }
                }
                // The server receives the user's enterprise id, the JSON array string, and the
                // record's parent id as separate form values.
                request.add("InterpriseId", user.getConpanyId());
                request.add("checkQualifies", checkSelfListStr);
                request.add("parentCheckTypeId", companySelfCheckInfo.getParentId());
                // Queues the request with this fragment as listener. onStart and onFinish drive
                // the progress bar, and onSucceed or onFailed handle the outcome.
                netWork.add(UPDATA_INFO, request, this);
            } else {
                T.showShort(context, R.string.get_check_list_null);
            }

        }
    }


    /**
     * A null list is logged and ignored. An empty list shows the no-data text. The first call
     * creates the adapter with the application context, and later calls hand the new list to
     * updateList on the existing adapter.
     */
    public void setGridviewAdapter(List<CompanyGroupCheckSelfInfo> companyGroupCheckSelfInfos) {

        if (companyGroupCheckSelfInfos == null || companyGroupCheckSelfInfos.size() < 0) {
            L.e("publics == null || publics.size() < 0");
            return;
        }

        setNoDataTxt(companyGroupCheckSelfInfos.size()) ;

        if (restaruationCheckAdapter == null) {
            //第一次请求数据
            restaruationCheckAdapter = new RestaruationCheckAdapter(MyApplication.getInstance()
                    .getApplicationContext(), companyGroupCheckSelfInfos);
            expandableListView.setAdapter(restaruationCheckAdapter);
            restaruationCheckAdapter.notifyDataSetChanged();

        } else {
            //更新数据
            restaruationCheckAdapter.updateList(companyGroupCheckSelfInfos);
            restaruationCheckAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the no-data text only when the group count is zero.
     */
    private void setNoDataTxt(int size) {
        if(size >0){
            noDataTxt.setVisibility(View.GONE);
        }else {
            noDataTxt.setVisibility(View.VISIBLE);
        }
    }

    private void addListener() {
        uploadTxt.setOnClickListener(this);
        // Makes the list an accordion: expanding one group collapses every other group, so at most
        // one is open at a time.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //展开一个分组时折叠其他分组
                int count = expandableListView.getExpandableListAdapter().getGroupCount();
                for (int j = 0; j < count; j++) {
                    if (j != groupPosition) {
                        expandableListView.collapseGroup(j);
                    }
                }

            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Cancels any queued or running upload that carries this fragment's sign before the
        // fragment is torn down.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
        super.onDestroy();
    }

    @Override
    public void onStart(int what) {
        circleProgressBarView.showProgressBar();
    }

    @Override
    public void onSucceed(int what, Response response) {
        // A response the library marks as unsuccessful shows the generic upload-failed toast and
        // skips parsing.
        if (!response.isSucceed()) {
            T.showShort(getContext(), R.string.inspection_upload_failed);
            return;
        }
        try {

            // optInt returns 0 when "ret" is missing or not a number, so a body without "ret" is
            // treated the same as ret 0, which counts as success.
            JSONObject jsonObject = new JSONObject(response.get().toString());
            int n = jsonObject.optInt("ret");
            if (n == 0) {

                T.showShort(getContext(), R.string.upload_self_inspection_success);
                // When "from" is 1, a local broadcast with isNeedRefresh=true is sent and the same
                // intent becomes the activity result with RESULT_OK. In every success case the
                // host activity then finishes.
                int intValue = getArguments().getInt("from");
                if(intValue ==1){
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
                    Intent intent = new Intent("com.mobile.jingkaikitchen.view.alarm");
                    //设置广播传递的值
                    intent.putExtra("isNeedRefresh", true);
                    //发送广播
                    localBroadcastManager.sendBroadcast(intent);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                }
                getActivity().finish();
            } else {
                // A nonzero ret leaves the activity open, so the user can retry.
                T.showShort(getContext(), R.string.upload_self_inspection_failed);
            }
        } catch (JSONException e) {
            // A body that is not valid JSON shows the same failure toast as a nonzero ret.
            T.showShort(getContext(), R.string.upload_self_inspection_failed);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // Maps the library's exception type to a specific network message. Any other exception
        // falls back to the generic upload-failed text.
        Exception exception = response.getException();
        if (exception instanceof NetworkError) {
            T.showShort(getContext(), R.string.network_error);
        } else if (exception instanceof UnKnownHostError) {
            T.showShort(getContext(), R.string.network_unknown_host_error);
        } else if (exception instanceof SocketTimeoutException) {
            T.showShort(getContext(), R.string.network_socket_timeout_error);
        } else {
            T.showShort(getContext(), R.string.inspection_upload_failed);
        }
    }

    @Override
    public void onFinish(int what) {
        circleProgressBarView.hideProgressBar();
    }


    @Override
    public void onClick(View v) {
        // Only the upload text view is wired to this listener. Any other id is ignored.
        switch (v.getId()) {
            case R.id.txt_update_checkinfo:
                //上传数据
                uploadInfo();

                break;
            default:
                break;
        }
    }

}
