/*
 * Splash screen that waits 1.5 seconds, asks for runtime permissions, then either opens the login
 * screen or logs in automatically with the saved user. A Timer task posts a message to MyHandler,
 * which calls acp; on grant, getUserInfo loads the saved server address and user. An automatic
 * login runs as a chain of requests through the shared listener onSucceed: the login reply is
 * handled by checkLoginResult, which calls getCMSInfo, and the CMS reply is handled by
 * checkCMSInfo and saveCMSInfo before gotoMainView. The user field is shared and updated at each
 * step. Every request carries cancelObject so onDestroy can cancel them together, and any failure
 * leads back to LoginController.
 */
package com.mobile.jingkaikitchen.view.welcome;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.jpush.JPushController;
import com.mobile.jingkaikitchen.macro.AppURL;
import com.mobile.jingkaikitchen.util.CheckInput;
import com.mobile.jingkaikitchen.util.DateUtils;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.ServerDataUtils;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.util.VideoPlayUtils;
import com.mobile.jingkaikitchen.view.login.LoginController;
import com.mobile.jingkaikitchen.view.main.SupervideRootController;
import com.mobile.jingkaikitchen.vo.FucBlock;
import com.mobile.jingkaikitchen.vo.User;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomController extends BaseController implements
        OnResponseListener {
    /**
     * Server "ret" codes that checkLoginResult maps to a specific toast before going back to
     * login; any other nonzero ret gets the generic login-failed toast.
     */
    private static final int LOGIN_RET_USERNAME_ERROR = -11; // 用户名错误
    private static final int LOGIN_RET_PASSWORD_ERROR = -12; // 密码错误
    /**
     * Cancel tag put on every request this screen sends, so one cancelBySign call in onDestroy
     * stops all of them.
     */
    private Object cancelObject = new Object();
    /**
     * Request ids passed to NetWorkServer.add and handed back as "what" in onSucceed, which
     * chooses the reply handler by them, so the three values must stay distinct.
     */
    private final int GET_CMS_INFO = 2;
    private final int LOGIN_RESULT = 0; // 登录验证
    private final int GET_AUTH_INFO = 1; // 获取菜单组权限
    private MyHandler myHandler;
    private Timer timer;
    /**
     * Message code posted by MyTimerTask, matched in MyHandler and removed in onDestroy.
     */
    private int WHAT = 1;
    private MyTimerTask task;

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY needs API 19, hence the KITKAT guard;
        // requestWindowFeature must also come before setContentView below or the window rejects
        // it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏

            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
            View decorView = getWindow().getDecorView();
            // Hide the status bar and navigation bar.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setContentView(R.layout.activity_welome_controller);
        // Created on the main thread so its messages run there; it must exist before the timer
        // fires 1500 ms later, because MyTimerTask uses it.
        myHandler = new MyHandler();
        timer = new Timer();
        task = new MyTimerTask();
        // One-shot delay: the splash layout shows for 1500 ms before the permission request
        // starts.
        timer.schedule(task, 1500);
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void MessageNotify(int what, String txt, int arg1, int arg2) {

    }

    @Override
    public void MainNotifyFun(int what, int arg1, String txt, int arg2, Object obj) {

    }

    /****
     * 申请运行时权限，拒绝则退出应用
     *******/
    private void acp() {
        // Requests all seven permissions in one call; only full approval continues to getUserInfo,
        // and any denial ends the app through ExitApp.
        Acp.getInstance(this).request(
                new AcpOptions.Builder().setPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                        .setDeniedMessage(this.getResources().getString(R.string.permission_reason))
                        .setDeniedCloseBtn(this.getResources().getString(R.string.permission_close))
                        .setDeniedSettingBtn(this.getResources().getString(R.string.permission_setting))
                        .setRationalMessage(this.getResources().getString(R.string.permission_refuse))
                        .setRationalBtn(this.getResources().getString(R.string.permission_reason_i_know)).build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        getUserInfo();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        ExitApp();
                    }
                });
    }

    public void ExitApp() {
        // Kills the whole process after 500 ms on a separate timer thread, without finishing the
        // activity, so no lifecycle callbacks run.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());// 结束app
            }
        };
        timer.schedule(task, 500);
    }

    private void getUserInfo() {
        String ip = ServerDataUtils.getServerIp(this);
        int port = ServerDataUtils.getServerPort(this);
        // A stored server address replaces the AppURL defaults only when its ip is non-empty; the
        // stored port is applied only in that case too, so an empty ip keeps both defaults.
        if (!TextUtils.isEmpty(ip)) {
            if (!AppURL.DEFUALT_IP.equals(ip)) {
                AppURL.DEFUALT_IP = ip;
            }
            if (AppURL.DEFUALT_PORT != port) {
                AppURL.DEFUALT_PORT = port;
            }
        }
        // Kept in the field because the later response callbacks read and update this same object.
        user = LoginUtils.getUserInfo(this);

        if (user == null) {
            gotoLoginView();
        } else {
            // Both ip fields start as the configured address; when CheckInput.CheckIP rejects it,
            // inetAddressTimer resolves it in the background and later overwrites ServerTrueIp.
            user.setServerIp(AppURL.DEFUALT_IP);
            user.setServerTrueIp(AppURL.DEFUALT_IP);
            user.setServerPort(AppURL.DEFUALT_PORT);
            if (!CheckInput.CheckIP(user.getServerIp())) {
                inetAddressTimer();
            } else {
                user.setServerTrueIp(user.getServerIp());
            }
            // Automatic login needs the auto-login flag and a cleared logout flag; gotoMainView
            // clears the logout flag after each successful entry.
            if (user.isAutoLogin() && !user.isLogout()) {
                gotoAutoLogin(user);
            } else {
                gotoLoginView();
            }
        }
    }

    private Timer inetAddressTimer;
    private User user;

    /**
     * Resolves the server host name on a Timer thread, because the lookup blocks and Android
     * forbids network access on the main thread. Any earlier lookup timer is cancelled first, so
     * only one lookup is pending.
     */
    private void inetAddressTimer() {
        if (inetAddressTimer != null) {
            inetAddressTimer.cancel();
            inetAddressTimer = null;
        }
        // getUserInfo has already set user, so this fallback only matters if the method is called
        // with no user; it then resolves the default address.
        if (user == null) {
            user = new User();
            user.setServerIp(AppURL.DEFUALT_IP);
            user.setServerPort(AppURL.DEFUALT_PORT);
        }
        inetAddressTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    InetAddress inet; // 得到ip地址精确值
                    inet = InetAddress.getByName(user.getServerIp());
                    String strIP = inet.getHostAddress().toString();
                    // On UnknownHostException this line is skipped and ServerTrueIp keeps the
                    // configured address set earlier.
                    user.setServerTrueIp(strIP);
                } catch (UnknownHostException e) {
                    // 处理该异常
                    e.printStackTrace();

                }
            }
        };
        inetAddressTimer.schedule(task, 0);
    }

    /**
     * Asks for the menu authority of one user id; the reply comes back through onSucceed as
     * GET_AUTH_INFO and is handled by checkMainFucAuthority.
     */
    private void getMainFucAuthority(String userID) {
        String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/authGroup/getMenuAuthByUserId";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL);
        request.setCancelSign(cancelObject);
        request.add("userId", userID); // 用户id
        netWork.add(GET_AUTH_INFO, request, this);
    }

    /**
     * A null user does nothing, and an empty user name opens the login screen. Otherwise the
     * stored name and password are sent with fixed values for the other fields, and the reply
     * comes back as LOGIN_RESULT.
     */
    private void gotoAutoLogin(User user) {
        if (user != null) {
            String username = user.getUserName();

            if (username == null || "".equals(username)) {
                gotoLoginView();
                return;
            }
            String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort()
                    + "/NetVideo/apps/WebService/LogIn.jsp";
            NetWorkServer netWork = NetWorkServer.getInstance();
            Request<String> request = new StringRequest(loginURL);
            request.setCancelSign(cancelObject);
            request.add("UserMac", "userMac"); // 手机MAC地址
            request.add("UserName", username); // 用户名
            request.add("Password", user.getPassword()); // 密码
            request.add("CurrentUserId", "admin");
            request.add("LoginType", "0");
            request.add("AppType", "0");
            request.add("IsActiveUser", "1");
            request.add("sysType", "sysType");
            request.add("Computer_Name", "computerName"); // 计算机名称
            netWork.add(LOGIN_RESULT, request, this);//0
        }
    }

    private void gotoLoginView() {
        Intent intent = new Intent();
        intent.setClass(WelcomController.this, LoginController.class);
        WelcomController.this.startActivity(intent);
        // Finishing removes the splash from the back stack, so Back on the login screen does not
        // return here.
        WelcomController.this.finish();
    }

    public void gotoMainView() {
        // Reads the saved user again and stores it with the logout flag cleared, so the next
        // launch can log in automatically.
        User user = LoginUtils.getUserInfo(this);
        if(user != null){
            user.setLogout(false);
            LoginUtils.saveUserInfo(this, user);
        }

        // 判断播放时间是否为当天，公教讲堂视频播放相关时间需重置。
        String date = VideoPlayUtils.getPublicVideoPlayDate(this);
        // Daily reset: when the stored play date is an earlier day than today, seconds and counts
        // go to 0 and today is stored; on the same day nothing changes; with no stored date, today
        // is stored without a reset.
        if (date != null && !"".equals(date)) {
            Date oldDate = DateUtils.parse(date, "yyyy-MM-dd");
            // Formatting and then parsing today with the pattern drops the time of day, so the
            // comparison is by calendar day only.
            Date nowDate = DateUtils.parse(DateUtils.format(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd");
            if (oldDate != null && nowDate != null && nowDate.getTime() > oldDate.getTime()) {
                VideoPlayUtils.saveVideoPlaySeconds(this, 0);
                VideoPlayUtils.saveVideoPlayCounts(this, 0);
                VideoPlayUtils.savePublicVideoPlayDate(this, DateUtils.format(nowDate, "yyyy-MM-dd"));
            }
        } else {
            VideoPlayUtils.savePublicVideoPlayDate(this, DateUtils.format(new Date(), "yyyy-MM-dd"));
        }

        Intent intent = new Intent();
        intent.setClass(WelcomController.this, SupervideRootController.class);
        WelcomController.this.startActivity(intent);
        WelcomController.this.finish();
    }

    /**
     * 判断登录是否成功
     *
     * @param result
     */
    private void checkLoginResult(String result) {
        // An empty reply, unparsable JSON, or a missing or empty "ret" opens the login screen.
        // With ret 0, the session fields present in the reply are copied into user and the chain
        // continues with getCMSInfo.
        if (result != null && !"".equals(result)) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                if (jsonResult.has("ret") && !"".equals(jsonResult.getString("ret"))) {
                    String strRet = jsonResult.getString("ret");
                    if ((strRet != null) && (!"".equalsIgnoreCase(strRet))) {
                        int ret = Integer.parseInt(strRet);
                        if (ret == 0) {
                            if (jsonResult.has("roleType")) {
                                int roleType = jsonResult.getInt("roleType");
                                // Only role types 1 and 2 may log in here; when "roleType" is
                                // absent, no check is made and the stored role stays.
                                if (roleType != 1 && roleType != 2) {
                                    T.showShort(this, R.string.login_failed_no_auth);
                                    gotoLoginView();
                                    return;
                                } else {
                                    user.setRoleType(roleType);
                                }
                            }
                            if (jsonResult.has("uuid"))
                                user.setStrSessionUuid(jsonResult.getString("uuid"));
                            if (jsonResult.has("ip"))
                                user.setStrSessionIp(jsonResult.getString("ip"));
                            if (jsonResult.has("loginDate"))
                                user.setStrLoginDate(jsonResult.getString("loginDate"));
                            if (jsonResult.has("time"))
                                user.setStrLiveTime(jsonResult.getString("time"));
                            if (jsonResult.has("platformId")) {
                                user.setStrPlatformId(jsonResult.getString("platformId"));
                            }
                            if (jsonResult.has("content")) {
                                user.setUserID(jsonResult.getString("content"));
                            }

                            // Push registration needs both ids; without them it is skipped and the
                            // login still continues.
                            if (user.getStrPlatformId() != null && user.getUserID() != null) {
                                JPushController.getInstance(this).registerJPush(user.getStrPlatformId(), user.getUserID());
                            }
                            // The user id comes from "content", or from the saved user when the
                            // reply lacks it; getCMSInfo opens the login screen if it is still
                            // empty.
                            getCMSInfo(user.getUserID());
                        } else if (ret == LOGIN_RET_USERNAME_ERROR) { // 登录失败
                            T.showShort(this, R.string.username_is_error);
                            gotoLoginView();
                        } else if (ret == LOGIN_RET_PASSWORD_ERROR) {
                            T.showShort(this, R.string.password_is_error);
                            gotoLoginView();
                        } else {
                            T.showShort(this, R.string.login_failed);
                            gotoLoginView();
                        }
                    }
                } else {
                    gotoLoginView();
                }
            } catch (JSONException e) {
                gotoLoginView();
                e.printStackTrace();
            }
        } else {
            L.e("result == null");
            gotoLoginView();
        }
    }

    /**
     * Each string in the "content" array becomes one FucBlock id, for example ["a","b"] gives two
     * blocks. The list replaces the user's authority and is saved, then the CMS info is fetched.
     */
    private void saveMainFuAuthorityInfo(JSONObject result) {
        if (result != null && !"".equals(result)) {
            if (!result.has("content")) {
                L.e("!result.has(content)");
            } else {
                try {
                    JSONArray jsonArray = result.getJSONArray("content");
                    if (jsonArray != null && !"".equals(jsonArray)) {
                        List<FucBlock> listFuc = new ArrayList<FucBlock>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            FucBlock fucBlock = new FucBlock();
                            fucBlock.setFucBlockId(jsonArray.getString(i));
                            listFuc.add(fucBlock);
                        }
                        if (user == null) {
                            L.e("user == null");
                        } else {
                            user.setAuthority(listFuc);
                            saveUserInfo();
                            getCMSInfo(user.getUserID());
                        }
                    } else {
                        L.e("jsonArray == null");
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        } else {
            L.e("result == null");
        }
    }

    private void saveUserInfo() {
        LoginUtils.saveUserInfo(this, user);

    }

    /**
     * A ret of 0 hands the parsed object to saveMainFuAuthorityInfo; any other ret only shows a
     * toast, and missing "ret" or bad JSON only logs, with no navigation.
     */
    private void checkMainFucAuthority(String result) {
        if (result != null && !"".equals(result)) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                if (jsonResult.has("ret")) {
                    String strRet = jsonResult.getString("ret");
                    if ((strRet != null) && (!"".equalsIgnoreCase(strRet))) {
                        int ret = Integer.parseInt(strRet);
                        if (ret == 0) {
                            saveMainFuAuthorityInfo(jsonResult);
                        } else {
                            T.showShort(this, R.string.get_fuc_authority_failed);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            L.e("result == null");
        }
    }

    // 获取CMS信息
    private void getCMSInfo(String CurrentuserId) {
        // Without a user id no CMS request can be built, so the login screen opens instead.
        if (CurrentuserId == null || "".equals(CurrentuserId)) {
            L.e("userId == null");
            gotoLoginView();
            return;
        }
        String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort()
                + "/NetVideo/apps/WebService/GetCurrentCmsInfo.jsp";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL);
        request.setCancelSign(cancelObject);
        request.add("CurrentUserId", CurrentuserId);
        netWork.add(GET_CMS_INFO, request, this);
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response response) {
        // Any HTTP code other than 200 opens the login screen, whichever request it answered; a
        // 200 reply goes to the handler chosen by "what".
        if (response.responseCode() == 200) {
            if (what == LOGIN_RESULT) {
                String result = (String) response.get();
                checkLoginResult(result);

            } else if (what == GET_AUTH_INFO) {
                String result = (String) response.get();
                checkMainFucAuthority(result);
            } else if (what == GET_CMS_INFO) {
                String result = (String) response.get();
                checkCMSInfo(result);
            }
        } else {
            gotoLoginView();
        }
    }

    /**
     * The main screen opens only when saveCMSInfo returns 0; an empty reply, bad JSON or a nonzero
     * code shows login failed and opens the login screen.
     */
    private void checkCMSInfo(String result) {
        if (result != null && !"".equals(result)) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                int code = saveCMSInfo(jsonResult);
                if (code != 0) {
                    T.showShort(this, getString(R.string.login_failed));
                    gotoLoginView();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                T.showShort(this, getString(R.string.login_failed));
                gotoLoginView();
                return;
            }
            gotoMainView();
        } else {
            L.e("result == null");
            T.showShort(this, getString(R.string.login_failed));
            gotoLoginView();
        }
    }

    /**
     * Returns 0 only when both "id" and "port" are read, after saving user; otherwise it returns
     * -1. For example {"id":"5"} sets the CMS id on user in memory but returns -1 without saving.
     */
    private int saveCMSInfo(JSONObject result) {
        int ret = -1;
        if (result != null && !"".equals(result)) {
            try {
                if (!result.has("id"))
                    return ret;
                user.setStrCmsId(result.getString("id"));
                if (!result.has("port"))
                    return ret;
                user.setCmsPort(result.getInt("port"));
            } catch (JSONException e) {
                e.printStackTrace();
                return ret;
            }

            LoginUtils.saveUserInfo(this, user);
            ret = 0;
        } else {
            L.e("result == null");
        }
        return ret;
    }

    @Override
    public void onFailed(int what, Response response) {
        // Any network failure, on any of the requests, sends the user to the login screen.
        gotoLoginView();
    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消本页面发出的所有请求
        NetWorkServer.getInstance().cancelBySign(cancelObject);
        if (timer != null) {
            // Stops the splash timer if it has not fired yet, so acp never runs after the screen
            // is destroyed.
            timer.cancel();
        }
        if (myHandler != null) {
            // Drops a WHAT message that was already posted but not yet handled.
            myHandler.removeMessages(WHAT);
        }
        if (inetAddressTimer != null) {
            inetAddressTimer.cancel();
        }
    }

    /**
     * Runs on the main thread, where it was created, so acp can show its permission dialogs from
     * here.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT) {
                acp();
            }
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves all UI work to
     * MyHandler.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            myHandler.sendEmptyMessage(WHAT);
        }
    }
}
