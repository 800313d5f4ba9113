// Stands in for the device maker's video SDK (com.mobile.common.po.HardPlayInfo), which no registry serves.
package com.mobile.common.po;

/**
 * Parameters of a playback of recorded video between a start and a stop time.
 */
public class HardPlayInfo {

    public String filename;
    public int factory_index;
    public int m_iChannel;
    public int m_iDecodeType;
    public Client_DVR_TIME m_iStarttime;
    public Client_DVR_TIME m_iStoptime;
    public int m_iType;
    public int m_iAlarmType;
    public int m_iVideoQuality;
    public int m_iRetransmit;
    public int m_iStreamType;
    public String deviceId;
}
