/*
 * Settings read by RecorderClient. They cover the target size compared by area, bit rate, frame
 * rate, which camera to open, per-camera direction bit modes, and the MP4 output path.
 */
package com.mobile.jingkaikitchen.view.opengl.model;

/**
 * 录像参数。摄像头方向模式: 16/32/64/128 = 旋转 0/90/180/270 度, 再 |1 表示水平翻转。
 */
public class RecordConfig {

	/**
	 * Used only through its width times height, to choose the nearest camera size. It must be set
	 * before prepare.
	 */
	private Size targetVideoSize;
	/** 是否输出正方形视频(裁剪画面是渲染器的工作, MediaRecorder 录整幅画面) */
	private boolean square;
	/**
	 * Passed to MediaRecorder.setVideoEncodingBitRate, which takes bits per second.
	 */
	private int bitRate;
	private int videoFPS;
	/** 关键帧间隔(秒), MediaRecorder 用编码器自己的间隔 */
	private int videoGOP;
	/** 渲染方式, 仅渲染器使用 */
	private int renderingMode;
	/**
	 * Compared with Camera.CameraInfo.facing, so it should be CAMERA_FACING_BACK or
	 * CAMERA_FACING_FRONT. Any other value makes prepare return false.
	 */
	private int defaultCamera;
	private int frontCameraDirectionMode;
	private int backCameraDirectionMode;
	/**
	 * Passed to MediaRecorder.setOutputFile when recording starts.
	 */
	private String saveVideoPath;

	/**
	 * Returns a new instance on every call. Every field starts at its Java default.
	 */
	public static RecordConfig obtain() {
		return new RecordConfig();
	}

	public Size getTargetVideoSize() {
		return targetVideoSize;
	}

	public void setTargetVideoSize(Size targetVideoSize) {
		this.targetVideoSize = targetVideoSize;
	}

	public void setSquare(boolean square) {
		this.square = square;
	}

	public int getBitRate() {
		return bitRate;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public int getVideoFPS() {
		return videoFPS;
	}

	public void setVideoFPS(int videoFPS) {
		this.videoFPS = videoFPS;
	}

	public void setVideoGOP(int videoGOP) {
		this.videoGOP = videoGOP;
	}

	public void setRenderingMode(int renderingMode) {
		this.renderingMode = renderingMode;
	}

	public int getDefaultCamera() {
		return defaultCamera;
	}

	public void setDefaultCamera(int defaultCamera) {
		this.defaultCamera = defaultCamera;
	}

	public int getFrontCameraDirectionMode() {
		return frontCameraDirectionMode;
	}

	public void setFrontCameraDirectionMode(int frontCameraDirectionMode) {
		this.frontCameraDirectionMode = frontCameraDirectionMode;
	}

	public int getBackCameraDirectionMode() {
		return backCameraDirectionMode;
	}

	public void setBackCameraDirectionMode(int backCameraDirectionMode) {
		this.backCameraDirectionMode = backCameraDirectionMode;
	}

	public String getSaveVideoPath() {
		return saveVideoPath;
	}

	public void setSaveVideoPath(String saveVideoPath) {
		this.saveVideoPath = saveVideoPath;
	}
}
