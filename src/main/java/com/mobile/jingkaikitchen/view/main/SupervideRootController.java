/*
 * Main home screen that adapts its menu to the logged-in user's role and starts background
 * location reporting. onCreateFunc loads the user, which starts the GPS permission and settings
 * checks, requests the latest app version and registers push. It then binds the view and applies
 * the role. Once permission, a GPS device and an enabled GPS provider are all in place, it binds
 * SendGpsLocalService, whose connection callback starts the one-minute report timer. Two network
 * requests share one listener, told apart by their tags, and the view's delegate callbacks open
 * the feature screens.
 */
package com.mobile.jingkaikitchen.view.main;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.CommomDialog;
import com.mobile.jingkaikitchen.base.MyApplication;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.jpush.JPushController;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.AppIgnoreVersionUtil;
import com.mobile.jingkaikitchen.util.AppUtils;
import com.mobile.jingkaikitchen.util.CompareAppVersion;
import com.mobile.jingkaikitchen.util.GPSUtil;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.NetUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.alarm.AlarmManagerController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.dailyManager.DailyInfoController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord.InspectionCompanyListControler;
import com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord.InspectionRecordController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.personManager.PersonManagerViewController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.quantitativelevel.MfrmQuantitativeLevelController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.restaurantselfcheck.MfrmRestaurantSelfCheckController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.soure.IngredientListController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.statistics.StoreStatisticsController;
import com.mobile.jingkaikitchen.view.mine.MineController;
import com.mobile.jingkaikitchen.view.publicclient.MfrmEnterpiseVideoListController;
import com.mobile.jingkaikitchen.view.publicclient.MfrmPublicCompanyInfoController;
import com.mobile.jingkaikitchen.view.publicclient.companyList.MfrmPublicCompanyListController;
import com.mobile.jingkaikitchen.view.publicclient.news.MfrmPublicInformationController;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.mobile.jingkaikitchen.vo.VersionInfo;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SupervideRootController extends BaseController implements View.OnClickListener, OnResponseListener, CommomDialog.OnClickUpdateVersionDialogListener, SupervideRootView.SupervideRootViewDelegate{

    // 服务请求Tag类型定义
    private final static int GET_APP_NEW_VERSION_TAG = 0;

    //本页创建实例
    private static SupervideRootController instanceActivity;
    private SupervideRootView supervideRootView;
    /**
     * Cancel sign attached to both requests made here, so onDestroy can drop any still in flight.
     */
    private Object cancelObject = new Object();
    private SendGpsLocalService bindService;// 后台服务的调用接口
    private Intent serviceIntent;
    private User user;
    private VersionInfo versionInfo;
    /**
     * Time of the last back press that showed the quit prompt; 0 until the first press.
     */
    private long lastCall_ACTION_BACT_Time = 0;
    private final long DOUBLE_CLICK_TIME_DELAY = 2000L; // 两次点击间隔不能超过2000ms

    /**
     * Request tag for the shop score query; it must differ from GET_APP_NEW_VERSION_TAG (0)
     * because onSucceed tells responses apart only by tag.
     */
    private final int GET_SHOP_AVR_SORE = 3;
    /**
     * True while the service binding is held; set from bindService's return and again on
     * connection, and checked in onDestroy before unbinding.
     */
    Boolean flag = false;

    public SupervideRootController() {
    }

    @Override
    protected void getBundleData()
    {

    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_supervide_root_controller);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //全屏布局
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }

        // Static reference to the live screen; onDestroy clears it only if it still points here.
        instanceActivity = this;

        // Must exist before getUserInfo runs, because the permission check it starts can reach
        // disposeGPSRequest, which binds with this intent.
        serviceIntent = new Intent(
                MyApplication.getInstance().getApplicationContext(),
                SendGpsLocalService.class);

        // Order matters: getUpdateAppInfo and registJPush read user, which getUserInfo sets, and
        // the role is applied only after the view has been looked up.
        getUserInfo();
        getUpdateAppInfo(AppMacro.APP_SHOW_TYPE);
        setMineNewShowOrHidden();
        registJPush();

        this.supervideRootView=(SupervideRootView)findViewById(R.id.SupervideRootView);
        this.supervideRootView.setDelegate(this);
        setViewShowByuser();
    }

    private void setViewShowByuser(){
        if(user==null){
            L.e("ptUser == null");
            return ;
        }
        // Role 1 and role 2 select the two menus; any other role value gets setNoShow.
        if(user.getRoleType()==1){//监管部门
            supervideRootView.setRoleRegulatory();
        }else if(user.getRoleType()==2){//企业
            supervideRootView.setRoleCompany();
        }else {
            supervideRootView.setNoShow();
        }
    }

    private void  registJPush(){
        if(user==null){
            L.e("ptUser == null");
            return ;
        }
        // Push registration needs both the platform id and the user id; if either is missing it is
        // skipped without a log.
        if(user.getStrPlatformId()==null || user.getUserID()==null)
            return;
        JPushController.getInstance(this).registerJPush(user.getStrPlatformId(),user.getUserID());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the score shown refreshes each time the user returns to this
        // screen.
        queryShopAverageScore();
    }

    /**
     * 查询我的级别时 显示星级评分
     */
    private void queryShopAverageScore() {
        // With no network a toast is shown and nothing is sent.
        if (!NetUtils.isConnected(this)) {
            T.showShort(this, R.string.network_error);
            return;
        }

        if(user==null){
            return ;
        }

        //request url
        String url = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/" + "NetVideo/rest/enterpriseEvaluate/queryShopAverageScore";

        NetWorkServer netWork = NetWorkServer.getInstance();
        //创建请求对象
        Request<String> request = new StringRequest(url);
        // The shop is identified by the user's company id; the reply reaches onSucceed under tag
        // GET_SHOP_AVR_SORE (3).
        request.add("shopId", user.getConpanyId());
        request.setCancelSign(cancelObject);
        netWork.add(GET_SHOP_AVR_SORE, request, this);

    }

    /**
     * 获取最新版本的应用配置
     */
    private void getUpdateAppInfo(int type) {

        // 请求url
        String loginURL = "http://" + user.getServerIp() + ":"
                + user.getServerPort() + "/"
                + "NetVideo/rest/appConfig/query";

        NetWorkServer netWork = NetWorkServer.getInstance();
        // 创建请求对象
        Request<String> request = new StringRequest(loginURL);
        request.setCancelSign(cancelObject);
        // onCreateFunc passes AppMacro.APP_SHOW_TYPE as the type; the reply reaches onSucceed
        // under tag 0.
        request.add("appType", type);
        netWork.add(GET_APP_NEW_VERSION_TAG, request, this);

    }

    /**
     * 打开/隐藏我的界面的新的标注
     */
    private void setMineNewShowOrHidden() {

        // Reads the server version saved by an earlier version response and compares it with the
        // installed version code; with none stored yet it returns early.
        String newVersion = AppIgnoreVersionUtil.getNewVersion(this);
        String currentVersion = AppUtils.getVersionCode(this);

        if (TextUtils.isEmpty(newVersion)) {
            L.e("TextUtils.isEmpty(newVersion)");
            return;
        }

        if (CompareAppVersion.compareVersion(currentVersion, newVersion)) {
        }

    }

    private void getUserInfo() {
        user = LoginUtils.getUserInfo(this);
        // When no login is stored a blank User is used, so later code in this class gets a
        // non-null user.
        if (user == null){
            user = new User();
        }

        // The GPS chain starts here, so it runs once per creation of the screen.
        checkGPSPermission();//检查GPS权限
    }

    public void checkGPSPermission(){
        if(GPSUtil.checkGPSPermission(SupervideRootController.this)){
            disposeGPSRequest();
        }else {
            // Runtime permission requests apply only above API 22 (LOLLIPOP_MR1); older versions
            // grant it at install time, so the flow goes straight on. Request code 1 is what
            // onRequestPermissionsResult matches.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            }else {
                disposeGPSRequest();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request 1 continues; on a denial nothing here retries, so no location
        // service is bound.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            disposeGPSRequest();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the location settings screen opened by disposeGPSRequest; if GPS is on
        // when the user returns, the chain runs again and can now bind.
        if (requestCode == 0 && GPSUtil.isGPSOPen(this)) {
            disposeGPSRequest();
        }
    }

    /**
     * 处理定位事件
     */
    private void disposeGPSRequest(){
        // Three outcomes: no GPS hardware gives a toast; GPS off sends the user to settings (API
        // 23+) or tries GPSUtil.openGPS (older); GPS on binds the service. BIND_AUTO_CREATE
        // creates the service if needed, and its connection callback starts reporting.
        if (!GPSUtil.hasGPSDevice(SupervideRootController.this)) {
            T.showShort(SupervideRootController.this, R.string.no_support);
        } else if (!GPSUtil.isGPSOPen(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The settings screen opens only if GPSUtil.lm reports the GPS provider disabled;
                // otherwise this branch does nothing.
                if (!GPSUtil.lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
                }
            } else {
                if (GPSUtil.openGPS(this)) {
                    //启动定位服务
                    flag = SupervideRootController.this.bindService(serviceIntent, conn, BIND_AUTO_CREATE);
                } else {
                    T.showShort(SupervideRootController.this, R.string.open_GPS_failed);
                }
            }
        } else {
            //启动定位服务
            flag = SupervideRootController.this.bindService(serviceIntent, conn, BIND_AUTO_CREATE);
        }
    }

    @Override
    public void MainNotifyFun(int paramInt1, int paramInt2, String paramString, int paramInt3, Object paramObject)
    {

    }

    @Override
    public void MessageNotify(int type, String message, int param1, int param2){

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClickCancel(Dialog dialog, boolean istwodimensioncode) {
        // Both dialog buttons act on versionInfo from the latest version response.
        MainFragment.ignoreVersion(this, versionInfo, istwodimensioncode);
    }

    @Override
    public void onClickSure(Dialog dialog) {
        MainFragment.downloadNewVersion(this, versionInfo);
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response response) {
        switch (what) {
            case GET_APP_NEW_VERSION_TAG:
                // Only status 200 is parsed. The new version code is saved even when no update is
                // needed, and setMineNewShowOrHidden reads it on the next creation.
                if (response.responseCode() == 200) {
                    versionInfo = MainFragment.analyticGetUpdateInfo((String) response.get(), user);
                    if (versionInfo != null) {
                        AppIgnoreVersionUtil.saveNewVersion(this, versionInfo.getVersionCode());
                        if (MainFragment.isNeedUpdate(this, versionInfo)) {
                            MainFragment.showUpdateDialog(this, this, AppUtils.getVersionCode(this), versionInfo.getVersionCode(), versionInfo.getVersionDetail());
                        }
                    }
                }
                break;
            case GET_SHOP_AVR_SORE:
                if (response.isSucceed()) {
                    //返回的json
                    String result = response.get().toString();
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        // ret 0 means success; a missing content object ends handling without
                        // touching the view.
                        if (jsonResult.optInt("ret") == 0) {
                            CompanyInfo companyInfo = new CompanyInfo();
                            JSONObject jsonObject = jsonResult.optJSONObject("content");
                            if (jsonObject == null) {
                                break;
                            }
                            // compScore is copied only when present; the three averages use
                            // optString, which gives an empty string for a missing key.
                            if(jsonObject.has("compScore")&&jsonObject.optString ("compScore") != null){
                                companyInfo.setScore(jsonObject.optString("compScore"));
                            }
                            companyInfo.setAvgEnvirScore(jsonObject.optString("avgEnvirScore"));
                            companyInfo.setAvgFoodScore(jsonObject.optString("avgFoodScore"));
                            companyInfo.setAvgServiceScore(jsonObject.optString("avgServiceScore"));
                            supervideRootView.setUserRating(companyInfo); //显示店铺的评分
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int what, Response response) {

    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        //当本activity销毁的时候取消掉所有网络请求
        NetWorkServer.getInstance()
                .cancelBySign(cancelObject);

        // Cleared only when it still refers to this instance, so an older instance's destroy does
        // not wipe a newer one.
        if (instanceActivity == this) {
            instanceActivity = null;
        }

        // The service's onDestroy is called directly to stop its timer and cancel its requests
        // before unbinding; flag guards against unbinding a connection that was never made.
        if (flag) {
            if (bindService != null) {
                bindService.onDestroy();
            }
            // 断开连接
            unbindService(conn);
            flag = false;
        }
    }

    //绑定服务
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because SendGpsLocalService.onBind returns its LocalBinder; reporting
            // starts as soon as the connection is made.
            SendGpsLocalService.LocalBinder binder = (SendGpsLocalService.LocalBinder) service;
            bindService = binder.getService();
            bindService.startSendGpsInfoTimer();
            flag = true;
        }
    };

    @Override
    public void jumpToPublicCompanyList() {
        Intent intent=new Intent();
        intent.setClass(this, MfrmPublicCompanyListController.class);
        startActivity(intent);
    }

    @Override
    public void jumpToStoreStatistics() {
        Intent intent = new Intent();
        intent.setClass(this, StoreStatisticsController.class);
        startActivity(intent);
    }

    @Override
    public void jumpToFoodTraceability() {
        // Role 1 opens the company list in mode 3; role 2 opens its own company's ingredient list;
        // other roles do nothing.
        if(user!=null){
            if(user.getRoleType() == 1){// 如果是监管部门
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhere", 3);  //3是食材溯源， 4是店铺检查
                intent.putExtras(bundle);
                intent.setClass(this, InspectionCompanyListControler.class);
                startActivity(intent);
            }else if(user.getRoleType() == 2) {// 如果是企业用户
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("companyId", user.getConpanyId());
                intent.putExtras(bundle);
                intent.setClass(this, IngredientListController.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void jumpToStoreCheck() {
        // Only role 1 can open store checks; other roles get no response to the tap.
        if(user!=null){
            if(user.getRoleType() == 1){// 监管部分
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhere", 4);  //3是食材溯源， 4是店铺检查
                intent.putExtras(bundle);
                intent.setClass(this, InspectionCompanyListControler.class);
                startActivity(intent);
            }

        }
    }

    @Override
    public void jumpToEnforcementTitle() {
        Intent intent=new Intent();
        intent.setClass(this, InspectionRecordController.class);
        startActivity(intent);
    }

    @Override
    public void jumpToEarlyWarning() {
        Intent intent=new Intent();
        intent.setClass(this, AlarmManagerController.class);
        startActivity(intent);
    }

    @Override
    public void jumpToDynamicRating() {
        // Role 1 opens the company list in mode 7; role 2 goes straight to its own quantitative
        // level screen.
        if(user!=null){
            if(user.getRoleType() == 1){// 如果是监管部门
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhere", 7);  // 7是定量分级
                intent.putExtras(bundle);
                intent.setClass(this, InspectionCompanyListControler.class);
                startActivity(intent);
            }else if(user.getRoleType() == 2) {// 如果是企业用户
                Intent intent = new Intent();
                intent.setClass(this, MfrmQuantitativeLevelController.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void jumpToMineTitle() {
        Intent intent=new Intent();
        intent.setClass(this, MineController.class);
        startActivity(intent);
    }

    @Override
    public void jumpToGeneralInformation() {
        Intent intent=new Intent();
        intent.setClass(this, MfrmPublicCompanyInfoController.class);
        startActivity(intent);
    }

    @Override
    public void jumpToRestaurantCheck() {
        Intent intent=new Intent();
        intent.setClass(this, MfrmRestaurantSelfCheckController.class);
        startActivity(intent);
    }

    @Override
    public void jumpToEnterpiseVideoList() {
        Intent intent=new Intent();
        intent.setClass(this, MfrmEnterpiseVideoListController.class);
        startActivity(intent);
    }

    @Override
    public void jumpToInformationTitle() {
        Intent intent=new Intent();
        intent.setClass(this, MfrmPublicInformationController.class);
        startActivity(intent);
    }

    @Override
    public void jumpToPersonManager() {
        Intent intent=new Intent();
        intent.setClass(this, PersonManagerViewController.class);
        startActivity(intent);
    }

    @Override
    public void jumpToDaily() {
        Intent intent=new Intent();
        Bundle bundle = new Bundle();
        // Without a user the screen opens with an empty bundle and no companyId.
        if(user!=null){
            bundle.putString("companyId",user.getConpanyId());
        }
        intent.putExtras(bundle);
        intent.setClass(this, DailyInfoController.class);
        startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first event of a press counts; held-key repeats skip the if and fall
                // through to the default case.
                if (event.getRepeatCount() == 0) {
                        /* 点击返回键实现 */
                    long currentTime = System.currentTimeMillis();// 重新获取时间
                    // Example: prompt at 10000 ms, next press at 11500 ms gives 1500 ≤ 2000 and
                    // exits; a press at 13000 ms gives 3000, so the prompt shows again and the
                    // time resets.
                    if (currentTime - lastCall_ACTION_BACT_Time <= DOUBLE_CLICK_TIME_DELAY) {
                        //退出程序
                        ExitApp();
                        onKeyDown = false;
                    } else {
                        T.showShort(this, R.string.mainframe_whethertoquit);
                        lastCall_ACTION_BACT_Time = System.currentTimeMillis();
                        // Returning true consumes the press, so default back handling does not
                        // close the screen.
                        onKeyDown = true;
                    }
                    break;
                }
                // 重复按键交给默认处理
            default:
                onKeyDown = super.onKeyDown(keyCode, event);
                break;
        }
        return onKeyDown;
    }

    /*
     * 执行退出程序操作
     */
    private void ExitApp() {
        // The process is killed 500 ms later on the Timer's thread; killProcess ends it without
        // lifecycle callbacks, so onDestroy and its unbinding do not run.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        timer.schedule(timerTask, 500);
    }
}
