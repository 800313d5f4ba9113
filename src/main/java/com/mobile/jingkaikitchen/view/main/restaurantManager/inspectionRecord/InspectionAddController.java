/*
 * Runs the Android screen for adding an inspection record. The user picks a company, violation
 * types, an optional photo and an optional video, each returned to onActivityResult by request
 * code. The results are kept in fields and read by onClickUpload, which sends one multipart POST
 * carrying the files and a JSON description. Replies from the network come back through the
 * OnResponseListener callbacks, told apart by their what codes. Both requests share one cancel
 * sign so that onDestroy can drop any pending request.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.BaidDuLocation;
import com.mobile.jingkaikitchen.util.BitmapUtil;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.NetUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.main.restaurantManager.personManager.PhotoSelectionController;
import com.mobile.jingkaikitchen.view.opengl.ui.RecordingActivity;
import com.mobile.jingkaikitchen.view.publicclient.PicturePreviewActivity;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.mobile.jingkaikitchen.vo.ViolationType;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加巡查记录
 *
 */
public class InspectionAddController extends BaseController implements InspectionAddView.InspectionAddViewDelegate, OnResponseListener{

    /**
     * Receives the screen's clicks and hands them back here through setDelegate in onCreateFunc.
     */
    private InspectionAddView inspectionAddView;

    /**
     * Serves both as the request code for the photo picker and as its result code meaning a camera
     * shot.
     */
    private final static int PHOTO_REQUEST_CAMERA = 1;// 相机
    /**
     * Compared only against resultCode, so it does not clash with request code 2 used for
     * recording.
     */
    private final static int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

    /**
     * Scaled copy of the chosen photo. A null value means no photo, which sends onClickChoosePic
     * to the picker instead of the preview.
     */
    private Bitmap curBitMap = null;
    /**
     * Set only after a photo is decoded. onClickUpload attaches the file at this path as "pic",
     * not the scaled bitmap.
     */
    private String path; //照片路径
    private String pathVideo; //视频路径

    private CompanyInfo companyInfo; //公司信息

    /**
     * Cancel sign set on every request this screen sends, so onDestroy can cancel them all with
     * one call.
     */
    private Object cancelObject = new Object();
    /**
     * what codes that route replies in onSucceed. They sit in a different space from the activity
     * request codes.
     */
    private static final int UPLOAD_INSPECTION_INFO = 2;
    private static final int GET_ADDRESS = 1;
    /**
     * Loaded once at creation. getAddress sends nothing while this is null, and onClickUpload
     * reloads its own copy.
     */
    private User user;

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {

        //判断版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Clears translucency, then lays content under a transparent status bar with
            // light-mode icons.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //取消设置透明状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }

        setContentView(R.layout.activity_add_inspection_controller);

        inspectionAddView = (InspectionAddView) findViewById(R.id.inspectionAddView);
        inspectionAddView.setDelegate(this);

        user = LoginUtils.getUserInfo(InspectionAddController.this);

        // Copies the last known location into shared globals. onClickUpload later reads LATITUDE
        // and LONGITUDE from them.
        AppMacro.LATITUDE = BaidDuLocation.getInstance().getLatitude();
        AppMacro.LONGITUDE = BaidDuLocation.getInstance().getLongitude();
        AppMacro.ADDRESS = BaidDuLocation.getInstance().getAddress();
    }

    /**
     * Reverse-geocodes a point into AppMacro.ADDRESS through the GET_ADDRESS branch of onSucceed.
     * With no network it only shows a toast, and with no user it sends nothing.
     */
    public void getAddress(double latitude, double longitude) {
        if (!NetUtils.isConnected(InspectionAddController.this)) {
            T.showShort(InspectionAddController.this, R.string.network_error);
            return;
        }

        if (user != null) {
            String url = "http://api.map.baidu.com/geocoder";
            NetWorkServer netWork = NetWorkServer.getInstance();
            Request<String> request = new StringRequest(url);
            // Latitude comes first, so 31.2 and 121.5 are sent as "31.2,121.5".
            request.add("location", latitude + "," + longitude);
            request.add("key", "YOUR_BAIDU_MAP_KEY");
            request.add("output", "json");
            request.setCancelSign(cancelObject);
            netWork.add(GET_ADDRESS, request, this);
        }
    }

