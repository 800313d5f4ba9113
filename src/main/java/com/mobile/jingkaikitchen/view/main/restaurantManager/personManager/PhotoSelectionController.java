/*
 * Lets the user either pick a gallery image or take a photo, and saves the result as a watermarked
 * bitmap at the directory and file name chosen in getBundleData from the launching intent's
 * extras. Gallery picks are checked for size and extension, decoded, scaled, watermarked and
 * saved, and the caller gets a "code" (0 saved, 20 too large, 21 wrong format or undecodable) plus
 * the caller's "type". The camera path first releases any held camera, probes that a camera opens,
 * and checks the runtime permission before CameraUtil.takePhoto. Request code 12 then wraps the
 * photo file in a Uri and sends it to the system crop activity. The crop result reads that same
 * file back, watermarks it and saves it. The window is stretched to full screen width, and a touch
 * that reaches the activity itself closes it.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.personManager;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.MyApplication;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.BitmapUtil;
import com.mobile.jingkaikitchen.util.CameraUtil;
import com.mobile.jingkaikitchen.util.FileUtils;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.util.UriToPathUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PhotoSelectionController extends BaseController implements PhotoSelectionView.MfrmPhotoSelectionViewDalegate {

    private PhotoSelectionView photoSelectionView;

    /* 请求识别码 */
    private final int CAMERA_PERMISSION_REQUEST = 11;     // 权限
    /**
     * PHOTO_REQUEST_CAMERA and PHOTO_REQUEST_GALLERY are also passed as the result code to
     * setResult, so the caller tells the two paths apart by result code.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;            // 摄像
    private static final int PHOTO_REQUEST_GALLERY = 2;            // 相册
    private static final int ACTIVITY_REQUEST_CODE_CROP = 3;    // 截取图片

    private Camera mCamera;
    /**
     * Holds the raw "tag" extra, including -1 when it is absent, and is echoed back as "type" in
     * every saved result.
     */
    private int type;
    /**
     * Stays null when the tag is outside 1 to 10 and "from" is not 1, and is then passed to
     * saveBitmap as the file name.
     */
    private String imgPath = null;
    private String imgDir = AppMacro.TEMP_PATH;
    /**
     * Set in the request-code-12 branch and read in the crop branch; null there means no camera
     * photo was received.
     */
    private Uri photoUri = null;
    /**
     * Only the crop branch writes this field; the gallery branch declares a local of the same name
     * that shadows it.
     */
    private String photoPath = "";

    @Override
    protected void getBundleData() {
        int tag = getIntent().getIntExtra("tag", -1);
        if (tag == 1) {
            imgPath = "picture_person.jpg";
        } else if (tag == 2) {
            imgPath = "picture_daily.jpg";
        } else if (tag == 3) {
            imgPath = "picture_restaurant.jpg";
        } else if (tag == 4) {
            imgPath = "picture_restaurant_license.jpg";
        } else if (tag == 5) {
            imgPath = "picture_restaurant_service.jpg";
        } else if (tag == 6) {
            imgPath = "picture_restaurant_management.jpg";
        } else if (tag == 7) {
            imgPath = "picture_quantitate_level.jpg";
        } else if (tag == 8) {
            imgPath = "picture_ingredient.jpg";
        } else if (tag == 9) {
            imgPath = "picture_store.jpg";
        } else if (tag == 10) {
            imgPath = "picture_restaurant_license_ingredient.jpg";
        }
        type = tag;
        // 巡查记录(from=1)的照片存为 PICTURE_PATH 下的 inspection<index>.png
        if (getIntent().getIntExtra("from", 0) == 1) {
            imgDir = AppMacro.PICTURE_PATH;
            // Overrides both directory and file name whatever the tag was, while type keeps the
            // tag; a missing "index" defaults to 1, so the name ends in "1.png".
            imgPath = AppMacro.PICTURE_REPORT_NAME + getIntent().getIntExtra("index", 1) + ".png";
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_selection_controller);
        photoSelectionView = (PhotoSelectionView) findViewById(R.id.person_manager_photo_select);
        // Makes this activity the receiver of the view's cancel, take-picture and select-picture
        // clicks.
        photoSelectionView.setDelegate(this);

        setViewStyle();
    }

    private void setViewStyle() {
        @SuppressWarnings("deprecation")
        WindowManager manager = getWindowManager();
        @SuppressWarnings("deprecation")
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Multiplying by 1.0 keeps the full display width; only the width is changed, the height
        // stays as the layout sets it.
        params.width = (int) (display.getWidth() * 1.0);   // 宽度为屏幕宽度
        getWindow().setAttributes(params);
    }

    @Override
    public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3, Object obj) {
    }

    @Override
    public void MessageNotify(int what, String str, int state, int attri) {
    }

    @Override
    public void onClickCancel() {
        finish();
    }

    @Override
    public void onClickTakePicture() {
        //--先释放相机资源
        releaseCamera();

        //--判断相机是否可用，若不可用则提示并关闭
        if (!cameraIsCanUse()) {
            T.showShort(this, R.string.can_not_take_photo);
            // No result is set before finishing, so the caller receives the activity's default
            // canceled result.
            finish();
        } else {
            // When permission is still missing this returns false after asking, and the photo is
            // taken later from onRequestPermissionsResult once granted.
            if (requestCameraPermission()) {
                CameraUtil.takePhoto(this);
            }
        }
    }

    /**
     * 检查拍照权限，未授权时发起申请
     */
    private boolean requestCameraPermission() {
        //动态权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Runtime checks apply only above API 22; on older versions the manifest permission is
            // granted at install, so true is returned directly.
            int checkCallPhonePermission = checkSelfPermission(Manifest.permission.CAMERA);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // An empty grant array, as when the request is interrupted, is treated the same as a
            // denial.
            if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                //调用相机拍照
                CameraUtil.takePhoto(this);
            } else {
                //提示获取相机权限
                T.showShort(this, R.string.inspection_permission_camera_request);
            }
        } else {
            T.showShort(this, R.string.get_permission_failed);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
    }

    /**
     * 拍照前先释放相机
     */
    private void releaseCamera() {
        if (null != mCamera) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 判断相机是否可用
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        // A local that shadows the field: the probe opens and releases its own camera handle.
        // Camera.open returns null when there is no back camera, so getParameters then throws and
        // the result is false.
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    @Override
    public void onClickSelectPicture() {
        // Starts the system picker limited to image MIME types; the chosen Uri comes back under
        // PHOTO_REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");//相片类型
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch the child views do not consume, such as outside the buttons, dismisses the
        // chooser.
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:

                //--判断是否从系统相册取得图片
                if (resultCode == RESULT_CANCELED || data == null) {
                    // Finishing without setResult leaves the caller with a canceled result.
                    L.e("resultCode == RESULT_CANCELED || data == null");
                    finish();
                    return;
                }
                ContentResolver cr = this.getContentResolver();
                final Uri uri = data.getData();
                // Resolves the content Uri to a filesystem path so the size and extension can be
                // checked from the file itself.
                String photoPath = UriToPathUtil.getImageAbsolutePath(MyApplication.getInstance().getApplicationContext(), uri);

                //--判断图片大小、格式
                long size = FileUtils.getFileSize(photoPath) / 1024;
                // getFileSize gives whole KB, so size is in whole MB. A 5.9 MB file gives 5 and
                // passes; 6 MB gives 6 and is rejected with code 20.
                if (size > 5) {
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    b.putInt("code", 20);
                    i.putExtras(b);
                    setResult(PHOTO_REQUEST_GALLERY, i);
                    finish();
                    return;
                }
                // Only the file name's extension is checked here, ignoring case. Content that
                // does not decode is refused below with the same code 21.
                if (photoPath == null || !photoPath.toLowerCase().endsWith(".jpg")
                        && !photoPath.toLowerCase().endsWith(".jpeg")
                        && !photoPath.toLowerCase().endsWith(".png")) {
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    b.putInt("code", 21);
                    i.putExtras(b);
                    setResult(PHOTO_REQUEST_GALLERY, i);
                    finish();
                    return;
                }

                try {
                    // The bitmap is read through the ContentResolver from the Uri, not from the
                    // resolved path, and the stream is closed whether or not decoding succeeds.
                    InputStream in = cr.openInputStream(uri);
                    Bitmap originalBitmap;
                    try {
                        originalBitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (originalBitmap == null) {
                        Intent i = new Intent();
                        Bundle b = new Bundle();
                        b.putInt("code", 21);
                        i.putExtras(b);
                        setResult(PHOTO_REQUEST_GALLERY, i);
                        finish();
                        return;
                    }
                    //--Ratio
                    int ratio = BitmapUtil.reckonThumbnail(originalBitmap.getWidth(), originalBitmap.getHeight(), 480, 800);
                    // Both sides are divided by the same integer ratio, keeping the aspect: if
                    // reckonThumbnail returned 4 for a 1920x1080 image, the result would be
                    // 480x270.
                    originalBitmap = BitmapUtil.PicZoom(originalBitmap, originalBitmap.getWidth() / ratio, originalBitmap.getHeight() / ratio);
                    //--加水印
                    originalBitmap = BitmapUtil.coverText(originalBitmap, 25, 80, "示范厨房", 30, Color.WHITE);
                    BitmapUtil.saveBitmap(imgDir, imgPath, true, originalBitmap);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Code 0 marks success and is the only gallery outcome that also carries
                    // "type".
                    bundle.putInt("code", 0);
                    bundle.putInt("type", type);
                    intent.putExtras(bundle);
                    setResult(PHOTO_REQUEST_GALLERY, intent);
                    finish();
                } catch (FileNotFoundException e) {
                    // On this exception the stack trace is printed, no result is set and the
                    // activity stays open.
                    e.printStackTrace();
                }
                break;
            case ACTIVITY_REQUEST_CODE_CROP:
                if (photoUri != null) {
                    // resultCode is not checked here, so the photo file is read whatever the crop
                    // activity returned.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From API 24 photoUri is a FileProvider content Uri that cannot be
                        // resolved to a path, so the path CameraUtil recorded is used directly.
                        this.photoPath = CameraUtil.getPhotopath();
                    } else {
                        this.photoPath = UriToPathUtil.getImageAbsolutePath(getBaseContext(), photoUri);
                    }

                    Bitmap originalBitmap = BitmapFactory.decodeFile(this.photoPath);
                    //--加水印
                    originalBitmap = BitmapUtil.coverText(originalBitmap, 25, 80, "示范厨房", 30, Color.WHITE);
                    BitmapUtil.saveBitmap(imgDir, imgPath, true, originalBitmap);

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The camera result carries only "type", with no "code" key as the gallery
                    // path has.
                    bundle.putInt("type", type);
                    intent.putExtras(bundle);
                    setResult(PHOTO_REQUEST_CAMERA, intent);
                }
                finish();
                break;
            case 12:
                // A canceled camera returns without finishing, leaving the chooser on screen.
                if (resultCode != RESULT_OK) {
                    return;
                }
                File camareFile = new File(CameraUtil.getPhotopath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(MyApplication.getInstance().getApplicationContext(), getPackageName() + ".fileprovider", camareFile);
                } else {
                    photoUri = Uri.fromFile(camareFile);
                }
                if (photoUri != null) {
                    // The same Uri is used as crop input and output, so the cropped image
                    // overwrites the camera file that the crop branch later reads.
                    doCropPhoto(photoUri, ACTIVITY_REQUEST_CODE_CROP);
                }
                break;
            default:
                break;
        }
    }

    private void doCropPhoto(Uri uri, int code) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The crop app needs temporary read and write grants on the content Uri to load and
            // overwrite the photo.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 0.1);
        intent.putExtra("aspectY", 0.1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 1000);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // With "return-data" false the cropped bitmap is not returned in the result intent; it is
        // written to this Uri instead.
        intent.putExtra("output", uri);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, code);
    }

    @Override
    protected void onDestroy() {
        // Clears the Uri so a destroyed instance does not keep a reference to the photo.
        photoUri = null;
        super.onDestroy();
    }

}
