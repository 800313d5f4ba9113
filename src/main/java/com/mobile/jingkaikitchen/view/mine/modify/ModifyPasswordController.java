/*
 * Drives the change-password screen. onCreateFunc sets up the status bar on KitKat and later,
 * links ModifyPasswordView to this delegate and loads the stored user. When the view hands over
 * passwords that passed its checks, modifyPassword posts the user id, old password and new
 * password to the user's server through NetWorkServer. The response callbacks toggle the view's
 * spinner, and a ret of 0 saves the new password into the stored user and closes the screen.
 * onDestroy cancels requests still pending under the cancel sign.
 */
package com.mobile.jingkaikitchen.view.mine.modify;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordController extends BaseController implements ModifyPasswordView.ModifyPasswordViewDelegate, OnResponseListener {
    /**********************变量至**************************/
    private static final int MODIFY_PASSWORD = 10;              // 修改密码
    /**
     * Kept from send until reply, because checkModifyResult stores it into the user only after the
     * server answers with ret 0.
     */
    private String newPassword;                                 // 新密码
    private User user;                                          // 用户信息
    /**
     * Every request from this screen is tagged with this object so onDestroy can cancel them all
     * in one call.
     */
    private Object cancelObject = new Object();                 // NOHTTP请求取消标记
    /***********************View******************************/
    private ModifyPasswordView modifyPasswordView;
    @Override
    protected void getBundleData() {

    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(ModifyPasswordController.this,
                    Color.TRANSPARENT);
            // 设置状态栏底色颜色是亮色，icon显示黑色
            StatusBarUtil.StatusBarLightMode(ModifyPasswordController.this);
        }

        setContentView(R.layout.activity_modify_password_controller);
        modifyPasswordView = (ModifyPasswordView) findViewById(R.id.activitiy_modify_password_view);
        modifyPasswordView.setDelegate(this);
        // If LoginUtils returns no user, modifyPassword later sends nothing.
        getUserInfo();
    }

    /**
     * 获取用户数据
     */
    private void getUserInfo() {
        // 当前用户信息
        user = LoginUtils.getUserInfo(this);
    }
    @Override
    public void onClickBack() {
        if (modifyPasswordView != null) {
            modifyPasswordView.closeSoftKeyBoard();
        }
        this.finish();
    }

    @Override
    public void onClickUpdatePassword(String curPassword, String newPassword) {
        modifyPassword(curPassword,newPassword);
    }

    /**
     * 修改密码
     * @param curPassword
     * @param newPassword
     */
    private void modifyPassword(String curPassword, String newPassword) {
        // With no user nothing is sent and onStart never fires, so the tap has no visible effect.
        if (user != null) {
            this.newPassword = newPassword;
            String modifyPasswordURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/user/modifyPassword";
            NetWorkServer netWork = NetWorkServer.getInstance();
            Request<String> request = new StringRequest(modifyPasswordURL);
            request.setCancelSign(cancelObject);
            request.add("userId", user.getUserID()); // 用户名
            request.add("oldPassword", curPassword);
            request.add("newPassword", newPassword);
            netWork.add(MODIFY_PASSWORD, request, this);
        }
    }
    @Override
    public void onStart(int what) {
        // onStart and onFinish bracket each request, so the spinner stays visible until the
        // request ends, whether it succeeds or fails.
        modifyPasswordView.isShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        try {
            // Any code other than 200 counts as failure. Exceptions from the cast or from
            // checkModifyResult land in the catch below.
            if (response.responseCode() == 200) {
                if (what == MODIFY_PASSWORD) {
                    String result = (String) response.get();// 修改密码
                    checkModifyResult(result);

                }
            } else {
                T.showShort(ModifyPasswordController.this, R.string.modify_uer_pwd_failed);
            }
        } catch (Exception e) {
            T.showShort(ModifyPasswordController.this, R.string.modify_uer_pwd_failed);
        }
    }

    /**
     * 检查返回结果
     * @param result
     */
    private void checkModifyResult(String result) {
        // The body must be JSON with a ret field. A ret of "0" saves the password and closes the
        // screen, and any other number reports failure. A body without ret, or with an empty ret,
        // returns with no message and leaves the screen open.
        if (result == null || "".equals(result)) {
            T.showShort(ModifyPasswordController.this, R.string.modify_uer_pwd_failed);
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            if (jsonResult.has("ret")) {
                if (jsonResult.getString("ret") == null || "".equals(jsonResult.getString("ret"))) {
                    return;
                }
                // A non-numeric ret such as "ok" throws NumberFormatException, which the
                // JSONException catch here does not handle, so it falls to the catch in onSucceed.
                int ret = Integer.parseInt(jsonResult.getString("ret"));
                if (ret == 0) {
                    // Writes the new password into the user and saves it through LoginUtils before
                    // the success message and finish.
                    user.setPassword(newPassword);
                    LoginUtils.saveUserInfo(ModifyPasswordController.this, user);
                    T.showShort(ModifyPasswordController.this, R.string.modify_uer_pwd_success);
                    finish();
                } else {
                    T.showShort(ModifyPasswordController.this, R.string.modify_uer_pwd_failed);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            T.showShort(ModifyPasswordController.this, R.string.modify_uer_pwd_failed);
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        T.showShort(ModifyPasswordController.this, R.string.modify_uer_pwd_failed);
    }

    @Override
    public void onFinish(int what) {
        // Hides the spinner after success and failure alike, so it never stays stuck on.
        modifyPasswordView.isShowCircle(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending under cancelObject once this screen is being
        // destroyed.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }

    @Override
    public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3, Object arg4) {

    }

    @Override
    public void MessageNotify(int arg0, String arg1, int arg2, int arg3) {

    }
}
