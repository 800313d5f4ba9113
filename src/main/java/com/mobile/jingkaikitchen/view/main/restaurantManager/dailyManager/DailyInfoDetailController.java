/*
 * Lets the user create, edit or delete one daily supervision record (DailyInfo) on a detail
 * screen. getBundleData fills the record and its type from the intent extras and picks add mode
 * when no record is passed; onCreateFunc relies on that to build the view and hand it the record.
 * The view reports user actions through the delegate callbacks, which change the shared dailyInfo
 * field. Saving posts a multipart request (photo plus JSON), and deleting posts the record id,
 * both through NetWorkServer with `what` codes that onSucceed uses to route the reply. On success
 * detailSucFinish returns the record with a delete, add or modify result code and closes the
 * screen, and onDestroy cancels pending requests through their shared cancel sign.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.dailyManager;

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
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.main.restaurantManager.personManager.PhotoSelectionController;
import com.mobile.jingkaikitchen.vo.DailyInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日常监管信息界面
 */

public class DailyInfoDetailController extends BaseController implements DailyInfoDetailVeiw.DailyInfoDetailVeiwDelegate, OnResponseListener {
    /**
     * Compared against the result code from the photo selection screen, not the request code;
     * PHOTO_REQUEST_GALLERY (2) is used the same way in onActivityResult.
     */
    private static final int TAKE_PICTURE = 0x000001; // 拍照
    private DailyInfoDetailVeiw dailyInfoDetailVeiw; // 自定义控件
    private User user; // 用户信息实体类
    /**
     * Request code for starting the photo selection screen; onActivityResult ignores results with
     * any other request code.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 相册选择
    /**
     * Stays -1 until the bundle supplies "dataType"; the view maps 0, 1 and 2 to titles, and the
     * value is sent to the server as dailyInfoType.
     */
    private int dailyInfoType = -1; // 日常监管类型
    /**
     * Shared record: the delegate callbacks set its url, check type and name, and detailSucFinish
     * returns it to the caller. It stays null if the intent carries no extras.
     */
    private DailyInfo dailyInfo; // 日常监管实体类
    /**
     * `what` codes given to NetWorkServer so onSucceed can tell the save reply from the delete
     * reply.
     */
    private static final int UPDATE_DAILY_INFO_NOHTTP = 1; // 修改或添加日常监管信息的接口
    private static final int DELETE_DAILY_INFO_NOHTTP = 2; // 删除日常监管信息的接口
    /**
     * Set as the cancel sign on every request here, so onDestroy can cancel them all with one
     * call.
     */
    private Object cancelObject = new Object();
    /**
     * Result codes that detailSucFinish passes to setResult, so the caller can tell which change
     * happened.
     */
    private static final int DELETE_DAILY_INFO = 3; // 删除接口
    private static final int ADD_DAILY_INFO = 4; // 添加接口
    private static final int MOTIFY_DAILY_INFO = 5; // 修改接口
    /**
     * Selects the add or the modify endpoint in updateDailyInfo; it is set only in getBundleData.
     */
    private int updateType = 0;
    private static final int UPDATE_DAILY_ADD = 0; // 添加
    private static final int UPDATE_DAILY_MOTIFY = 1; // 更改

    @Override
    protected void getBundleData() {
        // A missing "dailyInfo" extra means a new record in add mode, and a present one is edited
        // in modify mode. Without any extras both dailyInfo and dailyInfoType keep their defaults.
        user = LoginUtils.getUserInfo(this);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            dailyInfoType = bundle.getInt("dataType");
            if (bundle.getSerializable("dailyInfo") == null) {
                dailyInfo = new DailyInfo();
                updateType = UPDATE_DAILY_ADD;
            } else {
                updateType = UPDATE_DAILY_MOTIFY;
                dailyInfo = (DailyInfo) bundle.getSerializable("dailyInfo");
            }
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // 实现状态栏透明效果
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            // 清除半透明状态栏标志
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            // 执行该方法可以修改状态栏字体颜色和icon颜色为深色
            StatusBarUtil.StatusBarLightMode(this);
        }

