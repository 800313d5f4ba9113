/*
 * Shows one inspection (violation) record and lets the user mark it as handled. getBundleData
 * takes either a bare violationId (when from is 0) or a serialized AlarmInfo that also carries
 * operateStatus, and onCreateFunc relies on those fields already being set. onCreateFunc then
 * builds the view and posts a detail query. Server replies come back through OnResponseListener
 * and are routed by the request code (11 for the detail, 12 for the status update). The detail
 * JSON becomes an InspectionRecordResult for the view, and a video thumbnail is then built on a
 * background thread. Every request shares cancelObject, so onDestroy can cancel any that are still
 * pending.
 */
package com.mobile.jingkaikitchen.view.alarm.inspectionrecord;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.InspectionRecordResult;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord.VideoPlayActivity;
import com.mobile.jingkaikitchen.view.publicclient.PicturePreviewActivity;
import com.mobile.jingkaikitchen.vo.AlarmInfo;
import com.mobile.jingkaikitchen.vo.User;
import com.mobile.jingkaikitchen.vo.ViolationType;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 巡检记录详情界面
 */
public class InspectionDetailController extends BaseController implements
        InspectionDetailView.InspectionRecordViewDelegate, OnResponseListener {

    /**
     * The screen's custom view, found in onCreateFunc; the controller registers itself as its
     * delegate and receives its clicks.
     */
    private InspectionDetailView inspectionDetailView;

    /**
     * Passed to netWork.add and returned as the what argument of every callback, which is how
     * onSucceed and onFailed tell the two requests apart.
     */
    private final static int GET_INSPECTION_RECORD_DETAIL = 11;//根据ID查询巡检记录详情

    private final static int DEAL_INSPECTION_RECORD = 12;//处理巡检记录

    /**
     * One shared cancel sign for both request types, so a single cancelBySign call in onDestroy
     * drops them all.
     */
    private Object cancelObject = new Object();//网络请求的标记

    private AlarmInfo alarmInfo;//巡检记录的信息

    /**
     * Sent to the server in both requests; comes from the bundle directly or from the AlarmInfo.
     */
    private String violationId;

    /**
     * Stays -1 without a bundle; 0 means the screen was opened with only an id, which also hides
     * the deal panel.
     */
    private int from = -1;

    /**
     * 1 means already processed and blocks a second deal request; -1 means unknown. It is set to 1
     * after a successful deal.
     */
    private int operateStatus = -1;

    /**
     * Supplies the server address, the user id sent when dealing, and the role type that decides
     * the deal panel's visibility.
     */
    private User user;

    @Override
    protected void getBundleData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && !"".equals(bundle)) {
            from = bundle.getInt("from");
            // Bundle.getInt returns 0 for a missing key, so a bundle without "from" also takes
            // this id-only branch.
            if (from == 0) {
                violationId = bundle.getString("violationId");
            } else {
                alarmInfo = (AlarmInfo) bundle.getSerializable("alarmInfo");
                if (alarmInfo != null) {
                    violationId = alarmInfo.getViolationId();
                    operateStatus = alarmInfo.getOperateStatus();
                }
            }

        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        // On KitKat and later, content is drawn under a transparent status bar with dark icons.
        // requestFeature must come before setContentView, or Android throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setFitsSystemWindows(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtil.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_inspection_detail_controller);
        inspectionDetailView = (InspectionDetailView) findViewById(R.id.inspectionDetailView);
        inspectionDetailView.setDelegate(this);
        // The panel starts hidden for processed records and id-only launches; for role type 2, the
        // detail response can show it again.
        if (operateStatus == 1 || from == 0) {
            inspectionDetailView.setDealLlVisibility(false);
        }
        user = LoginUtils.getUserInfo(this);
        // The server address comes from the user, so nothing is requested without a logged-in user
        // or an id, and the view stays unfilled.
        if (user != null && !TextUtils.isEmpty(violationId)) {
            getInspectionRecordDetailById(violationId);
        }
    }

    /**
     * 查询巡检记录详情
     */
    private void getInspectionRecordDetailById(String violationId) {
        // The host and port come from the logged-in user. The reply arrives in onSucceed or
        // onFailed with what set to GET_INSPECTION_RECORD_DETAIL.
        String getInspectionURL = "http://" + user.getServerIp() + ":" + user.getServerPort()
                + "/NetVideo/rest/eventSign/queryViolationRecord";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(getInspectionURL);
        request.setCancelSign(cancelObject);//标记
        request.add("violationId", violationId);
        netWork.add(GET_INSPECTION_RECORD_DETAIL, request, this);
    }

    /**
     * 返回键
     */
    @Override
    public void onClickBack() {
        this.finish();
    }

    /**
     * 查看图片
     */
    @Override
    public void onClickPic(String url) {
        // The preview screen takes a list plus a start index, so one image becomes a one-element
        // list opened at position 0.
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        Intent intent = new Intent();
        intent.putStringArrayListExtra("list", list);
        intent.putExtra("position", 0);
        intent.setClass(this, PicturePreviewActivity.class);
        this.startActivity(intent);
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void MainNotifyFun(int i, int i1, String s, int i2, Object o) {

    }

    @Override
    public void MessageNotify(int i, String s, int i1, int i2) {

    }

    /**
     * 监控录像视频
     */
    @Override
    public void onClickVideoRecord(String videoPath) {
        // A null or empty path is ignored without any message.
        if (videoPath != null && !"".equals(videoPath)) {
            Intent intent = new Intent();
            intent.putExtra("videoPath", videoPath);
            intent.setClass(this, VideoPlayActivity.class);
            this.startActivity(intent);
        }
    }

    /**
     * 处理巡检记录
     */
    @Override
    public void onClickDealInspection(String violationId) {
        // The detail response stores processingType only in the result object, not in this field,
        // so this check sees the AlarmInfo value or a 1 set after a successful deal.
        if (operateStatus == 1) {
            T.showShort(this, R.string.alarm_state_processed);
            return;
        }
        if (user != null) {
            dealInspectionRecord(user.getUserID(), violationId);
        }
    }

    /**
     * 处理巡检记录
     */
    private void dealInspectionRecord(String userId, String violationId) {
        // Posts the user id and record id; the reply comes back with what set to
        // DEAL_INSPECTION_RECORD.
        String detailInspectionURL = "http://" + user.getServerIp() + ":" + user.getServerPort()
                + "/NetVideo/rest/eventSign/updateViolationRecordStatus";
        NetWorkServer netWork = NetWorkServer.getInstance();
        Request<String> request = new StringRequest(detailInspectionURL);
        request.setCancelSign(cancelObject);//标记
        request.add("userId", userId);
        request.add("violationId", violationId);
        netWork.add(DEAL_INSPECTION_RECORD, request, this);
    }

    @Override
    public void onStart(int what) {
        // Both request types share this one spinner, so when requests overlap, the first to finish
        // hides it.
        inspectionDetailView.isShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Non-200 codes show the request's own failure toast; any exception from parsing or the
        // view is caught and printed, so this callback never throws.
        try {
            switch (what) {
                //查询巡检记录详情
                case GET_INSPECTION_RECORD_DETAIL:
                    if (response.responseCode() == 200) {
                        String result = (String) response.get();
                        checkInspectionRecordDetailResult(result);
                    } else {
                        T.showShort(this, R.string.inspection_detail_get_failed);
                    }
                    break;
                //处理巡检记录
                case DEAL_INSPECTION_RECORD:
                    if (response.responseCode() == 200) {
                        String result = (String) response.get();
                        checkDealResult(result);
                    } else {
                        T.showShort(this, R.string.inspection_detail_deal_failed);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查略巡检记录的详情
     */
    private void checkInspectionRecordDetailResult(String result) {
        if (result != null && !"".equals(result)) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                // The detail is rejected only when ret is missing or empty; unlike
                // checkDealResult, its value is not compared with 0.
                if (!jsonResult.has("ret") || jsonResult.getString("ret") == null || "".equals(jsonResult.getString("ret"))) {
                    T.showShort(this, R.string.inspection_detail_get_failed);
                    return;
                }
                // Only the first element of content is used; a missing or empty content array
                // leaves the view unchanged without a toast.
                if (jsonResult.has("content")) {
                    JSONArray array = jsonResult.getJSONArray("content");
                    if (array != null && array.length() > 0) {
                        JSONObject object = array.getJSONObject(0);
                        InspectionRecordResult inspectionRecordResult = new InspectionRecordResult();
                        // Each field is copied only if its key is present, so absent keys leave
                        // the result's defaults, which the view shows as no data.
                        if (object.has("violationId")) {
                            inspectionRecordResult.setViolationId(object.optString("violationId"));
                        }
                        if (object.has("enterpriseCaption")) {
                            inspectionRecordResult.setEnterpriseCaption(object.optString("enterpriseCaption"));
                        }
                        if (object.has("submitPerson")) {
                            inspectionRecordResult.setSubmitPerson(object.optString("submitPerson"));
                        }
                        if (object.has("violationTime")) {
                            inspectionRecordResult.setViolationTime(object.optString("violationTime"));
                        }
                        if (object.has("imageUrl")) {
                            inspectionRecordResult.setImageUrl(object.optString("imageUrl"));
                        }
                        if (object.has("videoUrl")) {
                            inspectionRecordResult.setVideoUrl(object.optString("videoUrl"));
                        }
                        if (object.has("violationDetails")) {
                            inspectionRecordResult.setViolationDetails(object.optString("violationDetails"));
                        }
                        if (object.has("processingType")) {
                            // getInt throws JSONException on a non-numeric value; the catch below
                            // then shows the failure toast, and the view is not filled.
                            int operateStatus = object.getInt("processingType");
                            inspectionRecordResult.setOperateStatus(operateStatus);
                        }
                        // Stays null when the key is absent, and the view then shows no data for
                        // the type.
                        List<ViolationType> violationTypeList = null;
                        if (object.has("violationTypeList")) {
                            JSONArray typeList = object.getJSONArray("violationTypeList");
                            violationTypeList = new ArrayList<>();
                            for (int j = 0; j < typeList.length(); j++) {
                                ViolationType vio = new ViolationType();
                                JSONObject jObject = typeList.getJSONObject(j);
                                if (jObject.has("caption")) {
                                    vio.setDescription(jObject.getString("caption"));
                                }
                                if (jObject.has("id")) {
                                    vio.setViolationId(jObject.getString("id"));
                                }
                                violationTypeList.add(vio);
                            }
                        }
                        inspectionRecordResult.setViolationTypeList(violationTypeList);
                        // Only role type 2 gets visibility from the record: processingType 0 shows
                        // the deal panel, any other value hides it. Other roles keep the
                        // visibility chosen in onCreateFunc.
                        if (user.getRoleType() == 2) {
                            if (inspectionRecordResult.getOperateStatus() == 0) {
                                inspectionDetailView.setDealLlVisibility(true);
                            } else {
                                inspectionDetailView.setDealLlVisibility(false);
                            }
                        }
                        inspectionDetailView.setViewData(inspectionRecordResult);
                        // Runs after the view data is set, so text and image appear before the
                        // slower thumbnail work starts.
                        setVideoDefaultPic(inspectionRecordResult.getVideoUrl());
                    }
                }
            } catch (JSONException e) {
                T.showShort(this, R.string.inspection_detail_get_failed);
                e.printStackTrace();
            }
        } else {
            T.showShort(this, R.string.inspection_detail_get_failed);
        }
    }

    /**
     * 设置视频的首图
     */
    private void setVideoDefaultPic(final String videoUrl) {
        // Without a video URL, the error image is set at once and no thread is started.
        if (videoUrl == null || "".equals(videoUrl)) {
            inspectionDetailView.setVideoPic(null);
            return;
        }
        // MediaMetadataRetriever can block while it reads a remote video, so the work runs off the
        // UI thread. The bitmap is handed back with runOnUiThread, because views may only be
        // changed on the UI thread. A null bitmap is never passed on, so the image keeps what it
        // had.
        new Thread() {
            public void run() {
                final Bitmap bitmap = createVideoThumbnail(videoUrl, 150, 150);
                if (bitmap != null) {
                    InspectionDetailController.this.runOnUiThread(new Runnable() {
                        public void run() {
                            inspectionDetailView.setVideoPic(bitmap);
                        }
                    });
                }
            }
        }.start();
    }


    /**
     * 获取视频第一帧画面
     */
    private Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        int kind = MediaStore.Video.Thumbnails.MINI_KIND;
        // Returns the retrieved frame, or null if setDataSource or frame extraction throws; the
        // retriever is released in finally, even on failure.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // On API 14 and later, the overload that takes a header map is used, so a network
                // URL can be read.
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        if (kind == MediaStore.Video.Thumbnails.MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * 查略处理巡检记录的结果
     */
    private void checkDealResult(String result) {
        if (result != null && !"".equals(result)) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                if (!jsonResult.has("ret") || jsonResult.getString("ret") == null || "".equals(jsonResult.getString("ret"))) {
                    T.showShort(this, R.string.inspection_detail_deal_failed);
                    return;
                }
                // The "ret" value must be an integer, and only 0 counts as success. Any other
                // number shows the failure message. A non-numeric ret throws NumberFormatException,
                // which the catch below handles by showing the failure message.
                int ret = Integer.parseInt(jsonResult.getString("ret"));
                // On success the record counts as processed locally: the label updates, and an
                // in-app broadcast on the alarm action with isNeedRefresh true tells any
                // registered receiver to reload.
                if (ret == 0) {
                    operateStatus = 1;
                    inspectionDetailView.setDealStateTxt(operateStatus);
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                    Intent refreshIntent = new Intent("com.mobile.jingkaikitchen.view.alarm");
                    refreshIntent.putExtra("isNeedRefresh", true);
                    localBroadcastManager.sendBroadcast(refreshIntent);
                    T.showShort(this, R.string.inspection_detail_deal_suceed);

                } else {
                    T.showShort(this, R.string.inspection_detail_deal_failed);
                }
            } catch (JSONException | NumberFormatException e) {
                T.showShort(this, R.string.inspection_detail_deal_failed);
                e.printStackTrace();
            }
        } else {
            T.showShort(this, R.string.inspection_detail_deal_failed);
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // Network-level failures show the failure toast for the matching request; the spinner is
        // still hidden by onFinish.
        switch (what) {
            //查询巡检记录详情
            case GET_INSPECTION_RECORD_DETAIL:
                T.showShort(this, R.string.inspection_detail_get_failed);
                break;
            //处理巡检记录
            case DEAL_INSPECTION_RECORD:
                T.showShort(this, R.string.inspection_detail_deal_failed);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(int what) {
        inspectionDetailView.isShowCircle(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by the shared sign stops pending requests, so their callbacks do not touch
        // this screen after it is destroyed.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
    }

}
