/*
 * Holds one shared static pixel height that other code writes and reads; it is 0 until something
 * assigns it.
 */
package com.mobile.jingkaikitchen.util;

/**
 * 企业详情页导航栏高度(像素)
 */
public class ScreenUtil {

    public static int height;
}
