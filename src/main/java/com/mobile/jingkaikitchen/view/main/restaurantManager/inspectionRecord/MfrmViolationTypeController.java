/*
 * Screen for picking several violation types. On creation it sets a transparent status bar with
 * dark icons, binds the MfrmViolationTypeView, and requests the full type list from the user's
 * server; the response is parsed into ViolationType items, each pre-selected when its id appears
 * in the list passed in under "list". The view reports cancel or sure, and sure returns the chosen
 * types to the caller as the activity result under the same "list" key. Requests carry a cancel
 * sign so they are dropped when the screen is destroyed.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.macro.AppURL;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.User;
import com.mobile.jingkaikitchen.vo.ViolationType;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违规类型多选: 从服务器取全部违规类型, 调用方传入的已选类型预先选中, 确定后以 "list" 返回所选类型
 */
public class MfrmViolationTypeController extends BaseController implements MfrmViolationTypeView.MfrmViolationTypeViewDelegate, OnResponseListener {

    private MfrmViolationTypeView violationTypeView;
    private List<ViolationType> selectedTypes; //调用方已选的违规类型, 可为null
    /**
     * Tag shared by every request this screen sends, so onDestroy can cancel them together.
     */
    private Object cancelObject = new Object();
    /**
     * Request id handed to the network queue and given back to the response callbacks.
     */
    private static final int GET_VIOLATION_TYPE = 1;

    @Override
    protected void getBundleData() {
        // Extras are absent when the screen opens without a preselection, which leaves
        // selectedTypes null and nothing pre-selected.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The stored value is cast unchecked; its entries are later compared only by violation
            // id.
            selectedTypes = (List<ViolationType>) bundle.getSerializable("list");
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lets the content draw under the status bar, which is then made transparent with dark
            // icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        // The view has to be found after setContentView and given its delegate before the request
        // starts, because the response callbacks use it.
        setContentView(R.layout.activity_violation_type_controller);
        violationTypeView = (MfrmViolationTypeView) findViewById(R.id.violation_type_view);
        violationTypeView.setDelegate(this);
        getViolationTypes();
    }

    private void getViolationTypes() {
        User user = LoginUtils.getUserInfo(this);
        // Without a logged-in user no request is sent, so the list stays empty.
        if (user == null) {
            L.e("user == null");
            return;
        }
        // The address is built from the user's stored server ip and port plus the service and list
        // paths.
        String url = "http://" + user.getServerIp() + ":" + user.getServerPort() + AppURL.WEB_SERVICE_NETVIDEO + AppURL.GET_VIOLATION_LIST_INFO_URL;
        Request<String> request = new StringRequest(url);
        request.setCancelSign(cancelObject);
        // Results come back through this activity's OnResponseListener methods under
        // GET_VIOLATION_TYPE.
        NetWorkServer.getInstance().add(GET_VIOLATION_TYPE, request, this);
    }

    @Override
    public void MainNotifyFun(int iOption, int xStart, String sMessage, int param1, Object param) {

    }

    @Override
    public void MessageNotify(int flag, String responseStr, int subType, int ErrorCode) {

    }

    @Override
    public void onClickCancel() {
        finish();
    }

    @Override
    public void onClickSure(List<ViolationType> types) {
        // The result uses the same "list" key the screen reads on entry, so a caller can pass it
        // back to reopen with the same selection.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) types);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onStart(int what) {
        // The spinner is shown when the request starts and hidden in onFinish, whatever the
        // outcome.
        violationTypeView.circleProgressBarView.showProgressBar();
    }

    @Override
    public void onSucceed(int what, Response response) {
        // A status other than 200 is treated as a failure without parsing the body.
        if (response.responseCode() != 200) {
            T.showShort(this, R.string.get_data_error);
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject((String) response.get());
            // optInt defaults to -1, so a body with no ret field also counts as an error; only ret
            // 0 is accepted.
            if (jsonResult.optInt("ret", -1) != 0) {
                T.showShort(this, R.string.get_data_error);
                return;
            }
            // getJSONArray throws when content is missing or not an array, which the catch below
            // turns into the error message.
            JSONArray content = jsonResult.getJSONArray("content");
            List<ViolationType> violationTypes = new ArrayList<>();
            for (int i = 0; i < content.length(); i++) {
                JSONObject object = content.getJSONObject(i);
                ViolationType violationType = new ViolationType();
                // optString gives an empty string for a missing id or caption instead of throwing.
                violationType.setViolationId(object.optString("id"));
                violationType.setDescription(object.optString("caption"));
                // Pre-selection is decided item by item against the caller's list.
                violationType.setSelected(isSelected(violationType.getViolationId()));
                violationTypes.add(violationType);
            }
            // The view receives the complete new list at once.
            violationTypeView.reloadData(violationTypes);
        } catch (JSONException e) {
            e.printStackTrace();
            T.showShort(this, R.string.get_data_error);
        }
    }

    /**
     * 该类型是否在调用方传入的已选类型中
     */
    private boolean isSelected(String violationId) {
        // With no list from the caller nothing is pre-selected; otherwise this is a linear search,
        // so n server types against m caller types cost up to n times m comparisons.
        if (selectedTypes != null) {
            for (ViolationType type : selectedTypes) {
                // violationId comes from optString and is therefore non-null, so equals is called
                // on it rather than on the caller's id.
                if (violationId.equals(type.getViolationId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onFailed(int what, Response response) {
        // A network-level failure shows the same message as a rejected response.
        T.showShort(this, R.string.get_data_error);
    }

    @Override
    public void onFinish(int what) {
        violationTypeView.circleProgressBarView.hideProgressBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight so its callbacks no longer reach this screen's
        // views.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }
}
