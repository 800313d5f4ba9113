/*
 * Converts ten full-width Chinese punctuation marks to their ASCII forms, with both curly quotes
 * becoming a plain double quote; a null argument throws NullPointerException.
 */
package com.mobile.jingkaikitchen.util;

public class CBAlignTextViewUtil {
	public static String replacePunctuation(String str){
		str = str.replace('，', ',');
		str = str.replace('。', '.');
		str = str.replace('【', '[');
		str = str.replace('】', ']');
		str = str.replace('？', '?');
		str = str.replace('！', '!');
		str = str.replace('（', '(');
		str = str.replace('）', ')');
		str = str.replace('“', '"');
		str = str.replace('”', '"');
		return str;
	}
}
