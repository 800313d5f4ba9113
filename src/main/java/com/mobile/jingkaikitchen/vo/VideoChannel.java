/*
 * Plain holder for one video channel: String ids for the channel, host, device and suppliers, a
 * channel number and caption, the server supplier address and port, an int state and a selection
 * flag. It has no checks and does not implement Serializable.
 */
package com.mobile.jingkaikitchen.vo;

/**
 * @Description: 视频通道
 */
public class VideoChannel {

    /*
     * 通道Id
     */
    private String channelId;
    public String getChannelId() {
        return channelId;
    }
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /*
     * 通道号
     */
    private int channelNum;
    /**
     * Channel number is an int kept apart from the String channelId; nothing here keeps the two in
     * step.
     */
    public int getChannelNum() {
        return channelNum;
    }
    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }


    /*
     * 频道名称
     */
    private String channelCaption;
    public String getChannelCaption() {
        return channelCaption;
    }
    public void setChannelCaption(String channelCaption) {
        this.channelCaption = channelCaption;
    }

    /*
     * 设备主机Id
     */
    private String hostId;
    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    /*
     * 设备Id
     */
    private String devId;
    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /*
     * 设备供应商Id
     */
    private String devSupId;
    public String getDevSupId() {
        return devSupId;
    }

    public void setDevSupId(String devSupId) {
        this.devSupId = devSupId;
    }

    /*
     * 服务器供应商Id
     */
    private String clientSupId;
    public String getClientSupId() {
        return clientSupId;
    }

    public void setClientSupId(String clientSupId) {
        this.clientSupId = clientSupId;
    }


    /*
     * 服务器供应商Ip
     */
    private String clientSupIp;
    public String getClientSupIp() {
        return clientSupIp;
    }

    public void setClientSupIp(String clientSupIp) {
        this.clientSupIp = clientSupIp;
    }

    /*
     * 服务器供应商Port
     */
    private int clientSupPort;
    /**
     * Any int is stored with no range check; unset reads 0.
     */
    public int getClientSupPort() {
        return clientSupPort;
    }

    public void setClientSupPort(int clientSupPort) {
        this.clientSupPort = clientSupPort;
    }

    /**
     * 1:布防状态
     * 0:撤防状态
     */
    private int state;

    /**
     * Any int is accepted, not only the two listed codes; unset reads 0, the second listed code.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    /*
     * 选中状态
     */
    private boolean isSelect;
    /**
     * False until set; the field isSelect maps to a bean property named select through isSelect
     * and setSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

}
