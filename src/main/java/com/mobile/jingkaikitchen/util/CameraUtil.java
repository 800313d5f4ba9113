/*
 * Launches the system camera with a target file for the photo and returns the request code that
 * the calling Activity matches in onActivityResult. From Android 7.0 the target is shared through
 * a FileProvider content Uri, and on earlier versions as a file Uri. The getPhotopath helpers
 * build the target paths and create their directories.
 */
package com.mobile.jingkaikitchen.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.mobile.jingkaikitchen.base.MyApplication;
import com.mobile.jingkaikitchen.macro.AppMacro;

import java.io.File;

/**
 * 起手机照相的步骤
 * 
 *
 */
public class CameraUtil {
	/** 打开手机照相的 request code */
	public static final int ACTIVITY_REQUEST_CODE_CAMERA = 0x000c;
	
	/**
	 * 调出手机拍照，并保存拍照后的图片到指定路径
	 * 
	 * @param activity
	 *            调起手机相机对应界面的 Activity
	 * @param path
	 *            指定保存路径
	 * @return 返回 {@link #ACTIVITY_REQUEST_CODE_CAMERA}
     * 请先判断是否有SD卡读写权限
	 */
	public static int takePhotoAndSave(Activity activity, String path) {
		// Like takePhoto, this passes a content: Uri from Android 7.0 and a file: Uri before.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// 存储地址
		Uri uri;
		// For apps targeting API 24 or higher, handing a file: Uri to another app throws
		// FileUriExposedException. The authority packageName + ".fileprovider" has to match a
		// provider declared in the manifest.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(MyApplication.getInstance().
					getApplicationContext(), activity.getPackageName() + ".fileprovider", new File(path));
		} else {
			uri = Uri.fromFile(new File(path));
		}
		// 保存图片
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		
		// 如果需要返回不同的Activity,最后一个参数则是从不同Activity传来的ID,根据此ID判断返回
		activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAMERA);
		return ACTIVITY_REQUEST_CODE_CAMERA;
	}
	
	/**
	 * 启动系统照相，成功之后，在 {@link Activity#onActivityResult} 回调中，在
	 * {@link #ACTIVITY_REQUEST_CODE_CAMERA} 标记的请求下，可以取得拍照之后的路径，通过 {@link CameraUtil#getPhotopath}
	 */
    public static int takePhoto(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		// Always the same imageUpload.jpg, so each photo overwrites the previous one.
		File file = new File(getPhotopath());

        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(MyApplication.getInstance().
                    getApplicationContext(), activity.getPackageName() + ".fileprovider", file);
        }else {
            imageUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAMERA);
		return ACTIVITY_REQUEST_CODE_CAMERA;
	}
	
	public static String getPhotopath() {
        // The name is appended with no separator, so AppMacro.PICTURE_PATH must end in "/"; for
        // example "/sdcard/pics/" gives "/sdcard/pics/imageUpload.jpg".
        String path = AppMacro.PICTURE_PATH;
        String name = "imageUpload.jpg";
        File dir = new File(path);
        // mkdirs returns false when the directory already exists or cannot be made; the result is
        // ignored and the path is returned either way.
        dir.mkdirs();

		return path+name;
	}

	public static String getPhotopath(String name) {
		// Same joining rule as above, but under AppMacro.TEMP_PATH and with the caller's name, so
		// distinct names give distinct files.
		String path = AppMacro.TEMP_PATH;
		File dir = new File(path);
		dir.mkdirs();

		return path+name;
	}
	
}
