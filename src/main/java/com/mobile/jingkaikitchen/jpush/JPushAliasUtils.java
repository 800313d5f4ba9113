/*
 * Builds a push alias from the hyphen-free last eight characters of ptId plus the hyphen-free
 * userId, capped at forty characters.
 */
package com.mobile.jingkaikitchen.jpush;

/**
 * 推送别名工具类
 */
public class JPushAliasUtils {
	
	public static String zipAlias(String ptId , String userId){
		    ptId = ptId.replace("-", "") ;
		    userId = userId.replace("-", "") ;
		    String ptStr = ptId.length() < 8 ? ptId : ptId.substring(ptId.length()-8);
		    String tmp = ptStr+userId;
		    // 别名最多保留40个字符
		    if(tmp.length() > 40)
				tmp = tmp.substring(0,40);
	    return tmp ;
	}
}
