// Stands in for the device maker's video SDK (com.mobile.common.macro.SDKMacro), which no registry serves.
package com.mobile.common.macro;

/**
 * Command codes of BusinessController.sdkHardplayControl.
 */
public class SDKMacro {

    /** Resume a paused playback. */
    public static final int PLAYER_PLAY = 1;
    /** Pause a playback. */
    public static final int PLAYER_PAUSE = 2;
    /** Turn the playback's sound on. */
    public static final int PLAYER_OPEN_AUDIO = 3;
    /** Read the playback position, in seconds from the start of the record, into out[0]. */
    public static final int HARD_PLAYER_BY_TIME_PLAY_TIME_EX = 4;
}
