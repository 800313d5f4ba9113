/*
 * Edits a restaurant's storefront photo, phone number and description, and uploads all three in
 * one multipart request. The current RestaurantInfo comes from the launching intent and is shown
 * through RestaurantOutlookView, which calls back here for back, take-picture and publish taps.
 * Publish checks the image path, the description and the phone, then posts a JSON instruction and
 * an optional picture file to the logged-in user's image server. The NoHttp listener callbacks
 * show and hide the progress circle and parse the reply. On success the updated RestaurantInfo is
 * returned to the caller and the screen finishes; onDestroy cancels pending requests through the
 * shared cancel sign.
 */
package com.mobile.jingkaikitchen.view.mine.restaurantInfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.CheckInput;
import com.mobile.jingkaikitchen.util.FileUtils;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.util.TextUtil;
import com.mobile.jingkaikitchen.view.main.restaurantManager.personManager.PhotoSelectionController;
import com.mobile.jingkaikitchen.vo.RestaurantInfo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店门头写真
 */

public class RestaurantOutlookController extends BaseController implements RestaurantOutlookView.RestaurantOutlookViewDelegate, OnResponseListener {
    private RestaurantOutlookView restaurantOutlookView;
    private RestaurantInfo restaurantInfo;
    private User user;
    /**
     * Hold the phone and description sent by the latest update, so the success handler can copy
     * them into restaurantInfo once the server confirms.
     */
    private String phoneNum, description;
    /**
     * The what code given to NetWorkServer; the callbacks receive it but never branch on it.
     */
    private static final int UPDATE_RESTAURANT_INFO = 0;
    /**
     * Request code for PhotoSelectionController; onActivityResult matches the literal 1, which is
     * the same value.
     */
    private static final int TAKE_PICTURE = 1;
    /**
     * Result codes from the photo selection screen, compared against resultCode rather than
     * requestCode, so sharing the value 1 with TAKE_PICTURE does no harm.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * One token is set on every request, so onDestroy can cancel them all at once.
     */
    private Object cancelObject = new Object(); // 取消网络访问标识


    /**
     * 获取从前一个Activity获取数据
     */
    @Override
    protected void getBundleData() {
        Intent intent = getIntent();
        if (intent == null) {
            L.e("intent == null");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            L.e("bundle == null");
            return;
        }
        // restaurantInfo stays null when the extra is missing; onCreateFunc and the success
        // handler both check for that.
        restaurantInfo = (RestaurantInfo) bundle.getSerializable("restaurant");
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // From KitKat on, the layout extends under a transparent status bar with dark (light-mode)
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_restaurant_outlook_controller);
        restaurantOutlookView = (RestaurantOutlookView) findViewById(R.id.activity_restaurant_outlook_view);
        restaurantOutlookView.setDelegate(this);
        // Called before any publish can happen, so user is non-null by the time
        // updateRestaurantInfo runs.
        getUserInfo();
        if (restaurantInfo != null) {
            // Prefills the photo and both text fields from the passed-in info.
            restaurantOutlookView.setPictureImg(restaurantInfo.getOutLookPhotoUrl(),restaurantInfo.getPhoneNum(),restaurantInfo.getDescription());
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        user = LoginUtils.getUserInfo(this);
        // Falls back to an empty User, so later getter calls on it don't throw.
        if (user == null) {
            user = new User();
        }
    }

