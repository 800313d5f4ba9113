package com.mobile.jingkaikitchen.util;

import android.text.TextUtils;

public class CompareAppVersion {

    /**
     * 比较版本号，判断版本是否更新
     *  @param currentVersion  当前版本号
     * @param newVersion 新的版本号
     * @return return true, needing to updating.
     */
    public static boolean compareVersion(String currentVersion,String newVersion) {

        // Missing version text on either side means no update.
        if(TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(newVersion)){
            return false;
        }
        String str[] = currentVersion.split("\\.");
        String newString[] = newVersion.split("\\.");
        // Only the shared leading parts are compared, so "1.2" against "1.2.1" counts as the same
        // version and gives false.
        int len_min = str.length <= newString.length ? str.length : newString.length;
        for (int i = 0; i < len_min; i++) {
            try{
                // Parts compare as numbers, not strings. For example, current "1.9" against new
                // "1.10" gives 10 > 9, so true.
                if (Integer.parseInt(newString[i]) > Integer.parseInt(str[i])){         //低版本
                    return true;
                }else if(Integer.parseInt(newString[i]) < Integer.parseInt(str[i])){    //高版本
                    return false;
                }
            }catch(Exception e){
                // A non-numeric part reached before any difference, such as "2-beta", gives false.
                return false;
            }
        }
        return false; //if run to here, it's the same version.
    }

}
