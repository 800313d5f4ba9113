/*
 * Runs the app's main screen: a bottom tab bar whose visible tabs depend on the logged-in user's
 * role, with each tab's page shown or hidden inside one content frame. At creation it loads the
 * stored user and starts a location-permission and GPS check that can end in binding a background
 * service that sends GPS data. It also asks the user's server for the latest app version, may show
 * an update dialog, and can hand the download to the system DownloadManager. A double press of
 * back ends the process, and onDestroy cancels the version request and releases the GPS service.
 */
package com.mobile.jingkaikitchen.view.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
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
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.main.restaurantManager.restaurantHome.RestaurantManagementController;
import com.mobile.jingkaikitchen.vo.User;
import com.mobile.jingkaikitchen.vo.VersionInfo;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the tabs, as the NoHttp response listener for the version
 * query, and as the update dialog's listener, so the network and dialog callbacks below all report
 * back to this activity.
 */
public class MainFragment extends FragmentActivity implements View.OnClickListener, OnResponseListener,
        CommomDialog.OnClickUpdateVersionDialogListener {

    /**
     * Time of the last back press that showed the quit toast; it starts at 0, so the first press
     * is always far outside the 2000 ms window.
     */
    private long lastCall_ACTION_BACT_Time = 0;
    private final long DOUBLE_CLICK_TIME_DELAY = 2000;

    /**
     * These constants match the literal tab indices passed to setSelect, but the code shown passes
     * the numbers directly rather than these names.
     */
    private final int FRAGEMENT_RESTAURANT = 0;
    private final int FRAGEMENT_RESTAURANT_ALARM = 1;
    private final int FRAGEMENT_INFO = 2;
    private final int FRAGEMENT_MINE = 3;
    private final int FRAGEMENT_INSPECTION = 4;
    private final int FRAGEMENT_COMPANY_LIST = 5;
    private final int FRAGEMENT_INSPECTION_ALARM = 6;

    private RelativeLayout tabMineRL;
    private LinearLayout tabRestaurantManagementLL, tabAdvisoryLL, tabAlarmInfoLL, alarmLL,
            enforcementLL, shopLL, bottomLL;
    private ImageView tabRestaurantManagementImg, tabAlarmInfoImg, tabAdvisoryImg, tabMineImg,
            inspectionRecordImg, tabShopImg, tabAlarmImg, mineNewImg;
    private TextView restaurantManagementTxt, alarmInfoTxt, advisoryTxt, mineTxt, inspectionRecordTxt, shopTxt, alarmTxt;

    private final static int GET_APP_NEW_VERSION_TAG = 0;

    private Fragment restaurantInfoFragment;  //企业信息
    private Fragment restaurantVideoFragment;  //企业视频
    private Fragment restaurantSelfCheckFragment;  //企业自检

    private Fragment alarmInfoFragment;
    private Fragment dailyInfoFragment;  //动态信息
    private Fragment mineFragment;  //我的
    private Fragment personnelManagementFragment;  //人员管理

    private Fragment advisoryFragment;  //专家指导
    private Fragment restaurantManagementFragment;  //餐厅管理

    private Fragment quantitativeLevelFragment;  //量化等级

    private Fragment inspectionRecordFragment;  //执法记录

    private Fragment shopFragment;  //商铺

    /**
     * Set to the newest instance in onCreate, so it keeps pointing at the latest created activity
     * even after that activity is destroyed.
     */
    private static MainFragment instanceActivity;
    /**
     * Static, so the selected tab index outlives a single activity instance; onResume restores the
     * tab from it.
     */
    private static int currentPage = 0;

    private VersionInfo versionInfo;
    /**
     * Filled only once onServiceConnected runs, so it stays null until the bind has actually
     * completed.
     */
    private SendGpsLocalService bindService; //gps自定义Service
    private Intent serviceIntent;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private static int currentInspoectionPage; //当前执法结果界面所在的Fragment

    public static int getCurrentInspoectionPage() {
        return currentInspoectionPage;
    }

    public static void setCurrentInspoectionPage(int currentInspoectionPage) {
        MainFragment.currentInspoectionPage = currentInspoectionPage;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Order matters here: getUserInfo must run first because the version query URL is built
        // from the user's server IP and port, and initView must run before setMineNewShowOrHidden
        // and the tab selection because they use the views it looks up.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xinbei_enterprise_side_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        instanceActivity = this;

        // Built once so both bind paths in disposeGPSRequest reuse the same intent.
        serviceIntent = new Intent(MyApplication.getInstance().getApplicationContext(), SendGpsLocalService.class);

        // This also starts the GPS permission check, so a service bind may begin before the views
        // exist.
        getUserInfo();
        getUpdateAppInfo(AppMacro.APP_SHOW_TYPE);
        initView();
        setMineNewShowOrHidden();
        registJPush();
    }

    private User user;
    /**
     * After getUserInfo the user is never null, so in practice only the null-id check can skip
     * registration.
     */
    private void registJPush() {
        if(user == null) {
            L.e("ptUser == null");
        } else {
            // Registration needs both the platform id and the user id; if either is missing,
            // nothing is registered.
            if(user.getStrPlatformId() == null || user.getUserID() == null) {
                return;
            }
            JPushController.getInstance(this).registerJPush(user.getStrPlatformId(), user.getUserID());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has already selected a tab in setAppType, so on the first resume the
        // tab is selected a second time, this time from the static currentPage.
        setSelect(currentPage);
    }

    /**
     * Returns the last activity created, or, if none exists yet, a new object built with the
     * constructor that the system never starts or attaches.
     */
    public static MainFragment getInstanceActivity() {
        if (instanceActivity == null) {
            instanceActivity = new MainFragment();
        }
        return instanceActivity;
    }

    /**
     * Either path ends in disposeGPSRequest; only on API 23 and above without permission does it
     * wait for onRequestPermissionsResult with request code 1.
     */
    public void checkGPSPermission() {
        if (GPSUtil.checkGPSPermission(this)) {
            disposeGPSRequest();
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            } else {
                disposeGPSRequest();
            }
        }
    }

    /**
     * Three outcomes: a toast when the device has no GPS hardware, an attempt to turn GPS on when
     * it is off, or an immediate bind of the GPS service when it is on.
     */
    private void disposeGPSRequest() {
        if (!GPSUtil.hasGPSDevice(this)) {
            T.showShort(this, R.string.no_support);
        } else if (!GPSUtil.isGPSOPen(this)) {
            // On API 23 and above the user is sent to the system location settings with request
            // code 0, and onActivityResult resumes this flow once GPS is on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!GPSUtil.lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            } else {
                // Below API 23 the code tries to switch GPS on directly and only binds the service
                // if that succeeds, otherwise it shows a failure toast.
                if (GPSUtil.openGPS(this)) {
                    bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
                    bound = true;
                } else {
                    T.showShort(this, R.string.open_GPS_failed);
                }
            }
        } else {
            // bound is set as soon as the bind is requested, so onDestroy unbinds even if the
            // connection callback never arrived.
            bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE); //开启服务
            bound = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only when request 1 came back with its first (and only) permission granted; a
        // denial leaves GPS untouched.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            disposeGPSRequest();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the location settings screen; if the user came back without turning GPS on,
        // nothing more happens.
        if (requestCode == 0 && GPSUtil.isGPSOPen(this)) {
            disposeGPSRequest();
        }
    }

    /**
     * bound tracks the bindService request, while flag below tracks a completed connection;
     * onDestroy checks them separately.
     */
    private boolean bound = false;
    Boolean flag = false;
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SendGpsLocalService.LocalBinder binder = (SendGpsLocalService.LocalBinder) service;
            bindService = binder.getService();
            // As soon as the service is connected, the periodic GPS sending starts, and flag is
            // set so onDestroy knows it has to stop it.
            bindService.startSendGpsInfoTimer();
            flag = true;
        }
    };

    private void getUserInfo() {
        user = LoginUtils.getUserInfo(this);
        // An empty User stands in when nothing is stored, so later code such as getUpdateAppInfo
        // can call its getters without null checks.
        if (user == null) {
            user = new User();
        }
        checkGPSPermission();
    }

    private void initView() {
        tabRestaurantManagementLL = (LinearLayout) findViewById(R.id.ll_tab_restaurant_management);
        tabAlarmInfoLL = (LinearLayout) findViewById(R.id.ll_tab_alarm_info);
        tabAdvisoryLL = (LinearLayout) findViewById(R.id.ll_tab_advisory);
        tabMineRL = (RelativeLayout) findViewById(R.id.rl_tab_mine);

        enforcementLL = (LinearLayout) findViewById(R.id.ll_tab_inspection_record);
        shopLL = (LinearLayout) findViewById(R.id.ll_tab_shop);
        alarmLL = (LinearLayout) findViewById(R.id.ll_tab_alarm);

        tabRestaurantManagementImg = (ImageView) findViewById(R.id.img_tab_restaurant_management);
        tabAlarmInfoImg = (ImageView) findViewById(R.id.img_tab_alarm_info);
        tabAdvisoryImg = (ImageView) findViewById(R.id.img_tab_advisory);
        tabMineImg = (ImageView) findViewById(R.id.img_tab_mine);
        mineNewImg = (ImageView) findViewById(R.id.img_mine_new);

        inspectionRecordImg = (ImageView) findViewById(R.id.img_tab_inspection_record);
        tabShopImg = (ImageView) findViewById(R.id.img_tab_shop);
        tabAlarmImg = (ImageView) findViewById(R.id.img_tab_alarm);

        restaurantManagementTxt = (TextView) findViewById(R.id.txt_tab_restaurant_management);
        alarmInfoTxt = (TextView) findViewById(R.id.txt_tab_alarm_info);
        advisoryTxt = (TextView) findViewById(R.id.txt_tab_advisory);
        mineTxt = (TextView) findViewById(R.id.txt_tab_mine);
        inspectionRecordTxt = (TextView) findViewById(R.id.txt_tab_inspection_record);
        shopTxt = (TextView) findViewById(R.id.txt_tab_shop);
        alarmTxt = (TextView) findViewById(R.id.txt_tab_alarm);

        bottomLL = (LinearLayout) findViewById(R.id.ll_bottom_main);
        setOnClickListener();
        setAppType();
    }

    /**
     * Role type 1 gets the inspection record, shop and alarm tabs and opens on tab 4; every other
     * role gets restaurant management, alarm info and advisory and opens on tab 0; the mine tab is
     * shown for both.
     */
    public void setAppType() {
        if (user != null) {
            if (user.getRoleType() == 1) {
                tabRestaurantManagementLL.setVisibility(View.GONE);
                tabAlarmInfoLL.setVisibility(View.GONE);
                tabAdvisoryLL.setVisibility(View.GONE);
                tabMineRL.setVisibility(View.VISIBLE);

                enforcementLL.setVisibility(View.VISIBLE);
                shopLL.setVisibility(View.VISIBLE);
                alarmLL.setVisibility(View.VISIBLE);
                setSelect(4);
            } else {
                tabRestaurantManagementLL.setVisibility(View.VISIBLE);
                tabAlarmInfoLL.setVisibility(View.VISIBLE);
                tabAdvisoryLL.setVisibility(View.VISIBLE);
                tabMineRL.setVisibility(View.VISIBLE);

                enforcementLL.setVisibility(View.GONE);
                shopLL.setVisibility(View.GONE);
                alarmLL.setVisibility(View.GONE);
                setSelect(0); //设置第一次启动时的页面
            }
        }
    }

    /**
     * The newest version saved by the last successful version query is compared with the installed
     * version; if the comparison reports true, the badge on the mine tab is shown, and if nothing
     * has been saved yet, the badge stays hidden.
     */
    private void setMineNewShowOrHidden() {
        String newVersion = AppIgnoreVersionUtil.getNewVersion(this);
        String currentVersion = AppUtils.getVersionCode(this);
        if(TextUtils.isEmpty(newVersion)) {
            L.e("TextUtils.isEmpty(newVersion)");
            return;
        }

        if(CompareAppVersion.compareVersion(currentVersion, newVersion)) {
            mineNewImg.setVisibility(View.VISIBLE);
        }
    }

    private void setOnClickListener() {
        tabRestaurantManagementLL.setOnClickListener(this);
        tabAlarmInfoLL.setOnClickListener(this);
        tabAdvisoryLL.setOnClickListener(this);
        tabMineRL.setOnClickListener(this);
        enforcementLL.setOnClickListener(this);
        shopLL.setOnClickListener(this);
        alarmLL.setOnClickListener(this);
    }

