/*
 * Serves two shared lists of FucBlock entries and a set of constant identifiers for home-page
 * modules and function blocks. Both getters return the static list objects themselves, so entries
 * a caller adds or removes are seen by every other caller. Nothing in this class fills the lists,
 * so they start empty.
 */
package com.mobile.jingkaikitchen.macro;

import com.mobile.jingkaikitchen.vo.FucBlock;

import java.util.ArrayList;
import java.util.List;

public class WebServiceMacro {

    public static List<FucBlock> getBaseList() {
        return macroMap;
    }

    public static List<FucBlock> getCompanyInfoList() {
        return companyInfoMap;
    }

    /**首页主模块定义*/
    public static final int TYPE_INSPECTION=1;//信息巡视（视频巡视巡查）
    /**
     * The module types are the ints 1, 2 and 3, declared in that order.
     */
    public static final int TYPE_SELF_INSPECTION = 2; //自主检查
    public static final int TYPE_SELF_EVENTSIGN = 3; //现场处理


    private static List<FucBlock> macroMap = new ArrayList<FucBlock>();
    private static List<FucBlock> companyInfoMap = new ArrayList<FucBlock>();

    /**
     * Each identifier joins a shared prefix with a short suffix at compile time; two prefixes
     * appear, differing only in their last character.
     */
    public static final String UUID_FUC_EMPLOYEE_QUALIFICATION="3fc52f69-660f-49a0-b005-f914892aflaa4"+"-ryzz";
    public static final String UUID_FUC_COMPANY_INSPECTION="3fc52f69-660f-49a0-b005-f914892aflaa4"+"-qyzc";
    public static final String UUID_FUC_COMPANY_QUALIFICATION="3fc52f69-660f-49a0-b005-f914892aflaa4"+"-qyzz";
    public static final String UUID_FUC_REAL_KITCHEN="3fc52f69-660f-49a0-b005-f914892aflaa4"+"-sssp";
    /**
     * COMPLAINT_MANAGER and SEC_NEW_REPORT hold the same value, so an equality check on an
     * identifier cannot tell those two blocks apart.
     */
    public static final String UUID_FUC_COMPLAINT_MANAGER="3fc52f69-660f-49a0-b005-f914892aflaa8"+"-tousufankui";
    public static final String UUID_FUC_SEC_NEW_REPORT="3fc52f69-660f-49a0-b005-f914892aflaa8"+"-tousufankui";
    public static final String UUID_FUC_SPOT_RESULT="3fc52f69-660f-49a0-b005-f914892aflaa8"+"-xcjli";
    public static final String UUID_FUC_FOOD_RETROSPECT="3fc52f69-660f-49a0-b005-f914892aflaa8"+"-shipinzhuisu";
    public static final String UUID_FUC_LAWS="3fc52f69-660f-49a0-b005-f914892aflaa8"+"-flfg";
    /**
     * Same value as UUID_FUC_SUPERVISE_ENFORCE, so the same limit applies.
     */
    public static final String UUID_FUC_SUPERVISION="3fc52f69-660f-49a0-b005-f914892aflaa4"+"-ydzf";
    public static final String UUID_FUC_COMPANY_INFO="3fc52f69-660f-49a0-b005-f914892aflaa4"+"-qyxx";
    public static final String UUID_FUC_SECURITY_RATING="3fc52f69-660f-49a0-b005-f914892aflaa4"+"-qypj";
    public static final String UUID_FUC_SUPERVISE_ENFORCE="3fc52f69-660f-49a0-b005-f914892aflaa4"+"-ydzf";
    public static final String UUID_FUC_SAMPLE_RESERVED="3fc52f69-660f-49a0-b005-f914892aflaa4"+"-sply";
    /**
     * These six are the plain digit strings "0" to "5" rather than prefixed identifiers.
     */
    public static final String UUID_FUC_COMPLEX="0";
    public static final String UUID_FUC_FOOD="1";
    public static final String UUID_FUC_MEDICINE="2";
    public static final String UUID_FUC_COSMETICS="3";
    public static final String UUID_FUC_HEALTHCARE="4";
    public static final String UUID_FUC_MEDICALAPPLIANCE="5";
    public static final String UUID_FUC_CENSUS_ALARM="3fc52f69-660f-49a0-b005-f914892aflaa8"+"-bjjli";
    public static final String UUID_FUC_EXPOSURES="3fc52f69-660f-49a0-b005-f914892aflaa8"+"-bgt";
    public static final String UUID_FUC_LARGE_ACTIVITY="3fc52f69-660f-49a0-b005-f914892aflaa4"+"-dxhd";
}
