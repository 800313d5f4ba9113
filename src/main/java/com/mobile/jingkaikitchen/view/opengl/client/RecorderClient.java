/*
 * Records MP4 video from a device camera. prepare opens the camera, works out rotation and sizes,
 * and must succeed first. startPreview shows frames on a SurfaceTexture and reports the on-screen
 * video size to IVideoChange. startRecording hands the camera to a MediaRecorder; stopRecording
 * takes it back and re-locks it. Preview may stop only while no recorder is active. destroy ends
 * recording before releasing the camera, and calling it again does nothing.
 */
package com.mobile.jingkaikitchen.view.opengl.client;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;

import com.mobile.jingkaikitchen.view.opengl.core.listener.IVideoChange;
import com.mobile.jingkaikitchen.view.opengl.filter.image.DrawMultiImageFilter;
import com.mobile.jingkaikitchen.view.opengl.filter.softaudiofilter.SetVolumeAudioFilter;
import com.mobile.jingkaikitchen.view.opengl.model.RecordConfig;
import com.mobile.jingkaikitchen.view.opengl.model.Size;

import java.util.List;

/**
 * 录像客户端: 系统 Camera 预览到 TextureView, MediaRecorder 把摄像头画面和麦克风声音录成 MP4。
 * 滤镜没有渲染器可用, 只被保存(见 DrawMultiImageFilter、SetVolumeAudioFilter)。
 * destroy() 之后各方法都不再做事, destroy() 可以重复调用。
 */
public class RecorderClient {

	private static final String TAG = "RecorderClient";

	private RecordConfig config;
	private Camera camera;
	/** 摄像头输出的画面尺寸(传感器方向) */
	private Camera.Size cameraSize;
	/** 画面需要旋转的角度 */
	private int rotation;
	private SurfaceTexture previewTexture;
	private MediaRecorder mediaRecorder;
	private IVideoChange videoChangeListener;
	private DrawMultiImageFilter hardVideoFilter;
	private SetVolumeAudioFilter softAudioFilter;