    @Override
    public void MainNotifyFun(int iOption, int xStart, String sMessage, int param1, Object param) {

    }

    @Override
    public void MessageNotify(int flag, String responseStr, int subType, int ErrorCode) {

    }


    /**
     * 点击后退
     */
    @Override
    public void onClickBack() {
        // onDestroy runs when the activity is destroyed after finish and releases the resources.
        finish();
    }

    /**
     * 点击打开选择公司界面
     */
    @Override
    public void onClickSelectCompany() {
        Intent intent = new Intent(InspectionAddController.this, InspectionCompanyListControler.class);
        // Request code 3. The chosen CompanyInfo comes back in the extra "company".
        startActivityForResult(intent, 3);
    }

    /**
     * 点击进行违法类型选择
     */
    @Override
    public void onClickSelectIllegalType(List<ViolationType> list) {
        Intent intent = new Intent(InspectionAddController.this, MfrmViolationTypeController.class);
        Bundle bundle = new Bundle();
        // Passes the current selection under "list". The new selection returns under the same key
        // with request code 4.
        bundle.putSerializable("list", (Serializable) list);
        intent.putExtras(bundle);
        startActivityForResult(intent, 4);
    }

    @Override
    public void onClickChoosePic() {
        // With no photo yet, the click opens the picker. Otherwise it opens a full-screen preview
        // of the saved file.
        if (null == curBitMap) {
            Intent intent = new Intent();
            Bundle bundle_ = new Bundle();
            bundle_.putInt("from", PHOTO_REQUEST_CAMERA);
            bundle_.putInt("index", 1);
            intent.putExtras(bundle_);
            intent.setClass(InspectionAddController.this, PhotoSelectionController.class);
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        } else {
            // The preview takes a one-item list and starts at index 0.
            ArrayList<String> ls = new ArrayList<String>();
            ls.add(path);
            Intent intent = new Intent();
            intent.putStringArrayListExtra("list", ls);
            intent.putExtra("position", 0);
            intent.setClass(InspectionAddController.this, PicturePreviewActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onClickReChoosePic() {
        // Always opens the picker. Any old bitmap is recycled in onActivityResult once a new photo
        // arrives.
        Intent intent = new Intent();
        Bundle bundle_ = new Bundle();
        bundle_.putInt("from", PHOTO_REQUEST_CAMERA);
        bundle_.putInt("index", 1);
        intent.putExtras(bundle_);
        intent.setClass(InspectionAddController.this, PhotoSelectionController.class);
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * 清除显示的照片/视频
     * @param type
     */
    @Override
    public void onClickClearBitmap(int type) {
        // Type 1 is the photo slot and any other value the video slot. Clearing the path makes
        // onClickUpload leave that file out.
        if (type == 1) {
            // Frees the native pixel memory before the reference is dropped.
            curBitMap.recycle();
            curBitMap = null;
            path = null;
            inspectionAddView.setCloseImgShow(false, 1);
        } else {
            pathVideo = null;
            inspectionAddView.setCloseImgShow(false, 2);
        }
    }

    /**
     * 调用录像控制器
     */
    @Override
    public void onClickRecord() {
        Intent intent = new Intent();
        intent.setClass(this, RecordingActivity.class);
        // Request code 2. The recorded file's path comes back in the extra "path".
        startActivityForResult(intent, 2);
    }

    @Override
    public void onClickPlay() {
        inspectionAddView.showVideoPreview(pathVideo);
    }


    /**
     * 作为巡查记录上传到服务器
     */
    @Override
    public void onClickUpload(String content, List<ViolationType> list) {

        // Checks run in order: user, then company, then violation types, then content. The first
        // failure shows its toast and stops, so only one message appears.
        final User user = LoginUtils.getUserInfo(InspectionAddController.this);
        if (user == null) {
            L.e("null == user");
            return;
        }
        if ((companyInfo == null) || TextUtils.isEmpty(companyInfo.getId())) {
            T.showShort(InspectionAddController.this, R.string.inspection_select_company_type);
            return;
        }

        if ((list == null) || (list.size() <= 0)) {
            T.showShort(InspectionAddController.this, R.string.inspection_record_input_type);
            return;
        }

        if (TextUtils.isEmpty(content)) {
            T.showShort(InspectionAddController.this, R.string.inspection_content_error);
            return;
        }

        // Turns every line break into an HTML break, so "a\r\nb" becomes "a<br>b". \r\n is tried
        // before \r, so a CRLF pair gives a single <br>.
        content = content.replaceAll("(\r\n|\r|\n|\n\r)", "<br>");
        String describe = content;
        try {
            // Re-decodes the bytes as UTF-8, then URL-encodes them, so "a b<br>" becomes
            // "a+b%3Cbr%3E". If encoding throws, describe keeps the plain text.
            describe = new String(content.getBytes(), "UTF-8");
            describe = URLEncoder.encode(describe, "UTF-8");
        } catch (Exception e) {
            L.e("complaints URLEncoder fail");
        }

        // Holds only the violation ids, in list order, with duplicates kept.
        JSONArray jsonArray = new JSONArray();
        for (ViolationType violationType : list) {
            jsonArray.put(violationType.getViolationId());
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The outer object carries processing flags and a target path for the image server.
            // The record itself goes under "param".
            jsonObject.put("type", "1");
            jsonObject.put("isCompress", "1");
            jsonObject.put("url", "/rest/eventSign/add");
            jsonObject.put("isDeleteImage", "true");
            JSONObject paramJson = new JSONObject();
            paramJson.put("enterpriseId", companyInfo.getId());
            paramJson.put("violationType", jsonArray);
            paramJson.put("describe", describe);
            paramJson.put("userId", user.getUserID());
            paramJson.put("userName", user.getUserName());
            paramJson.put("channelId", "");
            paramJson.put("patrolType", 1);
            // Coordinates are sent only when both are nonzero; if either is 0, both are left out.
            // s_x takes longitude and s_y latitude.
            if ((AppMacro.LATITUDE != 0) && (AppMacro.LONGITUDE != 0)) {
                paramJson.put("s_x", AppMacro.LONGITUDE);
                paramJson.put("s_y", AppMacro.LATITUDE);
            }
            jsonObject.put("param", paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //添加图片/视频
        String getUploadInfoUrl = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/ImageServer/rest/upload/uploadFile";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(getUploadInfoUrl, RequestMethod.POST);
        request.setCancelSign(cancelObject);
        // A file is attached only when its path is non-empty and the file exists. Otherwise the
        // record is uploaded without it and no message is shown.
        if (path != null && !"".equals(path)) {
            File aboutImage = new File(path);
            if (aboutImage.exists()) {
                request.add("pic", aboutImage);
            }
        }
        if (pathVideo != null && !"".equals(pathVideo)) {
            File aboutVideo = new File(pathVideo);
            if (aboutVideo.exists()) {
                request.add("video", aboutVideo);
            }
        }
        request.add("json", jsonObject.toString());
        // Multipart form encoding is needed to carry the file parts beside the "json" field.
        request.setMultipartFormEnable(true);
        // Allows 30 seconds each for connecting and reading, which leaves time for large video
        // files.
        request.setConnectTimeout(30 * 1000);
        request.setReadTimeout(30 * 1000);
        // The reply comes back through onSucceed or onFailed with what UPLOAD_INSPECTION_INFO.
        netWork.add(UPLOAD_INSPECTION_INFO, request, this);
    }

    /**
     * 通过Activity获取照片/视频路径
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the photo picker, resultCode 1 means a camera shot and 2 a gallery pick. Both read
        // inspection1.png under AppMacro.PICTURE_PATH, and any other result, such as a cancel,
        // changes nothing.
        if (requestCode == PHOTO_REQUEST_CAMERA) {
            switch (resultCode) {
                case 1:
                    //通过拍照获取照片
                    if (curBitMap != null) {
                        // Recycles the previous photo before decoding the new one, so two full
                        // bitmaps are not held at once.
                        curBitMap.recycle();
                        curBitMap = null;
                    }
                    curBitMap = BitmapFactory.decodeFile(AppMacro.PICTURE_PATH + "inspection1.png");
                    //设置图片的最大宽度为600，最大高度为1000
                    int scale = BitmapUtil.reckonThumbnail(curBitMap.getWidth(), curBitMap.getHeight(), 600, 1000);
                    // Divides both sides by the integer scale, so with scale 2 a 1200x1600 image
                    // becomes 600x800.
                    curBitMap = BitmapUtil.PicZoom(curBitMap, curBitMap.getWidth() / scale, curBitMap.getHeight() / scale);
                    inspectionAddView.setImgBitmap(curBitMap, 1);
                    inspectionAddView.setCloseImgShow(true, 1);
                    path = AppMacro.PICTURE_PATH + "inspection1.png";
                    break;

                case PHOTO_REQUEST_GALLERY:
                    //从图库中选择, code 20/21: 图片过大/格式不对, 没有保存
                    int code = data == null ? 0 : data.getIntExtra("code", 0);
                    if (code != 0) {
                        T.showShort(this, code == 20 ? R.string.comparison_photo_size : R.string.comparison_photo_format);
                        break;
                    }
                    if (curBitMap != null) {
                        curBitMap.recycle();
                        curBitMap = null;
                    }
                    curBitMap = BitmapFactory.decodeFile(AppMacro.PICTURE_PATH + File.separator + "inspection1.png");
                    //设置图片的最大宽度为600，最大高度为1000
                    scale = BitmapUtil.reckonThumbnail(curBitMap.getWidth(), curBitMap.getHeight(), 600, 1000);
                    curBitMap = BitmapUtil.PicZoom(curBitMap, curBitMap.getWidth() / scale, curBitMap.getHeight() / scale);
                    inspectionAddView.setImgBitmap(curBitMap, 1);
                    inspectionAddView.setCloseImgShow(true, 1);
                    path = AppMacro.PICTURE_PATH + "inspection1.png";
                    break;
                default:
                    break;
            }
        } else if (requestCode == 2) {
            // For a recording, an empty or missing path leaves the previous video in place.
            if (null == data) {
                L.e("data == null");
                return;
            }
            String videoPath = data.getStringExtra("path");
            if (videoPath == null || videoPath.equals("")) {
                return;
            }
            pathVideo = videoPath;
            // The thumbnail is shown in slot 2, while pathVideo keeps the file for upload and
            // playback.
            Bitmap video = BitmapUtil.getVideoThumb(videoPath);
            inspectionAddView.setImgBitmap(video, 2);
        } else if (requestCode == 3) {
            if (null == data) {
                L.e("data == null");
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                L.e("bundle == null");
                return;
            }
            // If "company" is absent, companyInfo becomes null and onClickUpload stops at the
            // company check.
            companyInfo = (CompanyInfo) bundle.get("company");
            if (companyInfo != null) {
                inspectionAddView.setCompanyCaptionTxt(companyInfo.getCaption());
            }
        } else if (requestCode == 4) {
            if (null == data) {
                L.e("data == null");
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                L.e("bundle == null");
                return;
            }
            // The selection is passed only to the view and not kept in a field here. onClickUpload
            // receives it as an argument.
            List<ViolationType> list = (List<ViolationType>) bundle.getSerializable("list");
            inspectionAddView.setViolationTypeDescription(list);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // While the video preview is open, Back closes the preview and consumes the event instead
        // of leaving the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && inspectionAddView.isShowVideo()) {
            //点击后退,隐藏预览播放界面
            inspectionAddView.hideVideoPreview();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 释放掉各项资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmap and drops the paths once the activity is torn down.
        if (curBitMap != null) {
            curBitMap.recycle();
            curBitMap = null;
        }
        path = null;
        pathVideo = null;
        // Cancels every request tagged with cancelObject, covering both the address lookup and the
        // upload.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }

    @Override
    public void onStart(int what) {
        //动画
        inspectionAddView.isShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        switch (what) {
            case GET_ADDRESS:
                try {
                    String result;
                    // Only HTTP 200 is read for an address, and other codes are ignored silently.
                    // A missing "result" object makes resultJson null, and the outer catch then
                    // shows the failure toast.
                    if (response.responseCode() == 200) {// 请求成功
                        result = (String) response.get();// 响应结果
                        try {
                            JSONObject upJson = new JSONObject(result);
                            JSONObject resultJson = upJson.optJSONObject("result");
                            String tempAddress = resultJson.optString("formatted_address");
                            // An empty formatted_address clears AppMacro.ADDRESS rather than
                            // keeping the old address.
                            if ((tempAddress == null) || "".equals(tempAddress)) {
                                AppMacro.ADDRESS = "";
                                return;
                            }
                            AppMacro.ADDRESS = tempAddress;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    T.showShort(InspectionAddController.this, R.string.enforcement_failed);
                    e.printStackTrace();
                }
                break;

            case UPLOAD_INSPECTION_INFO:
                try {
                    String result;
                    // Success needs two levels: an outer "ret" of 0, then content.platformRet
                    // parsed as JSON with its own "ret" of 0. For example,
                    // {"ret":0,"content":{"platformRet":"{\"ret\":0}"}} passes.
                    if (response.responseCode() == 200) {// 请求成功
                        result = (String) response.get();// 响应结果
                        if ((result == null) || "".equals(result)) {
                            T.showShort(InspectionAddController.this, R.string.enforcement_failed);
                            return;
                        }
                        try {
                            JSONObject upJson = new JSONObject(result);
                            if (!upJson.has("ret")) {
                                T.showShort(InspectionAddController.this, R.string.enforcement_failed);
                                return;
                            }
                            int ret = upJson.getInt("ret");
                            if (0 != ret) {
                                T.showShort(InspectionAddController.this, R.string.enforcement_failed);
                                return;
                            }
                            JSONObject content = upJson.getJSONObject("content");
                            if (null == content) {
                                T.showShort(InspectionAddController.this, R.string.enforcement_failed);
                                return;
                            }
                            String platformRet = content.getString("platformRet");
                            if (null == platformRet) {
                                T.showShort(InspectionAddController.this, R.string.enforcement_failed);
                                return;
                            }
                            JSONObject platJSON = new JSONObject(platformRet);
                            if (!platJSON.has("ret")) {
                                T.showShort(InspectionAddController.this, R.string.enforcement_failed);
                                return;
                            }
                            ret = platJSON.getInt("ret");
                            if (0 != ret) {
                                T.showShort(InspectionAddController.this, R.string.enforcement_failed);
                                return;
                            }
                            // Sets a global flag before finishing, so another screen can see that
                            // a record was added.
                            AppMacro.ADD_INSPECTION_SUCESS = true;
                            T.showShort(InspectionAddController.this, R.string.enforcement_success);
                            finish();
                        } catch (JSONException e) {
                            // Malformed JSON at either level counts as a failure.
                            T.showShort(InspectionAddController.this, R.string.enforcement_failed);
                            e.printStackTrace();
                        }

                    } else {// 请求错误
                        T.showShort(InspectionAddController.this, R.string.enforcement_failed);
                    }
                } catch (Exception e) {
                    T.showShort(InspectionAddController.this, R.string.enforcement_failed);
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // Every failed request, address lookups included, shows the same upload failure message.
        T.showShort(InspectionAddController.this, R.string.enforcement_failed);
    }

    @Override
    public void onFinish(int what) {
        //动画结束
        inspectionAddView.isShowCircle(false);
    }

}
