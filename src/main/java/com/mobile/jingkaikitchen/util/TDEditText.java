/*
 * EditText whose input filters can strip emoji-like characters and optionally cap the length. Each
 * setEmojiEnable call replaces the whole filter array, so the last call decides which filters are
 * active and any filters set before, including from XML, are dropped.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可屏蔽表情符号输入的输入框
 */
public class TDEditText extends EditText {

    public TDEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param enable false 时不允许输入表情符号
     */
    public void setEmojiEnable(boolean enable) {
        // Passing true installs an empty array, which also removes any earlier length limit.
        setFilters(enable ? new InputFilter[0] : new InputFilter[]{new EmojiFilter()});
    }

    /**
     * @param enable    false 时不允许输入表情符号
     * @param maxLength 最多可输入的字符数
     */
    public void setEmojiEnable(boolean enable, int maxLength) {
        InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
        // With emoji blocked the emoji filter comes first, so the length limit counts only the
        // characters that survive it.
        setFilters(enable ? new InputFilter[]{lengthFilter}
                : new InputFilter[]{new EmojiFilter(), lengthFilter});
    }

    /**
     * 去掉输入中的表情符号(代理对及杂项符号区字符)
     */
    private static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Stays null while no character has been removed, which lets the method return null
            // and have the framework accept the input unchanged.
            StringBuilder builder = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // On the first removed character the builder is seeded with everything kept before
                // it, and later kept characters are appended; for input a, X, b where X is
                // blocked, the result is ab.
                if (isEmojiChar(c)) {
                    if (builder == null) {
                        builder = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (builder != null) {
                    builder.append(c);
                }
            }
            // An empty string, when every character was blocked, rejects the whole insertion.
            return builder == null ? null : builder.toString();
        }

        private boolean isEmojiChar(char c) {
            // Each half of a surrogate pair is tested on its own, so every character outside the
            // Basic Multilingual Plane is removed entirely, not only emoji; the other tests match
            // single chars against the listed code points.
            return Character.isSurrogate(c)
                    || (c >= 0x2600 && c <= 0x27BF)
                    || c == 0xFE0F || c == 0x200D;
        }
    }
}
