/*
 * Records a clip of at most ten seconds to a fixed MP4 path through RecorderClient and previews it
 * on an AspectTextureView. onCreate wires the views, builds the countdown timer and prepares the
 * client from a RecordConfig. The TextureView callbacks then start, resize and stop the preview
 * once a surface exists. The record button starts recording and the timer, whose ticks update the
 * remaining-time text and the elapsed seconds. stopRecord runs from the button, close, back key or
 * timer end, shows the result bar, and that bar's OK returns the file path to the caller.
 */
package com.mobile.jingkaikitchen.view.opengl.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.MyApplication;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.BitmapUtil;
import com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord.CircularProgressView;
import com.mobile.jingkaikitchen.view.opengl.client.RecorderClient;
import com.mobile.jingkaikitchen.view.opengl.core.listener.IVideoChange;
import com.mobile.jingkaikitchen.view.opengl.filter.image.DrawMultiImageFilter;
import com.mobile.jingkaikitchen.view.opengl.filter.softaudiofilter.SetVolumeAudioFilter;
import com.mobile.jingkaikitchen.view.opengl.model.RecordConfig;
import com.mobile.jingkaikitchen.view.opengl.model.Size;

import java.util.ArrayList;

/**
 *
 * 这个类是视频录制时进入系统的入口文件
 *
 */
