// Stands in for the device maker's video SDK (com.mobile.common.po.RealPlayInfo), which no registry serves.
package com.mobile.common.po;

/**
 * Parameters of a live view: factory, stream (0 main, 1 sub), window id and channel (from 1).
 */
public class RealPlayInfo {

    public int factory_index;
    public int m_iStream_type;
    public int m_lHwnd;
    public int m_iChannel;
}
