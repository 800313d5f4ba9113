/*
 * Hides the soft keyboard for one or several EditText fields through the system
 * InputMethodManager.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {
    /**
     * 关闭EditText的输入法
     */
    public static void closeSofts(Context context, EditText... es) {
        InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each field's window token is passed with flags 0; when no fields are passed, nothing is
        // hidden.
        for (EditText edittext : es) {
            mInputMethodManager.hideSoftInputFromWindow(edittext.getWindowToken(), 0); //隐藏键盘
        }
    }

    /**
     * 关闭EditText的输入法
     */
    public static void closeSoft(Context context, EditText es) {
        InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
         mInputMethodManager.hideSoftInputFromWindow(es.getWindowToken(), 0); //隐藏键盘
    }
}
