/*
 * Scanner screen that opens the back camera, shows its preview on a SurfaceView and hands frames
 * to ZXing on a single background thread. The camera is opened in onResume once permission is held
 * and released in onPause, and preview starts only when both the camera and the surface exist,
 * whichever comes second. A volatile flag lets one frame be decoded at a time; failed frames clear
 * it, while a success leaves it set and posts the text to the UI thread, which returns it as the
 * activity result and finishes.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.T;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫一扫: 相机预览的每一帧交给 ZXing 识别条形码/二维码,识别成功后把内容放在 "code" 中返回
 */
public class QRCodeController extends BaseController implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 11;

    private SurfaceView surfaceView;

    private Camera camera;

    private int previewWidth;

    private int previewHeight;

    /**
     * Tracks the surface lifecycle so openCamera knows whether it can start the preview at once or
     * must wait for surfaceCreated.
     */
    private boolean hasSurface;

    /**
     * Shared by every decode; only the single-thread executor calls it, so two decodes never use
     * it at once.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    private ExecutorService decodeExecutor;

    /**
     * 一帧识别完之前到来的帧直接丢弃
     */
    private volatile boolean decoding;

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qrcode_controller);
        surfaceView = (SurfaceView) findViewById(R.id.surface_qrcode_preview);
        surfaceView.getHolder().addCallback(this);
        findViewById(R.id.img_qrcode_back).setOnClickListener(this);
        // Runtime permission exists only above Lollipop MR1; on older versions the install-time
        // grant is enough and onResume opens the camera directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new executor on each resume, because onPause shuts the previous one down and a
        // shut-down executor accepts no tasks.
        decodeExecutor = Executors.newSingleThreadExecutor();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is closed before the executor stops so no more preview frames are handed to
        // it.
        closeCamera();
        decodeExecutor.shutdownNow();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // openCamera returns early if the activity has paused since, because the executor
                // is then shut down.
                openCamera();
            } else {
                T.showShort(this, R.string.inspection_permission_camera_request);
                finish();
            }
        }
    }

    private void openCamera() {
        // Guards against opening twice, since onResume and a permission result can both call this,
        // and against opening while paused.
        if (camera != null || decodeExecutor == null || decodeExecutor.isShutdown()) {
            return;
        }
        try {
            // Camera.open gives the first back-facing camera, or null when there is none; an
            // exception, e.g. when the camera is in use, also leaves camera null.
            camera = Camera.open();
        } catch (RuntimeException e) {
            L.e(e.getMessage());
        }
        if (camera == null) {
            T.showShort(this, R.string.soure_camera_open_failed);
            return;
        }
        // 竖屏显示
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Read after setParameters so the size matches the frames that will arrive; decode needs
        // it to know the row length.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview(surfaceView.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            L.e(e.getMessage());
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before release so no frame reaches onPreviewFrame for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames that arrive while a decode is running are dropped rather than queued, so work
        // never piles up behind a slow decode.
        if (decoding || data == null) {
            return;
        }
        decoding = true;
        // Copied into finals so the task keeps the size of the frame it was given.
        final int width = previewWidth;
        final int height = previewHeight;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String code = decode(data, width, height);
                if (code == null) {
                    // Only a failed decode clears the flag; after a success it stays set so no
                    // more frames are decoded while the result is delivered.
                    decoding = false;
                } else {
                    // The result is handed to the UI thread, where setResult and finish run.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            returnCode(code);
                        }
                    });
                }
            }
        });
    }

    /**
     * 识别一帧(NV21,只用亮度部分),横着识别不出时转 90 度再试(竖屏拿着的条形码在预览帧里是竖的)
     */
    private String decode(byte[] data, int width, int height) {
        String code = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        if (code == null) {
            // Only the first width*height bytes, the luminance plane, are copied, turned clockwise
            // so the new image is height wide. E.g. with width 4 and height 3, pixel x=1, y=0 goes
            // to index 1*3+3-1-0 = 5, which is row 1, column 2 of the 3-wide image.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            // Width and height are swapped to match the rotated buffer.
            code = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
        }
        return code;
    }

    private String decode(PlanarYUVLuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset runs after success and failure alike, so state from one frame does not carry
            // into the next.
            reader.reset();
        }
    }

    private void returnCode(String code) {
        // A result arriving after finish has begun is ignored.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_qrcode_back) {
            finish();
        }
    }

    @Override
    public void MessageNotify(int msgType, String message, int returnType, int requestType) {

    }

    @Override
    public void MainNotifyFun(int netType, int requestType, String errMsg, int sucType, Object data) {

    }
}