	/**
	 * 打开配置中的摄像头并选定画面尺寸, 没有该摄像头或打不开时返回 false
	 */
	public boolean prepare(Context context, RecordConfig config) {
		this.config = config;
		int facing = config.getDefaultCamera();
		// Stops at the first camera whose facing matches. When a camera is already open from an
		// earlier prepare, the loop is skipped and that camera is reconfigured.
		for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				try {
					camera = Camera.open(i);
				} catch (RuntimeException e) {
					Log.e(TAG, "open camera failed", e);
					return false;
				}
			}
		}
		if (camera == null) {
			return false;
		}
		int mode = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
				? config.getFrontCameraDirectionMode() : config.getBackCameraDirectionMode();
		// The highest set bit wins: 128, 64 and 32 map to 270, 180 and 90 degrees; anything else
		// gives 0. Bit 1 (flip) is not read. For example, mode 33 gives 90.
		rotation = (mode & 128) != 0 ? 270 : (mode & 64) != 0 ? 180 : (mode & 32) != 0 ? 90 : 0;

		Camera.Parameters parameters = camera.getParameters();
		// getSupportedVideoSizes returns null when video sizes match preview sizes, so the preview
		// list is used instead.
		cameraSize = closestSize(parameters.getSupportedVideoSizes() != null
				? parameters.getSupportedVideoSizes() : parameters.getSupportedPreviewSizes());
		Camera.Size previewSize = closestSize(parameters.getSupportedPreviewSizes());
		if (previewSize != null) {
			parameters.setPreviewSize(previewSize.width, previewSize.height);
		}
		// With no usable size list, the camera's current preview size becomes the recording size.
		if (cameraSize == null) {
			cameraSize = parameters.getPreviewSize();
		}
		parameters.setRecordingHint(true);
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
		try {
			camera.setParameters(parameters);
		} catch (RuntimeException e) {
			// A failed setParameters is only logged. prepare still returns true and the camera
			// keeps its earlier parameters.
			Log.e(TAG, "setParameters failed", e);
		}
		camera.setDisplayOrientation(rotation);
		return true;
	}

	/**
	 * 与目标尺寸面积最接近的尺寸, 列表为空时为 null
	 */
	private Camera.Size closestSize(List<Camera.Size> sizes) {
		Camera.Size best = null;
		// Sizes are compared by area against the target. For a target of 1280x720 (921600),
		// 640x480 differs by 614400 and 1920x1080 by 1152000, so 640x480 wins. Ties keep the
		// earlier entry.
		int target = config.getTargetVideoSize().getWidth() * config.getTargetVideoSize().getHeight();
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				if (best == null || Math.abs(size.width * size.height - target) < Math.abs(best.width * best.height - target)) {
					best = size;
				}
			}
		}
		return best;
	}

	/**
	 * 录下的视频在界面上看到的尺寸(已按旋转角度交换宽高)
	 */
	public Size getVideoSize() {
		// Needs a successful prepare, because cameraSize is null before it. For example, 1280x720
		// at 90 degrees reports 720x1280.
		if (rotation == 90 || rotation == 270) {
			return new Size(cameraSize.height, cameraSize.width);
		}
		return new Size(cameraSize.width, cameraSize.height);
	}

	public void setVideoChangeListener(IVideoChange listener) {
		videoChangeListener = listener;
	}

	public void setSoftAudioFilter(SetVolumeAudioFilter filter) {
		softAudioFilter = filter;
	}

	public void setHardVideoFilter(DrawMultiImageFilter filter) {
		hardVideoFilter = filter;
	}

	public void startPreview(SurfaceTexture surfaceTexture, int width, int height) {
		// The texture is kept even without a camera, so stopPreview can still release it.
		previewTexture = surfaceTexture;
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewTexture(surfaceTexture);
			camera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "startPreview failed", e);
			return;
		}
		// The listener is told the size only after preview starts without error.
		if (videoChangeListener != null) {
			Size size = getVideoSize();
			videoChangeListener.onVideoSizeChanged(size.getWidth(), size.getHeight());
		}
	}

	/**
	 * 预览尺寸变化: 系统相机的画面由 TextureView 自己缩放, 这里不用处理
	 */
	public void updatePreview(int width, int height) {
	}

	public void stopPreview(boolean releaseTexture) {
		// While a recorder owns the camera, preview is left running, because the recording uses
		// it.
		if (camera != null && mediaRecorder == null) {
			camera.stopPreview();
		}
		if (releaseTexture && previewTexture != null) {
			previewTexture.release();
			previewTexture = null;
		}
	}

	/**
	 * 开始把画面和声音录到配置的文件
	 */
	public void startRecording() {
		if (camera == null || mediaRecorder != null) {
			return;
		}
		mediaRecorder = new MediaRecorder();
		try {
			// The camera must be unlocked before MediaRecorder can take it. releaseRecorder locks
			// it again.
			camera.unlock();
			mediaRecorder.setCamera(camera);
			// MediaRecorder requires this order: sources first, then output format, then encoders
			// and size, then output file, prepare and start.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoSize(cameraSize.width, cameraSize.height);
			mediaRecorder.setVideoFrameRate(config.getVideoFPS());
			mediaRecorder.setVideoEncodingBitRate(config.getBitRate());
			// Writes the rotation into the MP4 as a playback hint; the frames themselves are
			// stored in sensor orientation.
			mediaRecorder.setOrientationHint(rotation);
			mediaRecorder.setOutputFile(config.getSaveVideoPath());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			Log.e(TAG, "startRecording failed", e);
			// Any failure in setup or start resets the recorder and gives the camera back, so
			// startRecording can be tried again.
			releaseRecorder();
		}
	}

	public void stopRecording() {
		if (mediaRecorder == null) {
			return;
		}
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// 开始后立刻停止时没有录到数据
			Log.e(TAG, "stopRecording failed", e);
		}
		releaseRecorder();
	}

	private void releaseRecorder() {
		// Expects mediaRecorder and camera to be non-null. Both callers check first.
		mediaRecorder.reset();
		mediaRecorder.release();
		mediaRecorder = null;
		camera.lock();
	}

	/**
	 * 停止录像和预览并释放摄像头
	 */
	public void destroy() {
		// Recording is stopped first so the camera is locked back to this client before it is
		// released.
		stopRecording();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
