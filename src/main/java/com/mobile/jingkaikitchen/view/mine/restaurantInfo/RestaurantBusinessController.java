/*
 * Lets the user view and re-submit a restaurant's three licences (business licence, service permit
 * and management permit), each with a photo, a number and a start date. The restaurant arrives in
 * the launching Intent and fills the view. When the user publishes, each changed row becomes its
 * own multipart upload, tagged with its licence type. The network callbacks use that tag to mark
 * the row as uploaded or failed, and they copy accepted values back into the restaurant. On back,
 * the possibly changed restaurant is returned to the caller. A shared counter keeps the progress
 * circle visible while any upload is still pending.
 */
package com.mobile.jingkaikitchen.view.mine.restaurantInfo;

import android.content.Intent;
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
import com.mobile.jingkaikitchen.util.BitmapUtil;
import com.mobile.jingkaikitchen.util.CheckInput;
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
 * Acts both as the view's delegate and as the NoHttp response listener. Every request it sends
 * uses the licence type as its "what" value, so callbacks for the three rows can run side by side
 * and stay apart.
 */
public class RestaurantBusinessController extends BaseController implements RestaurantBusinessView.RestaurantBusinessViewDelegate, OnResponseListener {
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CAMERA = 1;// 从相机中选择
    private static final int TAKE_PICTURE = 1;
    /**
     * Found in onCreateFunc; every status message and image update goes through it.
     */
    private RestaurantBusinessView restaurantBusinessView;
    private RestaurantInfo restaurantInfo; //托管餐厅对象

    private String licenseImgUrl; //营业执照图片
    private String managementImgUrl;  //经营许可证图片
    private String serviceImgUrl;  //服务许可证图片

    private String licenseCode; //营业执照码
    private String managementCode; //经营许可证码
    private String serviceCode; //服务许可证码

    private String licenseStartDate; //营业执照有效期
    private String serviceStartDate; //服务许可证有效期
    private String managementStartDate; //经营许可证有效期

    /**
     * Never null after getUserInfo runs. Supplies the company id and the image server's host and
     * port for each upload.
     */
    private User user;
    private int from; //1: 来自证照过期报警
    private boolean updated; //是否有证照更新成功
    /**
     * Every request is tagged with this object so that onDestroy can cancel all of them together.
     */
    private Object cancelObject = new Object();

    @Override
    protected void getBundleData() {
        // If the Intent or its extras are missing, restaurantInfo stays null. The view is then
        // left blank and onClickPublish does nothing.
        Intent intent = getIntent();
        if (intent == null) {
            L.e("intent == null");
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                L.e("bundle == null");
            } else {
                restaurantInfo = (RestaurantInfo) bundle.getSerializable("restaurant");
                from = bundle.getInt("from");
            }
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // From KitKat on, the layout is drawn under a transparent status bar in place of the
        // translucent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_restaurant_business_controller);
        restaurantBusinessView = (RestaurantBusinessView) findViewById(R.id.activity_restaurant_business_view);
        // The delegate must be set before the user can tap anything, since publish, back and
        // picture taps all arrive through it.
        restaurantBusinessView.setDelegate(this);
        // Runs before any upload can start, so updateRestaurantInfo always finds a user.
        getUserInfo();

        if (restaurantInfo != null) {
            //营业执照照片url
            restaurantBusinessView.setLicensePictureImg(restaurantInfo.getBusinessPhotoUrl());
            //营业执照码
            restaurantBusinessView.setLicensePictureCode(restaurantInfo.getBusinessNum());
            //服务许可证
            restaurantBusinessView.setServicePictureImg(restaurantInfo.getServiceAllowPhotoUrl());
            //服务许可证码
            restaurantBusinessView.setServicePictureCode(restaurantInfo.getServiceAllowNum());
            //经营许可证
            restaurantBusinessView.setManagementPictureImg(restaurantInfo.getBusinessAllowPhotoUrl());
            //经营许可证码
            restaurantBusinessView.setManagementPictureCode(restaurantInfo.getBusinessAllowNum());

            //餐厅名字
            restaurantBusinessView.setName(restaurantInfo.getStrName());
            //营业执照有效日期
            restaurantBusinessView.setQualificationLicenseEffectiveDateText(restaurantInfo.getBusinessPhotoStartTime());
            //服务许可证有效时间
            restaurantBusinessView.setServicePermitEffectiveDateText(restaurantInfo.getServiceAllowPhotoStartTime());
            //经营许可证有效日期
            restaurantBusinessView.setManagementPermitEffectiveDateText(restaurantInfo.getBusinessAllowPhotoStartTime());
        }
    }

