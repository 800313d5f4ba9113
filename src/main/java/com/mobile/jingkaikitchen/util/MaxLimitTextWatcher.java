/*
 * Trims an EditText to maxLength characters after each edit, dropping the excess from the end and
 * moving the cursor to the new end.
 */
package com.mobile.jingkaikitchen.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框最多输入 maxLength 个字符,超出部分截掉
 */
public class MaxLimitTextWatcher implements TextWatcher {

    private EditText editText;

    private int maxLength;

    public MaxLimitTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Deleting from the Editable fires afterTextChanged again, but the text then fits, so
            // the second call does nothing. For example, with maxLength 5, pasting "abcdefg"
            // leaves "abcde".
            s.delete(maxLength, s.length());
            // The old cursor position may lie past the new end, so the cursor moves to the end.
            editText.setSelection(s.length());
        }
    }
}