//    餐厅管理0，报警可显1，专家指导2，我的3，执法记录4，商铺5，预警6
    public void setSelect(int i) {
        // Every call first resets all tab icons and colors and hides every created fragment, then
        // highlights the chosen tab inside the same transaction.
        resetImg();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction);
        // Only indices 0 and 5 have cases here; for any other index the tabs are reset and all
        // fragments are hidden, then currentPage is updated.
        switch (i) {
            case 0:
                // The fragment is created lazily and added to the frame on first use, then only
                // shown afterwards, so its state is kept between tab switches.
                if (restaurantManagementFragment == null) {
                    restaurantManagementFragment = new RestaurantManagementController();
                    transaction.add(R.id.frame_content, restaurantManagementFragment);
                } else {
                    transaction.show(restaurantManagementFragment);
                }
                tabRestaurantManagementImg.setImageResource(R.mipmap.restaurant_management_press);
                restaurantManagementTxt.setTextColor(getResources().getColor(R.color.mainfragment_view4));
                bottomLL.setBackgroundColor(getResources().getColor(R.color.mainfragment_view2));
                break;
            // Index 5 highlights the shop tab and its white background; no fragment is added or
            // shown for it here.
            case 5:
                tabShopImg.setImageResource(R.mipmap.company_tab_h);
                shopTxt.setTextColor(getResources().getColor(R.color.mainfragment_view4));
                bottomLL.setBackgroundColor(getResources().getColor(R.color.white));
                break;

        }
        // setSelect already stores the index, so the extra setCurrentPage calls in onClick write
        // the same value again.
        setCurrentPage(i);
        // Allowing state loss lets the commit go through even after the activity's state has been
        // saved, for example during a late callback.
        transaction.commitAllowingStateLoss();

    }

    /**
     * Each fragment field is hidden only if it has been created, so fields that stay null are
     * skipped.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (restaurantManagementFragment != null) {
            transaction.hide(restaurantManagementFragment);
        }
        if (alarmInfoFragment != null) {
            transaction.hide(alarmInfoFragment);
        }
        if (advisoryFragment != null) {
            transaction.hide(advisoryFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (restaurantInfoFragment != null) {
            transaction.hide(restaurantInfoFragment);
        }
        if (restaurantSelfCheckFragment != null) {
            transaction.hide(restaurantSelfCheckFragment);
        }
        if (restaurantVideoFragment != null) {
            transaction.hide(restaurantVideoFragment);
        }
        if (quantitativeLevelFragment != null) {
            transaction.hide(quantitativeLevelFragment);
        }
        if (personnelManagementFragment != null) {
            transaction.hide(personnelManagementFragment);
        }
        if (dailyInfoFragment != null) {
            transaction.hide(dailyInfoFragment);
        }
        if (shopFragment != null) {
            transaction.hide(shopFragment);
        }
        if (alarmInfoFragment != null) {
            transaction.hide(alarmInfoFragment);
        }
        if (inspectionRecordFragment != null) {
            transaction.hide(inspectionRecordFragment);
        }
    }

    /**
     * Puts all seven tab icons and text colors back to the normal state before setSelect
     * highlights the chosen one.
     */
    private void resetImg() {
        tabRestaurantManagementImg.setImageResource(R.mipmap.restaurant_management_normal);
        tabAlarmInfoImg.setImageResource(R.mipmap.alarm_manager_normal);
        tabAdvisoryImg.setImageResource(R.mipmap.information_normal);
        tabMineImg.setImageResource(R.mipmap.mine_normal);
        tabAlarmImg.setImageResource(R.mipmap.warning_tab);
        tabShopImg.setImageResource(R.mipmap.company_tab);
        inspectionRecordImg.setImageResource(R.mipmap.inspection_tab);

        restaurantManagementTxt.setTextColor(getResources().getColor(R.color.mainfragment_view3));
        alarmInfoTxt.setTextColor(getResources().getColor(R.color.mainfragment_view3));
        advisoryTxt.setTextColor(getResources().getColor(R.color.mainfragment_view3));
        mineTxt.setTextColor(getResources().getColor(R.color.mainfragment_view3));
        shopTxt.setTextColor(getResources().getColor(R.color.mainfragment_view3));
        alarmTxt.setTextColor(getResources().getColor(R.color.mainfragment_view3));
        inspectionRecordTxt.setTextColor(getResources().getColor(R.color.mainfragment_view3));

    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Writes the static field through this, so the value is shared by every instance and kept for
     * onResume.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Maps each tab view id to the index used by setSelect: restaurant management 0, alarm info 1,
     * advisory 2, mine 3, inspection record 4, shop 5, alarm 6.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab_restaurant_management:
                setSelect(0);
                setCurrentPage(0);
                break;
            case R.id.ll_tab_alarm_info:
                setSelect(1);
                setCurrentPage(1);
                break;

            case R.id.ll_tab_advisory:
                setSelect(2);
                setCurrentPage(2);
                break;

            case R.id.ll_tab_inspection_record:
                setSelect(4);
                setCurrentPage(4);
                break;
            case R.id.ll_tab_shop:
                setSelect(5);
                setCurrentPage(5);
                break;
            case R.id.ll_tab_alarm:
                setSelect(6);
                setCurrentPage(6);

                break;
            case R.id.rl_tab_mine:
                setSelect(3);
                setCurrentPage(3);
                break;
        }
    }

    /**
     * The body is empty and super is not called, so nothing is written to outState, including the
     * fragment state the base class would save.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Back first steps back inside the advisory web page if it has history; otherwise two presses
     * within 2000 ms end the app.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only checked once the advisory fragment exists; its view is used to reach the
                // web view.
                if (advisoryFragment != null) {
                    WebView webView = (WebView) advisoryFragment.getView().findViewById(R.id.web_view);
                    if (null != webView && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                // Repeated events from a held back key skip this block and, with no break on that
                // path, fall through to default and the superclass.
                if (event.getRepeatCount() == 0) {
                    long cruTime = System.currentTimeMillis();
                    // For example, a first press at 10000 ms stores that time and shows the quit
                    // toast; a second press at 11500 ms gives 1500, which is at most 2000, so the
                    // app exits; a second press at 12500 ms would show the toast again and restart
                    // the window.
                    if (cruTime - lastCall_ACTION_BACT_Time <= DOUBLE_CLICK_TIME_DELAY) {
                        isConsume = false;
                        ExitApp();
                    } else {
                        T.showShort(MainFragment.this, R.string.mainframe_whethertoquit);
                        lastCall_ACTION_BACT_Time = cruTime;
                        isConsume = true;
                    }
                    break;
                }

            default:
                isConsume = super.onKeyDown(keyCode, event);
                break;
        }
        return isConsume;
    }

    /**
     * Kills the app's own process from a timer thread, so the back-key handler can return first.
     */
    private void ExitApp() {
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                Process.killProcess(Process.myPid());
            }
        };
        // The 500 ms delay runs on a new Timer thread, so the kill happens after the current key
        // event is handled.
        timer.schedule(timerTask, 500);
    }

    /**
     * 显示更新提示页面
     *
     * @param currentVersionCode 当前版本
     * @param newVersionCode     新版本号
     * @param newVersionDetail   更新说明
     */
    static void showUpdateDialog(Activity activity, CommomDialog.OnClickUpdateVersionDialogListener listener, String currentVersionCode, String newVersionCode, String newVersionDetail) {
        // Static and given the activity and listener, so it can be called from any activity; each
        // label is a string resource with the version code appended, and the select image is
        // switched on so the user can choose to ignore this version.
        CommomDialog commomDialog = new CommomDialog(activity, R.style.dialog, true, listener);
        commomDialog.show();
        String currentVersion = activity.getResources().getString(R.string.app_name);
        currentVersion += currentVersionCode;
        String newVersion = activity.getResources().getString(R.string.update_new_version);
        newVersion += newVersionCode;
        commomDialog.setCurrentVersion(currentVersion);
        commomDialog.setNewVersion(newVersion);
        commomDialog.setNewVersionDetail(newVersionDetail);
        commomDialog.setSelectImgShow(true);
    }

    /**
     * Cancel sign shared by the version request, so onDestroy can cancel it by this one object.
     */
    private Object cancelObject = new Object();

    /**
     * The query goes to the server taken from the stored user, with the app type as a parameter;
     * GET_APP_NEW_VERSION_TAG routes the reply to the matching case in onSucceed.
     */
    private void getUpdateAppInfo(int appShowType) {
        String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/appConfig/query";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL);
        request.setCancelSign(cancelObject);
        request.add("appType", appShowType);
        netWork.add(GET_APP_NEW_VERSION_TAG, request, this);
    }


    @Override
    public void onStart(int what) {

    }

    /**
     * Only HTTP 200 with a non-empty body is processed; other codes and empty bodies are dropped
     * without notice.
     */
    @Override
    public void onSucceed(int what, Response response) {
        String result;
        if (response.responseCode() == 200) {
            result = (String) response.get();
            if(TextUtils.isEmpty(result)) {
                L.e("TextUtils.isEmpty(result)");
                return;
            }
            switch (what) {
                case GET_APP_NEW_VERSION_TAG:
                    versionInfo = analyticGetUpdateInfo(result, user);
                    if(versionInfo != null) {
                        // The newest version code is saved even when no dialog is shown, so the
                        // mine badge in setMineNewShowOrHidden can use it later.
                        AppIgnoreVersionUtil.saveNewVersion(this, versionInfo.getVersionCode());
                        // versionInfo stays in the field, so the dialog callbacks onClickSure and
                        // onClickCancel act on this same result.
                        boolean isNeedUpdate = isNeedUpdate(this, versionInfo);
                        if(isNeedUpdate) {
                            showUpdateDialog(this, this, AppUtils.getVersionCode(this), versionInfo.getVersionCode(), versionInfo.getVersionDetail());
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Returns true only when the installed, ignored and new version strings are all non-empty,
     * CompareAppVersion reports true for (installed, new), and the new version is not the one the
     * user chose to ignore.
     */
    static boolean isNeedUpdate(Context context, VersionInfo versionInfo) {
        boolean isNeedUpdate = false;
        if(versionInfo == null) {
            L.e("versionInfo == null");
            return isNeedUpdate;
        }
        String ignoreVersion = AppIgnoreVersionUtil.getAppIgnoreVersion(context);
        String newVersion = versionInfo.getVersionCode();
        String currentVersion = AppUtils.getVersionCode(context);
        // An empty ignored-version string also returns false here, so no dialog appears unless
        // some ignored version has been stored.
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(ignoreVersion) || TextUtils.isEmpty(newVersion)) {
            return isNeedUpdate;
        }
        // For example, if the comparison reports true but the ignored version equals the new one,
        // the result is false; with a different ignored version, it is true.
        isNeedUpdate = CompareAppVersion.compareVersion(currentVersion, newVersion);
        if(isNeedUpdate) {
            if(ignoreVersion.equals(newVersion)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for an empty body, a ret other than 0 (or missing, which gives -1), a missing
     * or empty content array, an empty appUrl or version, or invalid JSON; only a full success
     * returns a filled VersionInfo.
     */
    static VersionInfo analyticGetUpdateInfo(String result, User user) {
        VersionInfo versionInfo = null;
        if(TextUtils.isEmpty(result)) {
            L.e("TextUtils.isEmpty(result)");
            return versionInfo;
        }
        versionInfo = new VersionInfo();
        try {
            JSONObject jsonResult = new JSONObject(result);
            // A missing ret defaults to -1, so only an explicit 0 counts as success.
            int ret = jsonResult.optInt("ret", -1);
            if(ret == 0) {
                JSONArray contentList = jsonResult.optJSONArray("content");
                if(contentList == null) {
                    L.e("contentList == null");
                    return null;
                }
                if(contentList.length() <= 0) {
                    L.e("content.length() <= 0");
                    return null;
                }
                // The last element of content is taken as the current release; with three entries,
                // index 2 is used.
                JSONObject content = contentList.optJSONObject(contentList.length() - 1);
                if(content == null) {
                    L.e("contentList == null");
                    return null;
                }

                // appUrl is relative to the server, so the download URL joins http, the user's
                // server IP and port, a slash, and this path.
                String url = content.optString("appUrl");
                if(!TextUtils.isEmpty(url)) {
                    String describe = content.optString("describe");
                    String version = content.optString("version");
                    if(TextUtils.isEmpty(version)) {
                        L.e("version == null");
                        return null;
                    }
                    //appUrl是相对于服务器地址的路径
                    versionInfo.setVersionUrl("http://" + user.getServerIp() + ":" + user.getServerPort() + "/" + url);
                    versionInfo.setVersionDetail(describe);
                    versionInfo.setVersionCode(version);
                } else {
                    L.e("url == null");
                    return null;
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return versionInfo;
    }

    @Override
    public void onFailed(int what, Response response) {

    }

    @Override
    public void onFinish(int what) {

    }

    /**
     * The version request is cancelled first so no reply reaches this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetWorkServer.getInstance().cancelBySign(cancelObject);
        // The service's onDestroy is called directly to stop its sending, and only if a connection
        // completed; unbinding is done separately, based on whether a bind was requested.
        if (flag) {
            bindService.onDestroy();
            flag = false;
        }
        if (bound) {
            unbindService(conn);
            bound = false;
        }
    }

    /**
     * isSelect comes from the dialog's select image; when it is set, the offered version is stored
     * as ignored and will not be offered again.
     */
    @Override
    public void onClickCancel(Dialog dialog, boolean isSelect) {
        ignoreVersion(this, versionInfo, isSelect);
    }

    /**
     * Nothing is stored when the user did not tick the option or when no version info was parsed.
     */
    static void ignoreVersion(Context context, VersionInfo versionInfo, boolean isSelect) {
        if(versionInfo == null){
            L.e("versionInfo == null");
            return;
        }
        if(isSelect){
            AppIgnoreVersionUtil.saveAppIgnoreVersion(context, versionInfo.getVersionCode());
        }
    }

    @Override
    public void onClickSure(Dialog dialog) {
        downloadNewVersion(this, versionInfo);
    }

    /**
     * The file name is the last segment of the URL after splitting on slashes, so a URL ending in
     * files/app.apk is saved as app.apk in the public Downloads directory, marked as an APK, with
     * a notification shown on completion.
     */
    static void downloadNewVersion(Context context, VersionInfo versionInfo) {
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String filePath = versionInfo.getVersionUrl();
        Uri uri = Uri.parse(filePath);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        String folderName = Environment.DIRECTORY_DOWNLOADS;
        File folder = new File(folderName);
        if (!folder.exists() || !folder.isDirectory())
            folder.mkdirs();
        String[] strings = filePath.split("/");
        request.setDestinationInExternalPublicDir(folderName, strings[strings.length - 1]);
        request.setDescription(context.getResources().getString(R.string.app_name) + context.getResources().getString(R.string.update_new_versions_download));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);

        // If the system downloads provider is disabled in any of the three ways checked, a toast
        // is shown instead of enqueueing, because the DownloadManager could not run the request.
        int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {  //判断系统下载功能是否被禁用
            T.showShort(context, R.string.update_auto_update);
        } else {
            // The id returned by enqueue is kept in the downloadcomplete preferences under the
            // refernece key, so code elsewhere can match the finished download to this request.
            long refernece = dManager.enqueue(request);  //进入系统下载队列
            SharedPreferences sPreferences = context.getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE);
            sPreferences.edit().putLong("refernece", refernece).apply();
        }
    }
}
