package com.mobile.jingkaikitchen.view.opengl.filter.softaudiofilter;

/**
 * 调节音量的软音频滤镜。
 * 替身: RecorderClient 用 MediaRecorder 直接编码麦克风的声音,拿不到PCM数据,
 * 所以这个滤镜只被保存,不处理声音,录下的音量即麦克风原始音量。
 */
public class SetVolumeAudioFilter {
}