        setContentView(R.layout.activity_daily_info_detail_controller);
        // The delegate must be set before updateView, because updateView calls setCheckPass, which
        // reports the check state back through onClickCheck into dailyInfo.
        dailyInfoDetailVeiw = (DailyInfoDetailVeiw) findViewById(R.id.activity_daily_detail_view);
        dailyInfoDetailVeiw.setDelegate(this);
        dailyInfoDetailVeiw.updateView(dailyInfo, dailyInfoType);
    }

    @Override
    public void onClickBack() {
        this.finish();
    }

    @Override
    public void onClickTakePicture() {
        Intent intent = new Intent();
        intent.setClass(DailyInfoDetailController.this, PhotoSelectionController.class); // Activity的class
        intent.putExtra("tag", 2);
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    @Override
    public void onClickDeletePicture() {
        // Clears only the stored path; the view resets its own image and buttons after calling
        // this.
        dailyInfo.setUrl("");
    }

    @Override
    public void onClickDeleteInfo() {
        // A record without an id was never saved on the server, so the screen just closes with no
        // result set.
        if (dailyInfo != null && !TextUtils.isEmpty(dailyInfo.getId())) {
            deleteInfo();
        } else {
            finish();
        }
    }

    // 删除接口
    private void deleteInfo() {
        // Delete endpoint built from the logged-in user's server IP and port; the reply arrives in
        // onSucceed under DELETE_DAILY_INFO_NOHTTP.
        String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/NetVideo/rest/enterprise/deleteDailyInfo";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL);
        request.setCancelSign(cancelObject);
        request.add("id", dailyInfo.getId());
        netWork.add(DELETE_DAILY_INFO_NOHTTP, request, this);
    }

    @Override
    public void onClickCheck(int type) {
        // The view sends 0 for the pass option and 1 for the fail option; the value goes to the
        // server as isQualified.
        dailyInfo.setCheckType(type);
    }

    @Override
    public void onClickUpdate(String name) {
        // A photo is required to save, and the name is stored only after that check passes.
        if (TextUtils.isEmpty(dailyInfo.getUrl())) {
            T.showShort(DailyInfoDetailController.this, R.string.comparison_photo_null);
        } else {
            dailyInfo.setName(name);
            updateDailyInfo();
        }
    }

    @Override
    public void updateURL(String url) {
        dailyInfo.setUrl(url);
    }

    // 修改或添加接口
    private void updateDailyInfo() {
        // 封装 request
        JSONObject paramJson = new JSONObject();
        // A local file path is uploaded as the "pic" part, while a path containing "http" is an
        // image already on the server, so neither the file nor imageUrl is sent for it. For
        // example, a freshly taken photo at TEMP_PATH plus picture_daily.jpg is uploaded, and an
        // untouched edited record keeps its server URL.
        String path = dailyInfo.getUrl();
        try {
            // Envelope for the image server: "url" names the add or modify endpoint chosen by
            // updateType, and "param" carries the record fields.
            paramJson.put("type", "1");
            if (updateType == UPDATE_DAILY_ADD) {
                paramJson.put("url", "/rest/enterprise/addDailyInfo");
            } else {
                paramJson.put("url", "/rest/enterprise/modifyDailyInfo");
            }
            paramJson.put("isDeleteImage", "true");

            JSONObject param = new JSONObject();
            // In add mode the id is null, and JSONObject.put with a null value leaves the key out
            // of param.
            param.put("id", dailyInfo.getId());
            if (!path.contains("http")) param.put("imageUrl", path);
            param.put("dailyInfoType", dailyInfoType);
            param.put("enterpriseId", user.getConpanyId());
            param.put("name", dailyInfo.getName());
            param.put("isQualified", dailyInfo.getCheckType());

            paramJson.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every save goes to the image server's upload endpoint as a multipart POST, even when no
        // new file is attached.
        String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/ImageServer/rest/upload/uploadFile";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(loginURL, RequestMethod.POST);
        request.setCancelSign(cancelObject);
        if (path != null && !"".equals(path) && !path.contains("http"))
            request.add("pic", new File(path));
        request.add("json", paramJson.toString());
        request.setMultipartFormEnable(true);
        netWork.add(UPDATE_DAILY_INFO_NOHTTP, request, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both accepted cases expect the photo screen to have written the image to the fixed temp
        // file picture_daily.jpg; only their result codes differ.
        if (requestCode == PHOTO_REQUEST_CAMERA) {
            switch (resultCode) {
                case TAKE_PICTURE:
                    String url = AppMacro.TEMP_PATH + "picture_daily.jpg";
                    dailyInfo.setUrl(url);
                    dailyInfoDetailVeiw.setPictureImg(url);
                    dailyInfoDetailVeiw.setCatchPictureClickable(false);
                    break;
                case PHOTO_REQUEST_GALLERY:
                    if (data != null) {
                        // Code 20 shows the size message, 21 shows the format message and 0
                        // accepts the photo; any other code does nothing.
                        int code = data.getExtras().getInt("code");
                        if (code == 20) {
                            T.showShort(DailyInfoDetailController.this, R.string.comparison_photo_size);
                        } else if (code == 21) {
                            T.showShort(DailyInfoDetailController.this, R.string.comparison_photo_format);
                        } else if (code == 0) {
                            String pictureUrl = AppMacro.TEMP_PATH + "picture_daily.jpg";
                            dailyInfo.setUrl(pictureUrl);
                            dailyInfoDetailVeiw.setPictureImg(pictureUrl);
                            dailyInfoDetailVeiw.setCatchPictureClickable(false);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onStart(int what) {
        // The progress bar is shown for each request and hidden again in onFinish.
        dailyInfoDetailVeiw.circleProgressBarView.showProgressBar();
    }

    @Override
    public void onSucceed(int what, Response response) {
        // A non-200 reply shows the upload-failed message for either request, including a delete.
        if (response.responseCode() == 200) {
            if (what == UPDATE_DAILY_INFO_NOHTTP) {
                String result = (String) response.get();
                L.e("");
                checkUpdate(result);
            } else if (what == DELETE_DAILY_INFO_NOHTTP) {
                String result = (String) response.get();
                // 判断返回是否为空
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        // 如果返回的数据中含有ret字段
                        if (jsonResult.has("ret") && jsonResult.getString("ret") != null
                                && !"".equals(jsonResult.getString("ret"))) {
                            // ret 0 means the delete succeeded. A non-numeric ret throws
                            // NumberFormatException, which the catch below turns into the
                            // delete-error message.
                            int ret = Integer.parseInt(jsonResult.getString("ret"));
                            if (ret == 0) {
                                detailSucFinish(DELETE_DAILY_INFO);
                            } else {
                                T.showShort(DailyInfoDetailController.this, R.string.delete_error);
                            }
                        } else {
                            T.showShort(DailyInfoDetailController.this, R.string.delete_error);
                        }
                    } catch (Exception e) {
                        T.showShort(DailyInfoDetailController.this, R.string.delete_error);
                    }
                } else {
                    // An empty body is only logged, and the screen stays open.
                    L.e("result == null");
                }
            }
        } else {
            dailyInfoDetailVeiw.circleProgressBarView.hideProgressBar();
            T.showShort(DailyInfoDetailController.this, R.string.inspection_upload_failed);
        }
    }

    // 判断上传返回信息是否处理成功
    private void checkUpdate(String result) {
        // 判断返回是否为空
        if (result != null && !"".equals(result)) {
            try {

                JSONObject jsonResult = new JSONObject(result);

                // If ret is missing or empty, no message is shown and the screen stays open.
                if (jsonResult.has("ret") && jsonResult.getString("ret") != null
                        && !"".equals(jsonResult.getString("ret"))) {
                    int ret = Integer.parseInt(jsonResult.getString("ret"));

                    if (ret == 0) {
                        JSONObject jsonObject = jsonResult.getJSONObject("content");
                        JSONArray jsonArray = new JSONArray();
                        if (jsonObject.has("imageUrls")) {
                            jsonArray = jsonObject.getJSONArray("imageUrls");
                            if (jsonArray.length() != 0) {
                                String url = jsonArray.optString(0);
                                // Replaces the local file path with the first server URL, so the
                                // record returned to the caller points at the uploaded image.
                                dailyInfo.setUrl(url);
                            }

                            if (jsonObject.has("platformRet")) {
                                // platformRet arrives as a string and is parsed again as its own
                                // JSON object.
                                String platformRet = jsonObject.getString("platformRet");
                                JSONObject jsonObject1 = null;
                                if (platformRet != null) {
                                    jsonObject1 = new JSONObject(platformRet);
                                }
                                if (jsonObject1.has("ret")) {
                                    int ret1 = jsonObject1.getInt("ret");
                                    if (ret1 == 0) {
                                        // Add or modify is chosen here by whether the record has
                                        // an id, not by updateType.
                                        if (!TextUtils.isEmpty(dailyInfo.getId())) {
                                            detailSucFinish(MOTIFY_DAILY_INFO);
                                        } else {
                                            if (jsonObject1.has("content")) {
                                                JSONObject jsonObject2 = jsonObject1.getJSONObject("content");
                                                // If content has no id key, no message is shown and
                                                // the screen stays open.
                                                if (jsonObject2.has("id")) {
                                                    String id = jsonObject2.getString("id");
                                                    if (TextUtils.isEmpty(id)) {
                                                        T.showShort(DailyInfoDetailController.this, R.string.inspection_upload_failed);
                                                    } else {
                                                        dailyInfo.setId(id);
                                                        detailSucFinish(ADD_DAILY_INFO);
                                                    }
                                                }
                                            } else {
                                                T.showShort(DailyInfoDetailController.this, R.string.inspection_upload_failed);
                                            }
                                        }
                                    } else {
                                        T.showShort(DailyInfoDetailController.this, R.string.inspection_upload_failed);
                                    }
                                } else {
                                    T.showShort(DailyInfoDetailController.this, R.string.inspection_upload_failed);
                                }
                            } else {
                                T.showShort(DailyInfoDetailController.this, R.string.inspection_upload_failed);
                            }
                        } else {
                            T.showShort(DailyInfoDetailController.this, R.string.inspection_upload_failed);
                        }
                    } else {
                        T.showShort(DailyInfoDetailController.this, R.string.inspection_upload_failed);
                    }
                }

            } catch (JSONException e) {
                T.showShort(DailyInfoDetailController.this, R.string.inspection_upload_failed);
                e.printStackTrace();
            }
        } else {
            L.e("result == null");
        }
    }

    /**
     * Packs the record and its type as extras, sets the given result code (3, 4 or 5) and closes
     * the screen.
     */
    private void detailSucFinish(int type) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dailyInfo", dailyInfo);
        bundle.putInt("dailyInfoType", dailyInfoType);
        intent.putExtras(bundle);
        setResult(type, intent);
        finish();
    }

    @Override
    public void onFailed(int what, Response response) {
        // Any failed request, including a delete, shows the upload-failed message.
        T.showShort(DailyInfoDetailController.this, R.string.inspection_upload_failed);
    }

    @Override
    public void onFinish(int what) {
        dailyInfoDetailVeiw.circleProgressBarView.hideProgressBar();
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with cancelObject when the screen is destroyed.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
        super.onDestroy();
    }

    @Override
    public void MainNotifyFun(int msgType, int taskType, String taskid,
                              int errorcode, Object object) {
    }

    @Override
    public void MessageNotify(int arg0, String arg1, int arg2, int arg3) {
    }
}
