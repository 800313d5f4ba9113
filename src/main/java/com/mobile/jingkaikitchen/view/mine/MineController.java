/*
 * Backs the account screen. It reads the saved user, fills MineView with it, and shows the update
 * badge when the version stored by the last check is newer than the installed one. It also opens
 * the sub-screens that MineView reports clicks for. Logout sends an offLogin request through
 * NetWorkServer with this class as listener. onStart and onFinish toggle the spinner, and onFinish
 * leads to the login screen whether the request succeeded or failed. Requests carry cancelObject
 * so onDestroy can drop those still pending.
 */
package com.mobile.jingkaikitchen.view.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.MyApplication;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.jpush.JPushController;
import com.mobile.jingkaikitchen.util.AppIgnoreVersionUtil;
import com.mobile.jingkaikitchen.util.AppUtils;
import com.mobile.jingkaikitchen.util.CompareAppVersion;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.view.login.LoginController;
import com.mobile.jingkaikitchen.view.mine.about.AboutController;
import com.mobile.jingkaikitchen.view.mine.bindphone.BindPhoneNumController;
import com.mobile.jingkaikitchen.view.mine.modify.ModifyPasswordController;
import com.mobile.jingkaikitchen.view.mine.restaurantInfo.RestaurantInfoController;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

public class MineController extends BaseController implements MineView.MineViewDelegate,OnResponseListener {

    private MineView mineView;
    private User user;

    /**
     * Cancel sign shared by the requests this screen sends; onDestroy passes it to cancelBySign.
     */
    private Object cancelObject=new Object();

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_controller);
        // On KITKAT and newer the content is laid out under the status bar, whose color and light
        // mode are then set through StatusBarUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        mineView=(MineView) findViewById(R.id.mine_view);
        mineView.setDelegate(this);

        // May be null when nothing is saved; MineView.initData and onClickLogout both check for
        // that.
        user= LoginUtils.getUserInfo(this);
        mineView.initData(user);

        // newVersion is whatever AboutController last saved after a server check, so the badge
        // here needs no network call. A true result from compareVersion means the installed code
        // is behind it.
        String newVersion = AppIgnoreVersionUtil.getNewVersion(MyApplication.getInstance());
        String currentVersion = AppUtils.getVersionCode(MyApplication.getInstance());
        boolean isNeedUpdate = CompareAppVersion.compareVersion(currentVersion, newVersion);
        if (isNeedUpdate) {
            mineView.showNewImg(true);
        }
    }

    @Override
    public void MainNotifyFun(int i, int i1, String s, int i2, Object o) {

    }

    @Override
    public void MessageNotify(int i, String s, int i1, int i2) {

    }

    @Override
    public void onClickCompanyInfo() {
        Intent intent = new Intent();
        intent.setClass(this, RestaurantInfoController.class);
        startActivity(intent);
    }

    @Override
    public void onClickChangePwd() {
        Intent intent = new Intent();
        intent.setClass(this, ModifyPasswordController.class);
        startActivity(intent);
    }

    @Override
    public void onClickBindPhoneNum() {
        Intent intent = new Intent();
        intent.setClass(this, BindPhoneNumController.class);
        startActivity(intent);
    }

    @Override
    public void onClickLogout() {
        // With no saved user there is no server address to call, so no request is sent and
        // onFinish never runs.
        if (user!=null){
            loginOff();
            // The user record is kept but marked logged out and saved back, so its other stored
            // fields remain.
            user.setLogout(true);
            LoginUtils.saveUserInfo(this, user);
        }
        // Push cleanup runs whether or not a user was saved.
        JPushInterface.clearAllNotifications(this);
        JPushController.getInstance(this).deleteAlias();
        JPushController.getInstance(this).unregisterJPush();
    }

    private void loginOff() {
        // The address is built from the saved server ip and port; the userId parameter names the
        // account to end.
        String loginOffURL = "http://" + user.getServerIp()
                + ":" + user.getServerPort() + "/NetVideo/rest/user/offLogin";
        NetWorkServer netWork = NetWorkServer.getInstance();

        Request<String> request = new StringRequest(loginOffURL);
        request.setCancelSign(cancelObject);
        request.add("userId", user.getUserID());
        // what=1 is passed, but the callbacks in this class do not read it.
        netWork.add(1, request, this);
    }

    @Override
    public void onClickAbout() {
        Intent intent = new Intent();
        intent.setClass(this, AboutController.class);
        startActivity(intent);
    }


    @Override
    public void onClickBack() {
        finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending requests so their callbacks do not reach the views of a destroyed screen.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }


    @Override
    public void onStart(int what) {
        mineView.setShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {

    }

    @Override
    public void onFailed(int what, Response response) {

    }

    @Override
    public void onFinish(int what) {
        // Runs after success or failure alike, so a sent logout request always ends on the login
        // screen. finish() removes this screen from the back stack.
        mineView.setShowCircle(false);
        jumpLogin();
    }

    private void jumpLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginController.class);
        startActivity(intent);
        finish();
    }

}