    /**
     * Falls back to an empty User when nothing is stored, so later field reads do not fail on
     * null.
     */
    private void getUserInfo() {
        user = LoginUtils.getUserInfo(this);
        if (user == null) {
            user = new User();
        }
    }

    /**
     * 更新餐厅业务信息
     **/
    private void updateRestaurantInfo(String url, String code, int type, String startDate) {
        // Builds one multipart POST for a single licence. The "json" part holds compression
        // settings, the target path and a "param" object with the company id, licence type, number
        // and an optional registerDate. A local photo path is attached as "pic".
        if (user == null) {
            L.e("restaurantInfo == null");
        } else {
            JSONObject json = null;
            try {
                json = new JSONObject();
                json.put("type", "1");
                json.put("isCompress", "true");
                json.put("isDeleteImage", "true");
                json.put("compressSize", "0.5");// 压缩质量
                json.put("url", "/rest/enterprise/modifyLicence");

                JSONObject param = new JSONObject();
                param.put("enterpriseId", user.getConpanyId());
                param.put("licenceType", type);
                param.put("licenceNum", code);
                if (!TextUtils.isEmpty(startDate)) {
                    // The date is sent as a full timestamp: D becomes "D 00:00:00". With an empty
                    // date the key is left out, so no registerDate is sent at all.
                    param.put("registerDate", startDate + " 00:00:00");
                }
                json.put("param", param);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String loginURL = "http://" + user.getServerIp() + ":" +
                    user.getServerPort() + "/ImageServer/rest/upload/uploadFile";
            NetWorkServer netWork = NetWorkServer.getInstance();
            Request<String> request = new StringRequest(loginURL, RequestMethod.POST);
            request.setCancelSign(cancelObject);

            // A value that contains "http" is treated as an image already on the server, so only
            // the json part is sent. Any other non-empty value is taken as a local file path and
            // uploaded.
            if (!TextUtil.isEmpty(url)) {
                if (!url.contains("http")) {
                    BitmapUtil.loadAsCompressCarema();
                    request.add("pic", new File(url));
                }
            }
            request.add("json", json.toString());
            request.setMultipartFormEnable(true); // 多文件和参数一起上传。
            // The licence type (6, 4 or 2) becomes the request's "what", so each callback below
            // knows which row it belongs to.
            netWork.add(type, request, this);
        }
    }

    /**
     * Number of uploads started but not yet finished. It rises in onStart and falls in onFinish.
     */
    private int updateTime = 0;

    @Override
    public void onStart(int what) {
        // One publish can start up to three uploads. Counting them keeps the circle visible until
        // the last one is done, for example 3 → 2 → 1 → 0.
        updateTime++;
        restaurantBusinessView.setShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Any HTTP status other than 200 marks the row for this type as failed without reading the
        // body.
        if (response.responseCode() == 200) {
            String result = (String) response.get();
            // An empty body with status 200 is only logged. The row shows neither success nor
            // failure.
            if (TextUtils.isEmpty(result)) {
                L.e("TextUtils.isEmpty(result)");
            } else {
                analyticUpdateRestaurantInfo(result, what);
            }
        } else {
            toast(what, false);
        }
    }

    /**
     * Parses the upload reply. The outer "ret" must be 0 and "content" must be present.
     * "content.platformRet" holds a JSON string whose own "ret" decides success. Every other path
     * reports failure for the row.
     */
    private void analyticUpdateRestaurantInfo(String result, int type) {
        if (TextUtils.isEmpty(result)) {
            L.e("TextUtils.isEmpty(result)");
        } else {
            try {
                JSONObject jsonResult = new JSONObject(result);
                // A missing "ret" reads as -1, so it counts as a failed upload.
                int ret = jsonResult.optInt("ret", -1);
                if (ret == 0) {
                    JSONObject content = jsonResult.optJSONObject("content");
                    if (content == null) {
                        toast(type, false);
                        L.e("content == null");
                    } else {
                        // The first returned image URL is stored on restaurantInfo under the field
                        // that matches the type.
                        JSONArray imgs = content.optJSONArray("imageUrls");
                        if (imgs != null) {
                            if (imgs.length() > 0) {
                                String img = imgs.optString(0);
                                if (type == 6) {
                                    restaurantInfo.setBusinessPhotoUrl(img);
                                } else if (type == 2) {
                                    restaurantInfo.setServiceAllowPhotoUrl(img);
                                } else if (type == 4) {
                                    restaurantInfo.setBusinessAllowPhotoUrl(img);
                                }
                            }
                        }
                        String platformRet = content.optString("platformRet");
                        if (platformRet != null) {
                            // platformRet is a nested JSON text and is parsed again. If it is not
                            // valid JSON, the catch below marks the row as failed.
                            JSONObject platformRetJSONObject = new JSONObject(platformRet);
                            int contentRet = platformRetJSONObject.optInt("ret");
                            if (contentRet == 0) {
                                toast(type, true);
                            } else {
                                toast(type, false);
                            }
                        } else {
                            toast(type, false);
                        }
                    }
                } else {
                    toast(type, false);
                    L.e("ret == -1");
                }
            } catch (JSONException e) {
                // A malformed reply still updates the row, to failed, so the user sees a result.
                e.printStackTrace();
                toast(type, false);
            }
        }
    }

    /**
     * On success, this copies the values saved in onClickPublish into restaurantInfo so
     * onClickBack hands them back, each date as the server stores it (with " 00:00:00"). View
     * rows 1, 2 and 3 correspond to types 6, 2 and 4.
     */
    private void toast(int type, boolean status) {
        if (status) {
            updated = true;
            if (type == 6) {
                restaurantInfo.setBusinessNum(licenseCode);
                restaurantInfo.setBusinessPhotoUrl(licenseImgUrl);
                restaurantInfo.setBusinessPhotoStartTime(TextUtils.isEmpty(licenseStartDate) ? "" : licenseStartDate + " 00:00:00");
                restaurantBusinessView.setText(1, R.string.upload_success, R.color.mainfragment_view);
            } else if (type == 2) {
                restaurantInfo.setServiceAllowPhotoUrl(serviceImgUrl);
                restaurantInfo.setServiceAllowNum(serviceCode);
                restaurantInfo.setServiceAllowPhotoStartTime(TextUtils.isEmpty(serviceStartDate) ? "" : serviceStartDate + " 00:00:00");
                restaurantBusinessView.setText(2, R.string.upload_success, R.color.mainfragment_view);
            } else if (type == 4) {
                restaurantInfo.setBusinessAllowPhotoUrl(managementImgUrl);
                restaurantInfo.setBusinessAllowNum(managementCode);
                restaurantInfo.setBusinessAllowPhotoStartTime(TextUtils.isEmpty(managementStartDate) ? "" : managementStartDate + " 00:00:00");
                restaurantBusinessView.setText(3, R.string.upload_success, R.color.mainfragment_view);
            }
        } else {
            // On failure, restaurantInfo and the updated flag are left alone, so the caller gets
            // back the last accepted values.
            if (type == 6) {
                restaurantBusinessView.setText(1, R.string.upload_failed, R.color.tip_text_color);
            } else if (type == 2) {
                restaurantBusinessView.setText(2, R.string.upload_failed, R.color.tip_text_color);
            } else if (type == 4) {
                restaurantBusinessView.setText(3, R.string.upload_failed, R.color.tip_text_color);
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // The three connection errors show only a general toast and do not mark the row. Any other
        // exception marks the row for this type as failed.
        Exception exception = response.getException();
        if (exception instanceof NetworkError) {// 网络不好
            T.showShort(this, R.string.network_error);
        } else if (exception instanceof UnKnownHostError) {
            T.showShort(this, R.string.network_unknown_host_error);
        } else if (exception instanceof SocketTimeoutException) {
            T.showShort(this, R.string.network_socket_timeout_error);
        } else {
            toast(what, false);
        }
    }

    @Override
    public void onFinish(int what) {
        // Paired with onStart. The circle is hidden only when no upload is left pending.
        updateTime--;
        if (updateTime == 0) {
            restaurantBusinessView.setShowCircle(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending uploads so that their callbacks do not reach this screen's view after it
        // is destroyed.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }

    /**
     * The possibly updated restaurantInfo is returned under "restaurantInfo", not the "restaurant"
     * key it came in with. A caller with from 1 gets RESULT_OK once an update succeeded, otherwise
     * the result is RESULT_CANCELED.
     */
    @Override
    public void onClickBack() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("restaurantInfo", restaurantInfo);
        intent.putExtras(bundle);
        setResult(from == 1 && updated ? RESULT_OK : RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onClickBack, so the result and the restaurant are set there
        // too.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //对返回键的监听
                onClickBack();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击主页面图片回调
     **/
    @Override
    public void onClickTakePicture(int type) {
        // Request code 1 must match the check in onActivityResult. The row's type is passed under
        // "tag".
        Intent intent = new Intent();
        intent.setClass(RestaurantBusinessController.this, PhotoSelectionController.class);
        intent.putExtra("tag", type);
        startActivityForResult(intent, 1);
    }

    /**
     * Handles the three rows in turn: licence (type 6, row 1), management (type 4, row 3), then
     * service (type 2, row 2). Each row either shows a message or starts its own upload, so one
     * tap can send zero to three requests.
     */
    @Override
    public void onClickPublish(String licenseImgUrl, String managementImgUrl, String serviceImgUrl, String licenseCode, String managementCode, String serviceCode, String licenseStartDate, String serviceStartDate, String managementStartDate) {
        if (restaurantInfo == null) {
            L.e("restaurantInfo == null");
        } else {
            // With photo, number and date all present, the number is checked first. The upload is
            // skipped when all three match what restaurantInfo already holds.
            if (!TextUtils.isEmpty(licenseStartDate) && !TextUtils.isEmpty(licenseImgUrl) && !TextUtils.isEmpty(licenseCode)) {
                if (!CheckInput.isTrueLicenseCode(licenseCode)) {
                    restaurantBusinessView.setText(1, R.string.license_code_error, R.color.tip_text_color);
                } else {
                    String licenseStartDateStr = licenseStartDate + " 00:00:00";
                    // The stored date carries the time suffix, so the entered date is compared in
                    // that same form.
                    if (licenseStartDateStr.equals(restaurantInfo.getBusinessPhotoStartTime()) && licenseImgUrl.equals(restaurantInfo.getBusinessPhotoUrl()) && licenseCode.equals(restaurantInfo.getBusinessNum())) {
                        restaurantBusinessView.setText(1, R.string.no_new_data, R.color.mainfragment_view);
                    } else {
                        // These values are kept for toast, which copies them into restaurantInfo
                        // once the server accepts them.
                        this.licenseCode = licenseCode;
                        this.licenseImgUrl = licenseImgUrl;
                        this.licenseStartDate = licenseStartDate;
                        updateRestaurantInfo(licenseImgUrl, licenseCode, 6, licenseStartDate);
                    }
                }
            } else {
                // A row needs at least a photo. When the number or date is missing, it is sent as
                // an empty string, with no format check and no unchanged check.
                if (TextUtils.isEmpty(licenseImgUrl)) {
                    restaurantBusinessView.setText(1, R.string.please_add_picture, R.color.tip_text_color);
                } else {
                    if (TextUtils.isEmpty(licenseCode)) {
                        licenseCode = "";
                    }
                    if (TextUtils.isEmpty(licenseStartDate)) {
                        licenseStartDate = "";
                    }
                    this.licenseCode = licenseCode;
                    this.licenseImgUrl = licenseImgUrl;
                    this.licenseStartDate = licenseStartDate;
                    updateRestaurantInfo(licenseImgUrl, licenseCode, 6, licenseStartDate);
                }
            }

            if (!TextUtils.isEmpty(managementStartDate) && !TextUtils.isEmpty(managementImgUrl) && !TextUtils.isEmpty(managementCode)) {
                // The management and service numbers use the permit format check, not the one used
                // for the business licence.
                if (!CheckInput.isTruePermitLicenseCode(managementCode)) {
                    restaurantBusinessView.setText(3, R.string.management_code_error, R.color.tip_text_color);
                } else {
                    String managementStartDateStr = managementStartDate + " 00:00:00";
                    // Same rule as the licence row: if date, photo and number all equal the stored
                    // values, nothing is uploaded and the row shows "no new data".
                    if (managementStartDateStr.equals(restaurantInfo.getBusinessAllowPhotoStartTime()) && managementImgUrl.equals(restaurantInfo.getBusinessAllowPhotoUrl()) && managementCode.equals(restaurantInfo.getBusinessAllowNum())) {
                        restaurantBusinessView.setText(3, R.string.no_new_data, R.color.mainfragment_view);
                    } else {
                        this.managementImgUrl = managementImgUrl;
                        this.managementCode = managementCode;
                        this.managementStartDate = managementStartDate;
                        updateRestaurantInfo(managementImgUrl, managementCode, 4, managementStartDate);
                    }
                }
            } else {
                // As for the licence row, a photo alone is enough to upload, with the missing
                // number or date sent as empty.
                if (TextUtils.isEmpty(managementImgUrl)) {
                    restaurantBusinessView.setText(3, R.string.please_add_picture, R.color.tip_text_color);
                } else {
                    if (TextUtils.isEmpty(managementCode)) {
                        managementCode = "";
                    }
                    if (TextUtils.isEmpty(managementStartDate)) {
                        managementStartDate = "";
                    }
                    this.managementImgUrl = managementImgUrl;
                    this.managementCode = managementCode;
                    this.managementStartDate = managementStartDate;
                    updateRestaurantInfo(managementImgUrl, managementCode, 4, managementStartDate);
                }
            }

            // The service row follows the same three-way rule and reports on view row 2.
            if (!TextUtils.isEmpty(serviceStartDate) && !TextUtils.isEmpty(serviceImgUrl) && !TextUtils.isEmpty(serviceCode)) {
                if (!CheckInput.isTruePermitLicenseCode(serviceCode)) {
                    restaurantBusinessView.setText(2, R.string.service_code_error, R.color.tip_text_color);
                } else {
                    String serviceStartDateStr = serviceStartDate + " 00:00:00";
                    if (serviceStartDateStr.equals(restaurantInfo.getServiceAllowPhotoStartTime()) && serviceImgUrl.equals(restaurantInfo.getServiceAllowPhotoUrl()) && serviceCode.equals(restaurantInfo.getServiceAllowNum())) {
                        restaurantBusinessView.setText(2, R.string.no_new_data, R.color.mainfragment_view);
                    } else {
                        this.serviceImgUrl = serviceImgUrl;
                        this.serviceCode = serviceCode;
                        this.serviceStartDate = serviceStartDate;
                        updateRestaurantInfo(serviceImgUrl, serviceCode, 2, serviceStartDate);
                    }
                }
            } else {
                // Only a missing photo stops the service upload here. The number and date may be
                // empty.
                if (TextUtils.isEmpty(serviceImgUrl)) {
                    restaurantBusinessView.setText(2, R.string.please_add_picture, R.color.tip_text_color);
                } else {
                    if (TextUtils.isEmpty(serviceCode)) {
                        serviceCode = "";
                    }
                    if (TextUtils.isEmpty(serviceStartDate)) {
                        serviceStartDate = "";
                    }
                    this.serviceImgUrl = serviceImgUrl;
                    this.serviceCode = serviceCode;
                    this.serviceStartDate = serviceStartDate;
                    updateRestaurantInfo(serviceImgUrl, serviceCode, 2, serviceStartDate);
                }
            }
        }
    }

    @Override
    public void MessageNotify(int messageId, String msg, int arg1, int arg2) {

    }

    @Override
    public void MainNotifyFun(int type, int intpara, String strpatam, int len, Object pObj) {

    }

    /**
     * 选取图片回调
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only results from onClickTakePicture's request code 1. In both branches the
        // chosen image is read from a fixed file under AppMacro.TEMP_PATH for its type, not from
        // the returned data.
        super.onActivityResult(requestCode, resultCode, data);
        //结果码区分拍照与相册；type 4、5、6 分别对应营业执照、服务许可证、经营许可证
        if (requestCode == 1) {
            // The picker's result code tells camera and gallery apart. Any other code, such as a
            // cancel, changes nothing.
            switch (resultCode) {
                case PHOTO_REQUEST_CAMERA:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle == null) {
                            T.showShort(this, R.string.comparison_photo_null);
                        } else {
                            // A missing "type" reads as 0 and matches no row, so no image changes.
                            int type = bundle.getInt("type");
                            if (type == 4) {
                                restaurantBusinessView.setLicensePictureImg(AppMacro.TEMP_PATH + "picture_restaurant_license.jpg");
                            } else if (type == 5) {
                                restaurantBusinessView.setServicePictureImg(AppMacro.TEMP_PATH + "picture_restaurant_service.jpg");
                            } else if (type == 6) {
                                restaurantBusinessView.setManagementPictureImg(AppMacro.TEMP_PATH + "picture_restaurant_management.jpg");
                            }
                        }
                    }
                    break;
                case PHOTO_REQUEST_GALLERY://相册
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle == null) {
                            T.showShort(this, R.string.comparison_photo_null);
                        } else {
                            // Gallery picks carry a status: 20 and 21 show the size and format
                            // messages, and only 0 updates the image.
                            int code = bundle.getInt("code");
                            if (code == 20) {
                                T.showShort(this, R.string.comparison_photo_size);
                            } else if (code == 21) {
                                T.showShort(this, R.string.comparison_photo_format);
                            } else if (code == 0) {
                                int type = bundle.getInt("type");
                                if (type == 4) {
                                    restaurantBusinessView.setLicensePictureImg(AppMacro.TEMP_PATH + "picture_restaurant_license.jpg");
                                } else if (type == 5) {
                                    restaurantBusinessView.setServicePictureImg(AppMacro.TEMP_PATH + "picture_restaurant_service.jpg");
                                } else if (type == 6) {
                                    restaurantBusinessView.setManagementPictureImg(AppMacro.TEMP_PATH + "picture_restaurant_management.jpg");
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
