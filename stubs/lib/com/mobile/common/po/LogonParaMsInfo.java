// Stands in for the device maker's video SDK (com.mobile.common.po.LogonParaMsInfo), which no registry serves.
package com.mobile.common.po;

/**
 * Parameters of a logon to a video host through its supervisor server.
 */
public class LogonParaMsInfo {

    public int res_type;
    public String client_sup_id;
    public int module_s;
    public String dev_id;
    public String dev_sup_id;
    public String client_sup_ip;
    public int client_sup_port;
}
