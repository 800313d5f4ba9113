/*
 * Callback for the result of a permission request: all granted, some denied, or some denied
 * permanently, with each denied list naming the permissions.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.statistics.source;

import java.util.List;

public interface PermissonListener {
    //如果权限允许
    void onGranted(); //都允许

    //如果权限拒绝
    void onDenied(List<String> deniedList); //拒绝后再次访问权限，的其中一个或多个

    //如果某个权限被永久拒绝，则有必要跳转到权限设置页面打开权限
    void onParmanentDenied(List<String> deniedList); //权限不再显示dialog，跳转到权限设置页面

}
