package com.mobile.jingkaikitchen.view.opengl.model;

/**
 *
 * This class is the audio memory blocks ,provide the init method and params
 */
public class AudioBuff {
  public int audioFormat = -1;
  public byte[] buff;
  public boolean isReadyToFill = true;

  public AudioBuff(int audioFormat, int size) {
    this.audioFormat = audioFormat;
    // Allocated once at the given size in bytes; a negative size throws
    // NegativeArraySizeException.
    buff = new byte[size];
  }

}
