/*
 * Turns one device JSON object into a PT_DeviceDetails. For typeId 5 it reads the device's own
 * fields, then walks its parentItem as a typeId-4 host and that host's parentItem as a typeId-3
 * level, copying them into the host_ and sub_ fields. For typeId 4 it reads only the authority
 * list. Any exception is swallowed, so the caller gets the device filled as far as parsing
 * reached.
 */
package com.mobile.jingkaikitchen.util;

import com.mobile.jingkaikitchen.vo.PT_DeviceDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PT_DeviceDetailsFormatUtils {

    //--------------------------------------------------------
    //格式化设备的JSON 数据
    //--------------------------------------------------------
    public static PT_DeviceDetails formatDetailsFromJson(final JSONObject o) {
        PT_DeviceDetails device = null;
        try {
            device = new PT_DeviceDetails();
            // Without typeId the device comes back empty; a typeId other than 5 or 4 also yields
            // an empty device.
            if (!o.has("typeId")) {
                return device;
            }

            if (o.getInt("typeId") == 5) {
                device.setTypeId(5);
                if (o.has("authority")) {
                    // authority is set only when the array has at least one element, so [1,3]
                    // becomes the list 1, 3 and an empty array leaves it unset. A non-integer
                    // element throws and ends all further parsing.
                    JSONArray array = o.getJSONArray("authority");
                    if (array != null && array.length() > 0) {
                        List<Integer> authority = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            authority.add(array.getInt(i));
                        }
                        device.setAuthority(authority);
                    }
                }

                if (o.has("cameraType")) {
                    int cameraType = o.getInt("cameraType");
                    device.setCameraType(cameraType);
                }

                if (o.has("caption")) {
                    String caption = o.getString("caption");
                    // Empty strings are not copied, here and for every string field below.
                    if (!isEmpty(caption)) {
                        device.setCaption(caption);
                    }
                }

                if (o.has("ch")) {
                    int ch = o.getInt("ch");
                    device.setCh(ch);
                }

                if (o.has("comPort")) {
                    int comPort = o.getInt("comPort");
                    device.setComPort(comPort);
                }

                if (o.has("id")) {
                    String id = o.getString("id");
                    if (!isEmpty(id)) {
                        device.setId(id);
                    }
                }

                if (o.has("parentId")) {
                    String parentId = o.getString("parentId");
                    if (!isEmpty(parentId)) {
                        device.setParentId(parentId);
                    }
                }

                // org.json keeps a JSON null as a marker whose getString gives the text null, so
                // this test skips a null parentItem. A parentItem that is not an object makes
                // getJSONObject throw and ends parsing.
                if (o.has("parentItem") && !(o.get("parentItem") == null || o.getString("parentItem").equals("null"))) {
                    JSONObject parentItem = o.getJSONObject("parentItem");
                    // Host fields are filled only when the parent's typeId is 4. A parent without
                    // typeId throws, leaving just the device's own fields.
                    if (parentItem.getInt("typeId") == 4) {
                        device.setHost_TypeId(4);

                        if (parentItem.has("caption")) {
                            String host_caption = parentItem.getString("caption");
                            if (!isEmpty(host_caption)) {
                                device.setHost_Caption(host_caption);
                            }
                        }

                        if (parentItem.has("id")) {
                            String host_id = parentItem.getString("id");
                            if (!isEmpty(host_id)) {
                                device.setHost_Id(host_id);
                            }
                        }

                        if (parentItem.has("ip")) {
                            String host_ip = parentItem.getString("ip");
                            if (!isEmpty(host_ip)) {
                                device.setHost_Ip(host_ip);
                            }
                        }

                        if (parentItem.has("parentId")) {
                            String host_parentId = parentItem.getString("parentId");
                            if (!isEmpty(host_parentId)) {
                                device.setHost_ParentId(host_parentId);
                            }
                        }

                        if (parentItem.has("username")) {
                            String host_username = parentItem.getString("username");
                            if (!isEmpty(host_username)) {
                                device.setHost_Username(host_username);
                            }
                        }

                        if (parentItem.has("password")) {
                            String host_password = parentItem.getString("password");
                            if (!isEmpty(host_password)) {
                                device.setHost_Password(host_password);
                            }
                        }

                        if (parentItem.has("port")) {
                            int host_port = parentItem.getInt("port");
                            device.setHost_Port(host_port);
                        }

                        // Same null test one level up: the host's parent fills the sub_ fields
                        // only when its typeId is 3.
                        if (parentItem.has("parentItem") && !(parentItem.get("parentItem") == null || parentItem.getString("parentItem").equals("null"))) {
                            JSONObject host_parentItem = parentItem.getJSONObject("parentItem");
                            if (host_parentItem.getInt("typeId") == 3) {
                                device.setSub_TypeId(3);

                                if (host_parentItem.has("caption")) {
                                    String sub_caption = host_parentItem.getString("caption");
                                    if (!isEmpty(sub_caption)) {
                                        device.setSub_Caption(sub_caption);
                                    }
                                }

                                if (host_parentItem.has("id")) {
                                    String sub_id = host_parentItem.getString("id");
                                    if (!isEmpty(sub_id)) {
                                        device.setSub_Id(sub_id);
                                    }
                                }

                                if (host_parentItem.has("ip")) {
                                    String sub_ip = host_parentItem.getString("ip");
                                    if (!isEmpty(sub_ip)) {
                                        device.setSub_Ip(sub_ip);
                                    }
                                }

                                if (host_parentItem.has("parentId")) {
                                    String sub_parentId = host_parentItem.getString("parentId");
                                    if (!isEmpty(sub_parentId)) {
                                        device.setSub_ParentId(sub_parentId);
                                    }
                                }

                                if (host_parentItem.has("port")) {
                                    int sub_port = host_parentItem.getInt("port");
                                    device.setSub_Port(sub_port);
                                }

                            }
                        }

                    }
                }

            } else if (o.getInt("typeId") == 4) {
                // A typeId-4 device gets only its typeId and authority; its other keys are
                // ignored.
                device.setTypeId(4);

                if (o.has("authority")) {
                    JSONArray array = o.getJSONArray("authority");
                    if (array != null && array.length() > 0) {
                        List<Integer> authority = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            authority.add(array.getInt(i));
                        }
                        device.setAuthority(authority);
                    }
                }
            }
        } catch (Exception e) {

        }

        // Also reached after a caught exception, returning whatever was set before it.
        return device;
    }

    /**
     * True only for null or the empty string; whitespace counts as content.
     */
    public static boolean isEmpty(String s) {
        return s == null || "".equals(s);
    }
}