public class RecordingActivity extends Activity
    implements TextureView.SurfaceTextureListener, View.OnClickListener, IVideoChange {
  /**
   * Set once in onCreate; it is handed to RecordConfig and returned to the caller as the "path"
   * extra.
   */
  protected String mSaveVideoPath = null;
  /**
   * Null after a failed prepare, so the preview callbacks check it before use.
   */
  protected RecorderClient mRecorderClient;
  protected Handler mainHander;
  protected AspectTextureView mTextureView;
  /**
   * True only between startRecording and stopRecord; stopRecord and onDestroy read it to avoid
   * stopping twice.
   */
  protected boolean started;
  RecordConfig recordConfig;
  private ImageView closeImg;
  private ImageView recordImg;
  private RelativeLayout dealBtnsRL;
  private LinearLayout dealCloseLL, dealOkLL;
  private TextView recordingTimeTxt, overRecordTimeTxt;
  private CircularProgressView mCapture;
  private CountDownTimer countDownTimer;
  /**
   * Total clip length in milliseconds; onceTime is the tick interval, giving one tick per second.
   */
  private final static int maxTime = 10000;
  private int onceTime = 1000;
  /**
   * Text restored to the timer label whenever the result bar is hidden.
   */
  private String normalTime = "00:10";
  /**
   * Elapsed whole seconds, written by each timer tick and shown by stopRecord.
   */
  private long recordTime;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_streaming);
    started = false;
    mSaveVideoPath = AppMacro.RECORDFILE_PATH + "report.mp4";
    mTextureView = (AspectTextureView) findViewById(R.id.preview_textureview);
    mTextureView.setKeepScreenOn(true);
    mTextureView.setSurfaceTextureListener(this);
    closeImg = (ImageView) findViewById(R.id.img_close);
    recordImg = (ImageView) findViewById(R.id.img_record);
    dealBtnsRL = (RelativeLayout) findViewById(R.id.rl_bottom_deal_btns);
    dealCloseLL = (LinearLayout) findViewById(R.id.ll_deal_close);
    dealOkLL = (LinearLayout) findViewById(R.id.ll_deal_ok);
    recordingTimeTxt = (TextView) findViewById(R.id.txt_recording_time);
    overRecordTimeTxt = (TextView) findViewById(R.id.txt_record_over_time);
    closeImg.setOnClickListener(this);
    recordImg.setOnClickListener(this);
    dealCloseLL.setOnClickListener(this);
    dealOkLL.setOnClickListener(this);

    // One timer is reused; start() restarts it from the full ten seconds for each new recording.
    countDownTimer = new MyCountDownTimer(maxTime, onceTime);
    prepareStreamingClient();

    // The address watermark is added only when there is text and the client was prepared. This
    // must run after prepareStreamingClient, because it uses mRecorderClient.
    if (mRecorderClient != null && !TextUtils.isEmpty(AppMacro.ADDRESS)){
      onSetFilters();
    }


  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override protected void onDestroy() {
    if (mainHander != null) {
      mainHander.removeCallbacksAndMessages(null);
    }
    // Recording is stopped before destroy so the client is never destroyed while still writing.
    if (started) mRecorderClient.stopRecording();
    if (mRecorderClient != null) {
      mRecorderClient.destroy();
    }
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
    super.onDestroy();
  }

  private void prepareStreamingClient() {
    mRecorderClient = new RecorderClient();
    recordConfig = RecordConfig.obtain();
    // Fixed encoder settings: 640x480 target, square output, 768 kbps, 20 fps and a GOP of 1.
    recordConfig.setTargetVideoSize(new Size(640, 480));
    recordConfig.setSquare(true);
    recordConfig.setBitRate(768 * 1000);
    recordConfig.setVideoFPS(20);
    recordConfig.setVideoGOP(1);
    recordConfig.setRenderingMode(2);
    recordConfig.setDefaultCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    Camera.CameraInfo frontCamera = new Camera.CameraInfo();
    Camera.CameraInfo backCamera = new Camera.CameraInfo();
    // Walks indices downward, so for each facing the lowest-indexed camera is the last one
    // assigned and wins. If there is no front camera, frontCamera keeps a fresh CameraInfo whose
    // orientation is 0.
    for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(i, info);
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) frontCamera = info;
      else backCamera = info;
    }
    int frontDirection = frontCamera.orientation;
    int backDirection = backCamera.orientation;

    // direction flags for RecordConfig, the front camera is also mirrored (| 1)
    if (this.getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_PORTRAIT) {
      // In portrait a front sensor at 90 gives 128 | 1 = 129, and any other angle gives 33. A back
      // sensor at 90 gives 32, otherwise 128.
      recordConfig.setFrontCameraDirectionMode(
          (frontDirection == 90 ? 128 : 32) | 1);
      recordConfig.setBackCameraDirectionMode((backDirection == 90 ? 32 : 128));
    } else {
      // In landscape a back sensor at 90 gives 16, otherwise 64. A front sensor at 90 gives 64 | 1
      // = 65, otherwise 17.
      recordConfig.setBackCameraDirectionMode((backDirection == 90 ? 16 : 64));
      recordConfig.setFrontCameraDirectionMode(
          (frontDirection == 90 ? 64 : 16) | 1);
    }
    recordConfig.setSaveVideoPath(mSaveVideoPath);
    // On failure the client is nulled and the activity finishes. The return skips the size and
    // listener setup below, which would need a client.
    if (mRecorderClient.prepare(this, recordConfig)) {

    } else {
      mRecorderClient = null;
      Log.e("RecordingActivity", "prepare,failed!!");
      Toast.makeText(this, "StreamingClient prepare failed", Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    // Aspect ratio comes from the size the client reports, not the requested one; a reported
    // 640x480 gives 1.333.
    Size s = mRecorderClient.getVideoSize();
    mTextureView.setAspectRatio(0,
        (double) s.getWidth() / s.getHeight());

    // The listener lets later size changes reach onVideoSizeChanged.
    mRecorderClient.setVideoChangeListener(this);
    mRecorderClient.setSoftAudioFilter(new SetVolumeAudioFilter());
  }

  /**
   * 硬编滤镜 把地址文字作为水印画到视频上
   */
  protected void onSetFilters() {


    ArrayList<DrawMultiImageFilter.ImageDrawData> infos =
        new ArrayList<DrawMultiImageFilter.ImageDrawData>();
    DrawMultiImageFilter.ImageDrawData data = new DrawMultiImageFilter.ImageDrawData();
    // If the text cannot be rendered to a bitmap, no hard filter is set and the video is recorded
    // without a watermark.
    Bitmap bitmap = BitmapUtil.textToBitmap(AppMacro.ADDRESS, MyApplication.getInstance());
    data.resId = bitmap;
    if (bitmap != null){
      // Places the bitmap in a 180x20 box whose left edge is at 20 and top edge at 580.
      data.rect = new Rect(20, 580, 200, 600);
      infos.add(data);
      mRecorderClient.setHardVideoFilter(new DrawMultiImageFilter(this, infos));
    }


  }

  @Override public void onVideoSizeChanged(int width, int height) {
    // The cast makes the division floating point; an integer 640 / 480 would truncate to 1.
    mTextureView.setAspectRatio(0, (double) width / height);
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, final int width,
      final int height) {
    if (mRecorderClient != null) {
      // The preview can only start here, since the client needs the surface the TextureView
      // creates.
      mRecorderClient.startPreview(surfaceTexture, width, height);
    }
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, final int width,
      final int height) {
    if (mRecorderClient != null) {
      mRecorderClient.updatePreview(width, height);
    }
  }

  /**
   * Returning false tells TextureView, by the Android contract, not to release the SurfaceTexture
   * itself.
   */
  @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
    if (mRecorderClient != null) {
      mRecorderClient.stopPreview(true);
    }
    return false;
  }

  @Override public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

  }





  @Override
  public void onClick(View v) {
    switch(v.getId()){
      case R.id.img_record:
        // The label is flipped only after the client, icon and timer are started, so a second
        // press goes to stopRecord.
        if(!started){
          mRecorderClient.startRecording();
          changeRecordImg(true);
          countDownTimer.start();
          started = !started;
        }else{  //停止录制
          stopRecord();
        }

        break;
      // Leaving stops any active recording and returns RESULT_OK without a "path" extra.
      case R.id.img_close: //退出
        stopRecord();
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        finish();
        break;
      // Dismisses the result bar so another recording can be made; this also resets the time
      // label.
      case R.id.ll_deal_close: //关闭处理
        isShowDealLayout(false);
        break;
      // Confirms the recording and returns the saved file path under "path".
      case R.id.ll_deal_ok:
        intent = getIntent();
        intent.putExtra("path",mSaveVideoPath);
        setResult(RESULT_OK, intent);
        finish();
        break;

    }
  }

  /**
   * 停止记录
   */
  private void stopRecord(){
    // Calls when not recording do nothing, so the timer end, close and back key can all call this.
    if(started){
      mRecorderClient.stopRecording();
      countDownTimer.cancel();
      changeRecordImg(false);
      // Pads one-digit values, so a recordTime of 3 shows "00:03" and 10 shows "00:10".
      if (recordTime >= 10)
        setOverRecordTime("00:" + recordTime + "");
      else
        setOverRecordTime("00:0" + recordTime + "");
      started = !started;
    }
  }
  public void setOverRecordTime(String overTime){
    if (overRecordTimeTxt != null)
      overRecordTimeTxt.setText(overTime);
  }


  /**
   * 切换开始录制按钮样式
   * @param isRecord
   */
  public void changeRecordImg(boolean isRecord) {
    // While recording, the close button and result bar are hidden. Stopping brings both back.
    if (isRecord) {
      recordImg.setImageResource(R.mipmap.video_collection_video_pause);
      closeImg.setVisibility(View.GONE);
      isShowDealLayout(false); //不显示处理栏
    } else {
      recordImg.setImageResource(R.mipmap.video_collection_video);
      closeImg.setVisibility(View.VISIBLE);
      isShowDealLayout(true);  //显示处理栏
    }

  }

  public void setRecordingTime(String time) {
    if (recordingTimeTxt != null)
      recordingTimeTxt.setText(time);
  }

  /**
   * Hiding the bar also puts the timer label back to normalTime.
   */
  private void isShowDealLayout(boolean isShow) {
    if (isShow) {
      dealBtnsRL.setVisibility(View.VISIBLE);
    } else {
      dealBtnsRL.setVisibility(View.GONE);

      setRecordingTime(normalTime);

    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key first stops and finishes, then still passes the event on to the default
    // handling.
    if(keyCode == KeyEvent.KEYCODE_BACK){

      stopRecord();

      Intent intent = getIntent();
      setResult(RESULT_OK, intent);
      finish();
    }
    return super.onKeyDown(keyCode,event);
  }

  //总共10秒
  class MyCountDownTimer extends CountDownTimer {

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    /**
     * Runs when the full ten seconds pass, ending the recording like a manual stop.
     */
    @Override
    public void onFinish() {
      stopRecord();
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // Remaining whole seconds: 9600 ms left gives 9 and the label "00:09"; 10000 ms gives
      // "00:10".
      long vl = millisUntilFinished / 1000;
      if(vl >= 10)
        setRecordingTime("00:" + (millisUntilFinished / 1000) + "");
      else
        setRecordingTime("00:0" + (millisUntilFinished / 1000) + "");
      // Counts elapsed seconds from the whole seconds left. For example, 7400 ms left gives vl 7
      // and recordTime 3. stopRecord shows this value.
      recordTime = 10 - vl;
    }

  }
}
