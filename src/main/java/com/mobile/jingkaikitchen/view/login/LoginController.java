/*
 * Drives the login screen: it takes the user's name and password from LoginView, posts them to the
 * configured server, and chains follow-up requests until it opens the main screen. A login reply
 * with ret 0 stores session fields on the shared user and requests the CMS info. A valid CMS reply
 * then requests the enterprise id, and a good enterprise reply saves the user and starts
 * SupervideRootController. Every request is queued on NetWorkServer with a what code and this
 * class as listener, so all replies meet in onSucceed and onFailed and are sorted by that code.
 * The user field and the static AppURL address are shared by all steps. All requests carry
 * cancelObject so onDestroy can cancel them together.
 */
package com.mobile.jingkaikitchen.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.jpush.JPushController;
import com.mobile.jingkaikitchen.macro.AppURL;
import com.mobile.jingkaikitchen.util.CheckInput;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.ServerDataUtils;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.main.SupervideRootController;
import com.mobile.jingkaikitchen.vo.FucBlock;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块控制类
 */
public class LoginController extends BaseController implements LoginView.MfrmLoginViewDelegate,
        OnResponseListener{
    /**
     * 本地参数
     */
    // view类
    private LoginView mfrmLoginView;
    // 自动登录的标记
    private boolean isAutoLogin = false;
    /**
     * In-memory user that the request chain fills in step by step; several steps replace it with
     * the copy from LoginUtils, so values must be saved before such a reload or they are lost.
     */
    private User user;
    /**
     * Nonzero ret codes from the login reply that get their own message in checkLoginResult; any
     * other nonzero code shows the generic login failure.
     */
    private static final int LOGIN_RET_USERNAME_ERROR = -11;
    private static final int LOGIN_RET_PASSWORD_ERROR = -12;
    private static final int LOGIN_RET_USER_HAVE_CANCELLATION = -100;

    /**
     * Runs the host name lookup off the UI thread; it is cancelled before each new lookup and in
     * onDestroy.
     */
    private Timer inetAddressTimer;
    // NoHttp取消同一的Object
    private Object cancelObject = new Object();
    /**
     * What codes passed to NetWorkServer.add; every OnResponseListener callback branches on them
     * to tell the requests apart.
     */
    private final int LOGIN = 0;
    private final int GET_CMS_INFO = 1;
    private final int GET_LOGIN_AUTH = 2;
    private final int GET_COMPANY_ID = 3;


    @Override
    protected void getBundleData() {

    }

    /**
     * Binds the view, makes this class its delegate and prefills the user name from the saved
     * user.
     */
    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_controller);
        mfrmLoginView = (LoginView) findViewById(R.id.activity_login_view);
        mfrmLoginView.setDelegate(this);
        user = LoginUtils.getUserInfo(this);
        if(user != null){
            // The saved user is treated as the guest account only when both name and password
            // equal the fixed values sent by onClickPublicLogin; its name is then blanked so the
            // field starts empty.
            if("游客".equals(user.getUserName()) && "GUEST_PASSWORD_PLACEHOLDER".equals(user.getPassword())){
                user.setUserName("");
            }
            mfrmLoginView.setUserNameText(user.getUserName());
        }
    }

    // 根据配置从新获取登录地址
    private void getUserInfo() {
        // 1.设置保存地址
        String ip = ServerDataUtils.getServerIp(this);
        // The ip and port come from what onClickSure saved; the AppURL defaults change only when a
        // non-empty ip is stored, so with an empty ip even a saved port is ignored.
        int port = ServerDataUtils.getServerPort(this);
        if (!TextUtils.isEmpty(ip)) {
            if (!AppURL.DEFUALT_IP.equals(ip)) {
                AppURL.DEFUALT_IP = ip;
            }
            if (AppURL.DEFUALT_PORT != port) {
                AppURL.DEFUALT_PORT = port;
            }
        }

        // 2.生成默认user
        user = LoginUtils.getUserInfo(this);
        if (user == null) {
            user = new User();
        }
        user.setServerIp(AppURL.DEFUALT_IP);
        user.setServerPort(AppURL.DEFUALT_PORT);
        user.setServerTrueIp(AppURL.DEFUALT_IP);
        // When CheckIP rejects the address, for example a host name, the timer resolves it in the
        // background and overwrites ServerTrueIp later; a valid IP is used as is.
        if(!CheckInput.CheckIP(user.getServerIp())){
            inetAddressTimer();
        }else{
            user.setServerTrueIp(user.getServerIp());
        }
        saveUserInfo(user);
    }

    /**
     * 自动登录选择的回调函数
     */
    @Override
    public void onClickAutoLogin(boolean autoLoginAble) {
        // Only records the checkbox state; gotoLogin copies it onto the user before sending.
        if (autoLoginAble) {
            isAutoLogin = true;
        } else {
            isAutoLogin = false;
        }
    }

    //IP地址可能为域名，开一个定时任务将域名解析为Ip
    private void inetAddressTimer(){
        // Cancels any earlier lookup so at most one resolution task is pending.
        if(inetAddressTimer != null){
            inetAddressTimer.cancel();
            inetAddressTimer = null;
        }
        if(user == null){
            user = new User();
            user.setServerIp(AppURL.DEFUALT_IP);
            user.setServerPort(AppURL.DEFUALT_PORT);
        }
        inetAddressTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // getByName can block on a DNS query, which is why it runs on the timer
                    // thread; on UnknownHostException ServerTrueIp keeps the configured value.
                    InetAddress addr = InetAddress.getByName(user.getServerIp());
                    String strIP = addr.getHostAddress().toString();
                    user.setServerTrueIp(strIP);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        };
        // A delay of 0 runs the task once, at once, on the Timer's own thread.
        inetAddressTimer.schedule(timerTask, 0);//0延迟启动
    }

    /**
     * 点击登录的回调函数
     */
    @Override
    public void onClickLogin(String userName, String password) {
        // Empty or null input is only logged; the user sees no message.
        if (userName == null || "".equals(userName) || password == null || "".equals(password)) {
           L.e("username == null || password == null");
        } else {
            int userNameByteLength = 0;
            try {
                // The limit counts UTF-8 bytes, not characters: for example 20 Chinese characters
                // take 60 bytes and are rejected even though only 20 are typed.
                userNameByteLength = userName.getBytes("utf-8").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(userNameByteLength > 50){
                T.showLong(this,R.string.username_is_error);
            }else{
                gotoLogin(userName,password);
            }
        }
    }

    // 去登录
    private void gotoLogin(String userName,String password) {
        // 先设置登录地址
        getUserInfo();
        // Must come after getUserInfo, which replaces the user field; values set earlier would be
        // lost on the reload.
        user.setUserName(userName);
        user.setPassword(password);
        if (isAutoLogin) {
            user.setAutoLogin(true);
        } else {
            user.setAutoLogin(false);
        }
        if (user == null) {
            L.e("user == null");
        } else {
            String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort()
                    + "/NetVideo/apps/WebService/LogIn.jsp";
            NetWorkServer netWork = NetWorkServer.getInstance();
            Request<String> request = new StringRequest(loginURL);
            // 设置Object
            request.setCancelSign(cancelObject);
            // Only UserName and Password come from the input; the other parameters are sent as
            // fixed literal values.
            request.add("UserMac", "userMac");
            request.add("UserName", userName);
            request.add("Password", password);
            request.add("CurrentUserId", "admin");
            request.add("LoginType", "0");
            request.add("AppType", "0");
            request.add("IsActiveUser", "1");
            request.add("sysType", "sysType");
            request.add("Computer_Name", "computerName");
            // Queued under LOGIN, which is the only code for which onStart shows the progress bar.
            netWork.add(LOGIN, request, this);
        }
    }

    /**
     * 获取畅连的功能权限
     *
     * @param userId
     */
    private void getMainFucAuthority(String userId) {
        // Sends the user id to the menu authority endpoint; the reply goes to
        // checkMainFucAuthority through the GET_LOGIN_AUTH branch of onSucceed.
        if (userId == null || "".equals(userId)) {
            L.e("userId == null");
        } else {
            String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort()
                    + "/NetVideo/rest/authGroup/getMenuAuthByUserId";
            NetWorkServer netWork = NetWorkServer.getInstance();
            Request<String> request = new StringRequest(loginURL);
            request.setCancelSign(cancelObject);
            request.add("userId", userId);
            netWork.add(GET_LOGIN_AUTH, request, this);
        }
    }

    /**
     * 获取当前用户的CMS信息
     *
     * @param CurrentuserId
     */
    private void getCMSInfo(String CurrentuserId) {
        if (CurrentuserId == null || "".equals(CurrentuserId)) {
            L.e("userId == null");
        } else {
            // Asks for the CMS info of the given user id; the reply reaches checkCMSInfo, whose
            // success starts the enterprise id request.
            String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort()
                    + "/NetVideo/apps/WebService/GetCurrentCmsInfo.jsp";
            NetWorkServer netWork = NetWorkServer.getInstance();
            Request<String> request = new StringRequest(loginURL);
            request.setCancelSign(cancelObject);
            request.add("CurrentUserId", CurrentuserId);
            netWork.add(GET_CMS_INFO, request, this);
        }
    }

    /**
     * 进入高级配置的界面回调函数
     */
    @Override
    public void onClickAdvancedConfiguration() {}

    /**
     * 点击公用登录回调函数
     */
    @Override
    public void onClickPublicLogin() {
        // Logs in with the fixed guest credentials through the normal path; gotoLogin reloads the
        // user again in getUserInfo.
        user = LoginUtils.getUserInfo(this);
        if (user == null) {
            user = new User();
        }
        String userName = "游客";
        String password = "GUEST_PASSWORD_PLACEHOLDER";
        gotoLogin(userName, password);
    }

    @Override
    public void onClickFindPassword(int btnType) {
        // The button type is passed on as the "type" extra so RegisterPhoneController can tell
        // which button opened it.
        Intent it = new Intent(this,RegisterPhoneController.class);
        it.putExtra("type",btnType);
        startActivity(it);
    }

    @Override
    public void onClickSure(String ip, int port) {
        // Only persists the address; it takes effect at the next login, when getUserInfo copies it
        // into AppURL.
        ServerDataUtils.saveServerIp(this,ip);
        ServerDataUtils.saveServerPort(this,port);
    }

    @Override
    public void MainNotifyFun(int message, int param1, String param2, int param3, Object param4) {

    }

    @Override
    public void MessageNotify(int style, String title, int msgId, int accData) {

    }

    /**
     * The progress bar appears only for LOGIN and stays up across the CMS and enterprise steps
     * until a failure path or onFinish for GET_COMPANY_ID hides it.
     */
    @Override
    public void onStart(int what) {
        if (what == LOGIN) {
            mfrmLoginView.circleProgressBarView.showProgressBar();
        }
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Only HTTP 200 replies are parsed; any other code hides the progress bar and shows the
        // login failure for every request type.
        if (response.responseCode() == 200) {
            if (what == LOGIN) {
                String result = (String) response.get();
                checkLoginResult(result);
            } else if (what == GET_LOGIN_AUTH) {
                String result = (String) response.get();
                checkMainFucAuthority(result);
            } else if (what == GET_CMS_INFO) {
                String result = (String) response.get();
                checkCMSInfo(result);
            } else if (what == GET_COMPANY_ID) {
                String result = (String) response.get();
                checkConpanyId(result);
            }
        } else {
            mfrmLoginView.circleProgressBarView.hideProgressBar();
            T.showShort(this, R.string.login_failed);
        }
    }

    /**
     * Expects ret 0 with a content object; optString gives an empty string when enterpriseId is
     * absent, so login still goes on. A missing content object throws JSONException and shows the
     * failure message.
     */
    private void checkConpanyId(String result) {
        if (result == null || "".equals(result)) {
            L.e("result == null");
            T.showShort(this,getString(R.string.login_failed));
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                if (jsonResult.has("ret")) {
                    int code = jsonResult.getInt("ret");
                    if (code == 0) {
                        JSONObject json = jsonResult.getJSONObject("content");
                        String companyId = json.optString("enterpriseId");
                        user.setConpanyId(companyId);
                        LoginUtils.saveUserInfo(this,user);
                        gotoMainView();
                    } else {
                        T.showShort(this,getString(R.string.login_failed));
                    }
                } else {
                    T.showShort(this,getString(R.string.login_failed));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                T.showShort(this,getString(R.string.login_failed));
            }
        }
    }

    // 获取到CMS信息
    private void checkCMSInfo(String result) {
        if (result == null || "".equals(result)) {
            L.e("result == null");
            T.showShort(this,getString(R.string.login_failed));
            mfrmLoginView.circleProgressBarView.hideProgressBar();
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                // saveCMSInfo returns 0 only after both the CMS id and port are stored; that
                // result alone moves the chain on to the enterprise id step.
                if(saveCMSInfo(jsonResult) == 0){
                    getCompanyId();
                }else{
                    T.showShort(this,getString(R.string.login_failed));
                    mfrmLoginView.circleProgressBarView.hideProgressBar();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                T.showShort(this,getString(R.string.login_failed));
                mfrmLoginView.circleProgressBarView.hideProgressBar();
            }
        }
    }

    // 获取企业ID
    private void getCompanyId() {
        // Needs the user id that checkLoginResult copies from the login reply's content field.
        if(user == null || user.getUserID() == null || "".equals(user.getUserID())){
            L.e("userId == null");
        }else{
            String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort()
                    + "/NetVideo/rest/enterprise/getEnterpriseId";
            NetWorkServer netWork = NetWorkServer.getInstance();
            Request<String> request = new StringRequest(loginURL);
            request.setCancelSign(cancelObject);
            request.add("userId",user.getUserID());
            netWork.add(GET_COMPANY_ID, request, this);
        }
    }

    /**
     * Returns 0 on success and -1 on any missing or unreadable field. The id is set before the
     * port is checked, so a reply without port leaves the new id in memory but unsaved.
     */
    private int saveCMSInfo(JSONObject result){
        if (result == null || "".equals(result)) {
            L.e("result == null");
            return -1;
        } else {
            try {
                if(result.has("id")){
                    user.setStrCmsId(result.getString("id"));
                }else{
                    return -1;
                }
                if(result.has("port")){
                    // org.json getInt also accepts a numeric string such as "9000".
                    user.setCmsPort(result.getInt("port"));
                }else{
                    return -1;
                }
                LoginUtils.saveUserInfo(this,user);
                return 0;
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    private void checkMainFucAuthority(String result) {
        if (result == null || "".equals(result)) {
            L.e("result == null");
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                // ret is read as a string and then parsed, so both "ret":0 and "ret":"0" count as
                // success; with no ret field nothing is shown.
                if (jsonResult.has("ret") && jsonResult.getString("ret") != null
                        && !"".equals(jsonResult.getString("ret"))) {
                    int code = Integer.parseInt(jsonResult.getString("ret"));
                    if (code == 0) {
                        saveMainFuAuthorityInfo(jsonResult);
                    } else {
                        T.showShort(this, R.string.get_fuc_authority_failed);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 保存功能权限回调函数
    private void saveMainFuAuthorityInfo(JSONObject result) {
        // Each element of the content array becomes one FucBlock holding its string id, for
        // example ["101","205"] gives two blocks. saveUserInfo also rewrites the server address
        // from AppURL before saving, and the main screen opens afterwards.
        if (result == null || "".equals(result)) {
            L.e("result == null");
        } else {
            if (!result.has("content")) {
                L.e("!result.has(content)");
            } else {
                try {
                    JSONArray jsonArray = result.getJSONArray("content");
                    if (jsonArray == null || "".equals(jsonArray)) {
                        L.e("jsonArray == null");
                    } else {
                        List<FucBlock> listFuc = new ArrayList();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            FucBlock fucBlock = new FucBlock();
                            fucBlock.setFucBlockId(jsonArray.getString(index));
                            listFuc.add(fucBlock);
                        }
                        if (user == null) {
                            L.e("user == null");
                        } else {
                            user.setAuthority(listFuc);
                            saveUserInfo(user);
                            gotoMainView();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 进入主界面
    private void gotoMainView() {
        // A local copy reloaded from storage, not the field; it clears the logout flag and saves
        // it before navigating.
        User user = LoginUtils.getUserInfo(this);
        if (user != null) {
            user.setLogout(false);
            LoginUtils.saveUserInfo(this,user);
        }
        Intent it = new Intent();
        it.setClass(this, SupervideRootController.class);
        startActivity(it);
        // Finishing removes the login screen, so Back from the main screen does not return here.
        finish();
    }

    // 检查登录结果
    private void checkLoginResult(String result) {
        if (result == null || "".equals(result)) {
            L.e("result == null");
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                // A present roleType must be 1 or 2, otherwise access is refused; a reply without
                // roleType is accepted. The optional session fields are copied only when present.
                if (jsonResult.has("ret") && jsonResult.getString("ret") != null && !"".equals(jsonResult.getString("ret"))) {
                    int code = Integer.parseInt(jsonResult.getString("ret"));
                    if (code == 0) {
                        if(jsonResult.has("roleType")){
                            int roleType = jsonResult.getInt("roleType");
                            if(roleType == 1 || roleType == 2){
                                user.setRoleType(roleType);
                            }else{
                                T.showShort(this,R.string.login_failed_no_auth);
                                mfrmLoginView.circleProgressBarView.hideProgressBar();
                                return;
                            }
                        }
                        if(jsonResult.has("platformId")){
                            user.setStrPlatformId(jsonResult.getString("platformId"));
                        }
                        if(jsonResult.has("uuid")){
                            user.setStrSessionUuid(jsonResult.getString("uuid"));
                        }
                        if(jsonResult.has("ip")){
                            user.setStrSessionIp(jsonResult.getString("ip"));
                        }
                        if(jsonResult.has("loginDate")){
                            user.setStrLoginDate(jsonResult.getString("loginDate"));
                        }
                        if(jsonResult.has("time")){
                            user.setStrLiveTime(jsonResult.getString("time"));
                        }

                        if(jsonResult.has("content")){
                            // The content field holds the user id; storing it here lets
                            // getCompanyId find it later, and the CMS request is sent at once.
                            user.setUserID(jsonResult.getString("content"));
                            getCMSInfo(jsonResult.getString("content"));
                        }
                        if(user.getStrPlatformId() != null && user.getUserID() != null){
                            // JPush registration runs only when both the platform id and the user
                            // id are known.
                            JPushController.getInstance(this).registerJPush(user.getStrPlatformId(), user.getUserID());
                        }
                        // This runs before the CMS reply arrives, so the copy saved by saveCMSInfo
                        // has auto-login on whatever the checkbox said.
                        user.setAutoLogin(true);
                    } else {
                        // Each failure code hides the progress bar itself, because onFinish hides
                        // it only for GET_COMPANY_ID.
                        if (code == LOGIN_RET_USERNAME_ERROR) {
                            T.showShort(this,R.string.username_is_error);
                            mfrmLoginView.circleProgressBarView.hideProgressBar();
                        } else if (code == LOGIN_RET_PASSWORD_ERROR) {
                            T.showShort(this,R.string.password_is_error);
                            mfrmLoginView.circleProgressBarView.hideProgressBar();
                        } else if(code == LOGIN_RET_USER_HAVE_CANCELLATION){
                            T.showShort(this,R.string.user_have_cancellation);
                            mfrmLoginView.circleProgressBarView.hideProgressBar();
                        } else {
                            T.showShort(this,R.string.login_failed);
                            mfrmLoginView.circleProgressBarView.hideProgressBar();
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed reply only hides the progress bar; no message is shown.
                mfrmLoginView.circleProgressBarView.hideProgressBar();
                e.printStackTrace();
            }
        }
    }



    // 保存用户信息
    private void saveUserInfo(User user) {
        // The null fallback replaces only the local parameter. The server ip and port are always
        // overwritten from AppURL before saving.
        if (user == null) {
            user = new User();
        }
        user.setServerIp(AppURL.DEFUALT_IP);
        user.setServerPort(AppURL.DEFUALT_PORT);
        LoginUtils.saveUserInfo(this,user);
    }

    @Override
    public void onFailed(int what, Response response) {
        // The exception type is checked before the request code, so network, unknown host and
        // timeout errors show the same message for every request. A GET_CMS_INFO failure of any
        // other kind shows no message.
        mfrmLoginView.circleProgressBarView.hideProgressBar();
        Exception e = response.getException();
        if(e instanceof NetworkError){
            T.showShort(this,R.string.network_error);
        }else if(e instanceof UnKnownHostError){
            T.showShort(this,R.string.network_unknown_host_error);
        }else if(e instanceof SocketTimeoutException){
            T.showShort(this,R.string.network_socket_timeout_error);
        }else{
            // 登录
            if (what == LOGIN) {
                T.showShort(this, R.string.login_failed);
            }

            // 获取功能权限
            else if (what == GET_LOGIN_AUTH) {
                T.showShort(this, R.string.get_fuc_authority_failed);
            } else if (what == GET_COMPANY_ID) {
                T.showShort(this, R.string.login_failed);
            }
        }
    }

    @Override
    public void onFinish(int what) {
        // GET_COMPANY_ID is the last step of the chain, so the progress bar is hidden only after
        // it; earlier steps leave it visible for the next request.
        if (what == GET_COMPANY_ID){
            mfrmLoginView.circleProgressBarView.hideProgressBar();
        }
    }

    /**
     * 更具Object取消网络请求
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by the shared sign stops pending replies from reaching this destroyed
        // activity's views, and the lookup timer is stopped as well.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
        if(inetAddressTimer != null){
            inetAddressTimer.cancel();
            inetAddressTimer = null;
        }

    }
}