    /**
     * 更新门店门头照片、电话和描述
     */
    private void updateRestaurantInfo(String filePath, String phone, String content) {
        if (user == null) {
            L.e("restaurantInfo == null");
            return;
        }
        // Saved in fields because the response callbacks don't receive these arguments.
        phoneNum = phone;
        description = content;
        JSONObject json = null;
        try {
            // The outer object carries upload options (compression, deleting the original,
            // compress size), plus a url and a param object that the image server receives with
            // the file.
            json = new JSONObject();
            json.put("type", "1");
            json.put("isCompress", "1");// 是否压缩图片
            json.put("isDeleteImage", "true");// 压缩后是否删除原图片
            json.put("compressSize", 0.5);// 压缩图片的大小
            json.put("url", "/rest/enterprise/modifyLicence");
            JSONObject param = new JSONObject();
            // param identifies the enterprise by the user's company id and sends the new
            // description and phone; licenceType and licenceNum are sent with fixed values.
            param.put("enterpriseId", user.getConpanyId());
            param.put("licenceType", 5);
            param.put("licenceNum", "");
            param.put("description", content);
            param.put("phoneNum", phone);
            json.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String loginURL = "http://" + user.getServerIp() + ":" + user.getServerPort() + "/ImageServer/rest/upload/uploadFile";
        NetWorkServer netWork = NetWorkServer.getInstance(); //注意，这是单例模式，不可重新new
        Request<String> request = new StringRequest(loginURL, RequestMethod.POST);
        request.setCancelSign(cancelObject);
        // 有文件上传
        if (!TextUtil.isEmpty(filePath) && !filePath.contains("http")) {
            request.add("pic", new File(filePath));
        }
        request.add("json", json.toString());
        // Multipart must be on for the file part to be sent along with the json field.
        request.setMultipartFormEnable(true);                 // 开启multipart表单上传。
        // Asynchronous: results come back through onStart, onSucceed or onFailed, then onFinish.
        netWork.add(UPDATE_RESTAURANT_INFO, request, this);
    }

    @Override
    public void onStart(int what) {
        // The circle shown here is hidden in onFinish, whatever the outcome.
        restaurantOutlookView.setShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {

        // Only HTTP 200 is parsed. An empty 200 body is just logged, with no toast.
        if (response.responseCode() == 200) {
            String result = (String) response.get();
            if (TextUtils.isEmpty(result)) {
                L.e("TextUtils.isEmpty(result)");
                return;
            }
            analyticUpdateRestaurantInfo(result);
        } else {
            T.showShort(this, R.string.person_manager_modify_error);
        }

    }

    /**
     * 解析更新门店信息的返回结果
     */
    private void analyticUpdateRestaurantInfo(String result) {
        // Expects a reply shaped like {"ret":0,"content":{"imageUrls":[...],"platformRet":"<json
        // text>"}}.
        if (TextUtils.isEmpty(result)) {
            L.e("TextUtils.isEmpty(result)");
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            // A missing ret defaults to -1 and counts as failure.
            int ret = jsonResult.optInt("ret", -1);
            if (ret == 0) {
                JSONObject content = jsonResult.optJSONObject("content");
                if (content == null) {
                    T.showShort(this, R.string.person_manager_modify_error);
                    L.e("content == null");
                    return;
                }
                // When a file was uploaded, the first returned URL replaces the stored photo URL;
                // otherwise the old URL is kept.
                JSONArray imgs = content.optJSONArray("imageUrls");
                if (imgs != null && restaurantInfo != null) {
                    int len = imgs.length();
                    if (len > 0) {
                        String img = imgs.optString(0);
                        restaurantInfo.setOutLookPhotoUrl(img);
                    }
                }

                // platformRet is a string that holds nested JSON, so it is parsed a second time.
                // Its ret is read with default 0, so a missing ret counts as success.
                String platformRet = content.optString("platformRet");
                if (platformRet != null) {
                    JSONObject platformJson = new JSONObject(platformRet);
                    int contentRet = platformJson.optInt("ret");
                    if (contentRet == 0) {
                        if (restaurantInfo != null) {
                            // The server accepted the text fields, so the values saved before
                            // sending are copied in.
                            restaurantInfo.setPhoneNum(phoneNum);
                            restaurantInfo.setDescription(description);
                        }
                        T.showShort(this, R.string.person_manager_modify_success);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Returned under "restaurantInfo", a different key from the "restaurant"
                        // extra read at launch.
                        bundle.putSerializable("restaurantInfo", restaurantInfo);
                        intent.putExtras(bundle);
                        setResult(0, intent);
                        finish();
                    } else {
                        T.showShort(this, R.string.person_manager_modify_error);
                    }
                } else {
                    T.showShort(this, R.string.person_manager_modify_error);
                }
            } else {
                T.showShort(this, R.string.person_manager_modify_error);
                L.e("ret == -1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            T.showShort(this, R.string.person_manager_modify_error);
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // Network, unknown-host and timeout failures each get their own message; any other
        // exception gets the generic modify error.
        Exception exception = response.getException();
        if (exception instanceof NetworkError) {
            T.showShort(this, R.string.network_error);
        } else if (exception instanceof UnKnownHostError) {
            T.showShort(this, R.string.network_unknown_host_error);
        } else if (exception instanceof SocketTimeoutException) {
            T.showShort(this, R.string.network_socket_timeout_error);
        } else {
            T.showShort(this, R.string.person_manager_modify_error);
        }
    }

    @Override
    public void onFinish(int what) {
        restaurantOutlookView.setShowCircle(false);
    }

    /**
     * Left empty; this screen does not react to these base-class notifications.
     */
    @Override
    public void MessageNotify(int mode, String description, int profileId, int connectId) {

    }

    @Override
    public void MainNotifyFun(int what, int msgId, String obj, int len, Object obj2) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels in-flight uploads so their callbacks don't touch a destroyed activity.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickTakePicture() {
        Intent intent = new Intent();
        intent.setClass(this, PhotoSelectionController.class);
        // Opens the photo picker with extra "tag" set to 3; its answer arrives in onActivityResult
        // under TAKE_PICTURE.
        intent.putExtra("tag", 3);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    public void onClickPublish(String filePath, String phone, String content) {
        // 判断是否选择图片
        if (TextUtils.isEmpty(filePath)) {
            T.showShort(this, R.string.comparison_photo_null);
            L.e("TextUtils.isEmpty(url)");
        } else {
            // Remote URLs skip the local file checks and are only checked for text input.
            if (!filePath.contains("http")) {
                File file = new File(filePath);
                // Rejects a missing file and one whose size is under 1.
                if (!file.exists() || FileUtils.getFileSize(file.getAbsolutePath()) < 1) {
                    T.showShort(this, R.string.comparison_photo_null);
                    return;
                } else {
                    // Integer division by 1024, rejected above 5: for example 6144 gives 6 and is
                    // rejected, while 6143 gives 5 and passes.
                    long size = FileUtils.getFileSize(filePath) / 1024;
                    if (size > 5) {
                        T.showShort(this, R.string.comparison_photo_size);
                        return;
                    }
                }
                // The extension check ignores case, so "A.JPG" passes; only jpg, jpeg and png are
                // allowed.
                if (!filePath.toLowerCase().endsWith(".jpg") && !filePath.toLowerCase().endsWith(".jpeg") && !filePath.toLowerCase().endsWith(".png")) {
                    T.showShort(this, R.string.comparison_photo_format);
                    return;
                }
            }
            // Checked in order: description, then phone presence, then phone format. The first
            // failure shows a toast and nothing is sent.
            if (TextUtils.isEmpty(content)) {
                T.showShort(this, R.string.restaurant_info_enterprise_content_hint);
            } else if (TextUtils.isEmpty(phone)) {
                T.showShort(this, R.string.restaurant_info_enterprise_phone_hint);
            } else if (!CheckInput.isTruePhone(phone)) {
                T.showShort(this, R.string.phone_number_wrong_message);
            } else {
                updateRestaurantInfo(filePath, phone, content);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the TAKE_PICTURE request (value 1) is handled.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case PHOTO_REQUEST_CAMERA://调用拍照
                        // The picker writes to the fixed temp file picture_restaurant.jpg. Null
                        // phone and content leave the typed text untouched.
                        String url = AppMacro.TEMP_PATH + "picture_restaurant.jpg";
                        restaurantOutlookView.setPictureImg(url, null, null);
                        break;
                    case PHOTO_REQUEST_GALLERY://本地相册照片
                        if (data != null) {
                            // Code 20 shows the size message and code 21 the format message; only
                            // code 0 loads the picture, and any other code is ignored.
                            int code = data.getExtras().getInt("code");
                            if (code == 20) {
                                T.showShort(this, R.string.comparison_photo_size);
                                return;
                            } else if (code == 21) {
                                T.showShort(this, R.string.comparison_photo_format);
                                return;
                            }
                            if (code == 0) {
                                String pictureUrl = AppMacro.TEMP_PATH + "picture_restaurant.jpg";
                                restaurantOutlookView.setPictureImg(pictureUrl, null, null);
                            }
                        }
                        break;
                }
                return;
        }
    }
}
