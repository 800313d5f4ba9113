/*
 * Drives the rating-upload screen: it loads the available rating levels from the server, lets the
 * user pick one and attach a photo, then posts both as one multipart upload. onCreateFunc sends
 * the level query, and the list is handed to MfrmQuantitativeLevelView through reloadDate. The
 * view's click callbacks come back here through QuiantitativeLevelViewDelegate. Both requests
 * share cancelObject and are told apart by their request ids in the NoHttp listener callbacks. The
 * photo path is shared state: onActivityResult sets it, onClickClean clears it, and onClickPicture
 * and onClickUpload read it.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.quantitativelevel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.main.restaurantManager.personManager.PhotoSelectionController;
import com.mobile.jingkaikitchen.view.publicclient.PicturePreviewActivity;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.SecurityLevel;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MfrmQuantitativeLevelController extends BaseController implements MfrmQuantitativeLevelView.QuiantitativeLevelViewDelegate
        , OnResponseListener {

    /**
     * Looked up in onCreateFunc before the first request is sent, so the progress and result
     * callbacks can always reach it.
     */
    private MfrmQuantitativeLevelView mfrmQuantitativeLevelView;

    /**
     * Cancel sign set on both requests, so the single cancelBySign call in onDestroy drops
     * whichever of them is still pending.
     */
    private Object cancelObject = new Object();
    /**
     * Request ids passed to netWork.add and returned as `what` in onStart, onSucceed, onFailed and
     * onFinish. They choose which parser and which error message apply. This field has the same
     * name as the method getRatingType; Java keeps fields and methods apart.
     */
    private final int getRatingType = 100;
    private final int addAppraiuseHistory = 101;

    private SecurityLevel curSecurityLevel;
    private CompanyInfo companyInfo;
    //拍照控制器
    private static final int TAKE_PICTURE = 1;
    //拍照请求码
    private static final int PHOTO_REQUEST_CAMERA = 1;
    //从相册选取
    private static final int PHOTO_REQUEST_GALLERY = 2;

    //保存路径
    private String path;
    //被评级企业id(监管部门从企业列表选择时传入), 为空时评级本企业
    private String companyId;
    /**
     * Reads the optional "companyId" extra. When it is absent, onClickUpload falls back to the
     * logged-in user's company id.
     */
    @Override
    protected void getBundleData() {
        companyId = getIntent().getStringExtra("companyId");
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // On KitKat and later the content is drawn under a transparent status bar with light-mode
        // icons. requestFeature has to run before setContentView, because Android refuses window
        // features once content has been added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.fragment_quantitative_level_controller);
        mfrmQuantitativeLevelView = (MfrmQuantitativeLevelView) findViewById(R.id.fragment_quantitative_level_view);
        // The delegate and the activity are wired up before getRatingType, so the level list and
        // progress callbacks land on a view that is ready.
        mfrmQuantitativeLevelView.setDelegate(this);
        mfrmQuantitativeLevelView.setActivity(this);
        getRatingType();
    }

    @Override
    public void MainNotifyFun(int what, int arg1, String obj, int arg2, Object vo) {

    }

    @Override
    public void MessageNotify(int what, String cmd, int arg1, int arg2) {

    }

    /**
     * The checks run in order: logged-in user, then a chosen level, then a photo. Each failed
     * check returns before any network call, and only the last two show a message. A request
     * passes only if all three exist. The outer JSON carries upload options and the REST path for
     * the rating record. The inner "param" object carries the record itself: enterprise, level id,
     * level image, user and fixed values for the remaining fields.
     */
    @Override
    public void onClickUpload(SecurityLevel securityLevel) {
        User user = LoginUtils.getUserInfo(this);
        if (null == user){
            L.e("null == user || null == companyInfo || null == securityLevel");
            return;
        }
        if (null == securityLevel){
            T.showShort(this, R.string.security_rating_select);
            return;
        }
        if (null == path || "".equals(path)){
            T.showShort(this, R.string.please_add_pic);
            return;
        }
        curSecurityLevel = securityLevel;
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("type", "1");
            paramJson.put("isCompress", "1");
            paramJson.put("url", "/rest/appraiseHistory/addAppraiuseHistory");
            paramJson.put("isDeleteImage", "true");
            JSONObject param = new JSONObject();
            // A company passed in by the intent takes priority. Without one, the user rates their
            // own company.
            param.put("sEnterpriseId", companyId != null ? companyId : user.getConpanyId());
            param.put("sAppraise", securityLevel.getLevelId());
            param.put("sImage", securityLevel.getIconImage());
            param.put("sMessage", "");
            param.put("userName", user.getUserID());
            param.put("fX", "0");
            param.put("fY", "0");
            param.put("sFlg", "2");
            paramJson.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The upload goes to the image server on the user's configured host and port. The rating
        // record travels inside the "json" form part rather than as the request body.
        String getPeopleUrl = "http://" + user.getServerIp() + ":" + user.getServerPort()+"/ImageServer/rest/upload/uploadFile";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(getPeopleUrl, RequestMethod.POST);
        request.setCancelSign(cancelObject);
        if (null != path && !"".equals(path)) {
            request.add("pic", new File(path));
        }
        request.add("json", paramJson.toString());
        // Multipart form encoding is needed so the "pic" file part and the "json" string part go
        // out in one POST.
        request.setMultipartFormEnable(true);
        netWork.add(addAppraiuseHistory, request, this);
    }

    @Override
    public void onClickBack() {
        finish();
    }

    /**
     * Queries every rating level with a plain GET. Without a logged-in user it returns silently
     * and the list stays empty.
     */
    public void getRatingType() {
        User user = LoginUtils.getUserInfo(this);
        if (null == user){
            L.e("null == user");
            return;
        }
        String getPeopleUrl = "http://" + user.getServerIp() + ":" + user.getServerPort()+ "/NetVideo/rest/appraiseLevel/query";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(getPeopleUrl);
        request.setCancelSign(cancelObject);
        netWork.add(getRatingType, request, this);
    }

    /**
     * With a photo already attached, a tap opens a full-screen preview of that one file at
     * position 0. Without a photo, it opens the picker and waits for a result under TAKE_PICTURE.
     */
    @Override
    public void onClickPicture() {
        if (null != path && !path.equals("")) {
            ArrayList<String> list = new ArrayList<>();
            list.add(path);
            Intent intent = new Intent();
            intent.putStringArrayListExtra("list", list);
            intent.putExtra("position", 0);
            intent.setClass(this, PicturePreviewActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, PhotoSelectionController.class);
            intent.putExtra("tag", 7);
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    /**
     * Always opens the picker, even when a photo exists. A successful result then overwrites path.
     */
    @Override
    public void onClickRePicture() {
        Intent intent = new Intent();
        intent.setClass(this, PhotoSelectionController.class);
        intent.putExtra("tag", 7);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    /**
     * Only forgets the path. The view resets its own image and buttons before it calls this.
     */
    @Override
    public void onClickClean() {
        path = null;
    }

    /**
     * The picker reports its outcome through resultCode rather than RESULT_OK: 1 means camera and
     * 2 means gallery. Both successful branches point path at the same fixed file under
     * AppMacro.TEMP_PATH, and the view reloads that file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PICTURE) {
            switch (resultCode) {
                case PHOTO_REQUEST_CAMERA:
                    path = AppMacro.TEMP_PATH + "picture_quantitate_level.jpg";
                    mfrmQuantitativeLevelView.setPictureImg(path);
                    break;
                case PHOTO_REQUEST_GALLERY:
                    if (data != null) {
                        // For gallery picks, the "code" extra decides: 20 shows the size message,
                        // 21 shows the format message, and 0 accepts the photo. Any other value
                        // leaves path unchanged.
                        int code = data.getExtras().getInt("code");
                        switch (code) {
                            case 20:
                                T.showShort(this, R.string.comparison_photo_size);
                                break;
                            case 21:
                                T.showShort(this, R.string.comparison_photo_format);
                                break;
                            case 0:
                                path = AppMacro.TEMP_PATH + "picture_quantitate_level.jpg";
                                mfrmQuantitativeLevelView.setPictureImg(path);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each request shows the shared progress bar here and hides it again in onFinish.
     */
    @Override
    public void onStart(int what) {
        mfrmQuantitativeLevelView.circleProgressBarView.showProgressBar();
    }

    @Override
    public void onSucceed(int what, Response response) {
        switch (what) {
            case getRatingType:
                // Only HTTP 200 bodies are parsed. Any other status shows the error message for
                // that request.
                if (response.responseCode() == 200) {
                    String result = (String) response.get();
                    analysisRatingTypeJson(result);
                } else {
                    T.showShort(this, R.string.get_rating_level_error);
                }
                break;
            case addAppraiuseHistory:
                if (response.responseCode() == 200) {
                    String result = (String) response.get();
                    addAppraiuseHistoryJson(result);
                } else {
                    T.showShort(this, R.string.upload_rating_failed);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        Exception exception = response.getException();
        // Network, unknown-host and timeout failures get a common message. Every other exception
        // falls back to the message for the specific request.
        if (exception instanceof NetworkError) {
            T.showShort(this, R.string.network_error);
        } else if (exception instanceof UnKnownHostError) {
            T.showShort(this, R.string.network_unknown_host_error);
        } else if (exception instanceof SocketTimeoutException) {
            T.showShort(this, R.string.network_socket_timeout_error);
        } else {
            switch (what) {
                case getRatingType:
                    T.showShort(this, R.string.get_rating_level_error);
                    break;
                case addAppraiuseHistory:
                    T.showShort(this, R.string.upload_rating_failed);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFinish(int what) {
        mfrmQuantitativeLevelView.circleProgressBarView.hideProgressBar();
    }

    //解析等级类型接口
    private void analysisRatingTypeJson(String result) {
        // Expects {"ret":0,"content":[...]}. Each element becomes a SecurityLevel: describe
        // becomes the name, image the icon, id the level id, appraiseLevel the level text and
        // notes the notes. optString turns a missing key into an empty string. A non-zero ret or
        // an empty array leaves the view's list untouched without any message.
        if (null != result && !"".equals(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("ret")) {
                    int ret = jsonObject.getInt("ret");
                    if (ret == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("content");
                        if (null != jsonArray && jsonArray.length() >= 1) {
                            List<SecurityLevel> securityLevelList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SecurityLevel securityLevel = new SecurityLevel();
                                JSONObject json = (JSONObject) jsonArray.get(i);
                                securityLevel.setLevelName(json.optString("describe"));
                                securityLevel.setIconImage(json.optString("image"));
                                securityLevel.setLevelId(json.optString("id"));
                                securityLevel.setLevel(json.optString("appraiseLevel"));
                                securityLevel.setLevelNotes(json.optString("notes"));
                                securityLevelList.add(securityLevel);
                            }
                            mfrmQuantitativeLevelView.reloadDate(securityLevelList);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            L.e("null == result");
        }
    }

    //解析上传评级返回接口
    private void addAppraiuseHistoryJson(String result) {
        // Only ret 0 counts as success: it shows the success message and closes the screen, and
        // the return skips the failure message. A missing ret, any other ret or unparsable JSON
        // all reach the failure message. An empty body is only logged.
        if (null != result && !"".equals(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("ret")) {
                    int ret = jsonObject.getInt("ret");
                    if (ret == 0) {
                        T.showShort(this, R.string.security_rating_success);
                        finish();
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            T.showShort(this, R.string.security_rating_fail);
        } else {
            L.e("null == result");
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before the activity is torn down, so no callback touches
        // the progress bar or view afterwards.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
        super.onDestroy();
    }
}
