/*
 * Holds the server address and the request paths the app's network calls use, as static strings.
 * The host and port come from a static initializer. Nearly every path is relative and starts with
 * a service prefix such as /NetVideo, /ImageServer or /Easy7, or with /rest or /apps/WebService,
 * and the upload paths already contain the /ImageServer prefix. Several names share one path, so a
 * request built from either name reaches the same endpoint.
 */
package com.mobile.jingkaikitchen.macro;

/**
 * 项目 URL 参数配置 （建议以AppURL开头）
 *
 */
public class AppURL {

    //默认IP（和端口）地址
    public static String DEFUALT_IP="";
    /**
     * Not final, so it can be changed at run time; it holds 0, the int default, only until the
     * static block below runs at class load.
     */
    public static int DEFUALT_PORT;

    static {
        // Static initializers run in textual order, so this block overwrites the empty string
        // given at the declaration, and both fields hold these values before any code can read the
        // class.
        DEFUALT_IP="video-cloud.example";
        DEFUALT_PORT=7000;
    }

    /**
     * WEB_SERVICE_NAME and WEB_SERVICE_NETVIDEO hold the same "/NetVideo" value, so either one
     * yields the same path.
     */
    public static final String WEB_SERVICE_NAME="/NetVideo";
    public static final String WEB_SERVICE_NETVIDEO="/NetVideo";
    /**
     * Besides its own use, this prefix is joined into every upload path below: daily info, illegal
     * info, complaints and appraisals.
     */
    public static final String WEB_SERVICE_ADD_MODIFY_PERSON="/ImageServer";
    public static final String WEB_SERVICE_EASY7="/Easy7";

    /**
     * An .html page rather than a /rest endpoint, unlike its neighbours.
     */
    public static final String LAWS_LIST_URL = "/ShiYao/laws_list.html";
    public static final String MCLZ_GET_MENUAUTH_URL="/rest/authGroup/getMenuAuthByUserId";


    public static final String GET_ENTERPRISE_STATUS_COUNT = "/rest/enterprise/getEnterpriseStatusCount";
    public static final String GET_ENTERPRISE_INFO_BY_STATUS = "/rest/enterprise/getEnterpriseInfoByStatus";

    /**
     * Unlike its neighbours this path is not final, so code elsewhere may reassign it.
     */
    public static String GET_ALARM_DETAIL_BY_ID="/rest/enterprise/getAlarmhuDetailById";
    public static final String DEAL_ALARM="/rest/alarmPush/updateAlarmStatus";
    public static final String UPDATEHUMITURE_DEAL_URL="/rest/alarmPush/updateHumiture";
    public static final String GET_ALL_ALARM_LIST = "/rest/alarmPush/getAllAlarm";
    public static final String GET_ALARM_INFO="/rest/alarmPush/getAlarmById";

    //人员相关
    public static final String GET_COMPANY_ID_BY_USER_URL = "/rest/enterprise/getEnterpriseId";
    public static final String GET_COMPANY_LIST_BY_USER_ID = "/rest/supervisorEnterprise/queryEnterprisePerson";
    public static final String GET_PERSON_LIST_URL = "/rest/enterprise/getPersonById";
    public static final String DELETE_PERSON_LIST_URL = "/rest/enterprise/deletePerson";
    /**
     * This one carries no /ImageServer prefix, unlike UPDATE_DAILY_INFO and the other upload paths
     * that share the same /rest/upload/uploadFile tail.
     */
    public static final String ADD_MODIFY_PERSON_LIST_URL = "/rest/upload/uploadFile";

    //食品安全负责人相关
    public static final String GET_FOOD_SAFETY_RESTAURANT_HEAD = "/rest/enterprise/queryPostPerson";
    public static final String ADD_FOOD_SAFETY_RESTAURANT_HEAD = "/rest/enterprise/addPostPerson";
    public static final String DELETE_FOOD_SAFETY_RESTAURANT_HEAD = "/rest/enterprise/deletePostPerson";
    public static final String MODIFY_FOOD_SAFETY_RESTAURANT_HEAD = "/rest/enterprise/modifyPostPerson";

    //每日自我检查并上传相关
    public static final String GET_DAILY_INFO="/rest/enterprise/queryDailyInfo";
    // 自助检查并上传图片信息
    public static final String GET_RESTARUATION_CHECK_INFO = "/rest/enterprise/queryDailyInfo";
    /**
     * Joining two final String constants is itself a compile-time constant, so the value is
     * "/ImageServer/rest/upload/uploadFile" and it is inlined wherever it is used.
     */
    public static final String UPDATE_DAILY_INFO = WEB_SERVICE_ADD_MODIFY_PERSON+"/rest/upload/uploadFile";
    public static final String DELETE_DAILY_INFO= "/rest/enterprise/deleteDailyInfo";
    //重点关注相关
    public static final String FOCUS_LIST_URL ="/rest/enterprise/queryPointEnterprise";
    /**
     * Same value as UPDATE_DAILY_INFO, ADD_COMPLAINT__URL and ADD_APPRAIUSE_HISTORY, so all four
     * reach one upload endpoint.
     */
    public static final String GET_UPLOAD_ILLEGAL_INFO_URL = WEB_SERVICE_ADD_MODIFY_PERSON+"/rest/upload/uploadFile";
    public static final String ADD_COMPLAINT__URL = WEB_SERVICE_ADD_MODIFY_PERSON+"/rest/upload/uploadFile";
    public static final String COMPANY_INFO_URL = "/rest/enterprise/getInfoById";
    public static final String GET_QUERY_SELECT_CONDITION_URL = "/rest/enterprise/getSelectCondition";
    public static final String GET_QUERY_URL="/rest/enterprise/getEnterpriseListByCondition";
    public static final String GET_QUERY_COMPANY_BY_GPS="/rest/enterprise/getNearbyEnterprises ";

    public static final String LAW_RECORD_NUM_URL = "/rest/enterprise/getHomePageInfo";

    public static final String LOGIN_OFF="/rest/user/offLogin";

    public static final String MODIFY_USER_PASSWORD = "/rest/user/modifyPassword";

    //找回密码、绑定手机号: 发送验证码, 校验验证码, 按手机号设置新密码
    public static final String GET_VERIFICATION_NUM = "/rest/user/getVerificationNum";
    public static final String CHECK_VERIFICATION_NUM = "/rest/user/checkVerificationNum";
    public static final String SAVE_REGISTER_PASSWORD = "/rest/user/saveRegisterPassword";

    /**
     * Paths under /apps/WebService name .jsp pages, a separate family from the /rest endpoints
     * above.
     */
    public static final String LOGIN_URL = "/apps/WebService/LogIn.jsp";
    public static final String GET_CMS_INFO_URL = "/apps/WebService/GetCurrentCmsInfo.jsp";

    public static final String GET_PT_RECTEMPLATE = "/apps/WebService/GetRecTemplate.jsp";

    /**
     * 获取新闻横幅接口
     */
    public static final String GET_NEWS_BANNER_URL = "/rest/newsBulletin/query";
    /**
     * 获取新闻列表接口
     */
    public static final String GET_NEWS_LIST_URL = "/rest/newsBulletin/query";

    public static final String GET_BIGPARTY_LIST_URL = "/rest/activitie/query";

    /**
     * 查询企业信息
     */
    public static final String GET_RECORD_COMPANY_LIST = "/rest/enterprise/query";

    /**
     * 获取通道信息
     */
    public static final String GET_CHANNEL_INFO_URL = "/rest/obj/getItemById";




    public static final String GET_COMPANY_INFO_BY_ID = "/rest/enterprise/getEnterpriseInfo";
    public static final String GET_COMPANY_INFO_AUTHORITY_URL = "/rest/authGroup/getDetailsAuthById";
    /**
     * Same path as COMPANY_INFO_URL, so both reach the same endpoint.
     */
    public static final String GET_PERMITURL_LIST_URL = "/rest/enterprise/getInfoById";


    //投诉举报相关
    public static final String GET_VIOLATION_LIST_INFO_URL = "/rest/eventSign/queryViolationType";
    public static final String COMPLAIN_LIST_URL = "/rest/feedback/queryEnterprise";

    /**
     * 发送GPS信息到后台
     */
    public static final String SEND_GPS_URL = "/apps/WebService/SetUserActive.jsp";

    //巡视巡查相关
    public static final String GET_INSPECTION_RECORD_LIST_URL = "/rest/eventSign/queryViolationRecord";

    /**
     * 企业相关配置
     */

    public static final String GET_MANAGER_INFO = "/rest/enterprise/queryRange";
    public static final String SET_MANAGER_INFO="/rest/enterprise/saveRange";
    // 上传营业执照信息
    public static final String UPDATE_LICENCE_INFO="/rest/enterprise/modifyLicence";
    //巡查记录
    public static final String UNPATROL_LIST_URL = "/rest/eventSign/queryPatrolRecord";
    /**
     * Identical to UNPATROL_LIST_URL, so both lists are fetched from one endpoint.
     */
    public static final String PATROL_LIST_URL = "/rest/eventSign/queryPatrolRecord";
    //自检列表
    public static final String GET_SELF_CHECK_LIST = "/rest/checkTypeConfig/queryTypeByEnterprise";
    //修改自检
    public static final String UPDATE_SELF_CHECK_LIST = "/rest/checkTypeConfig/modifyCheckHistory";


    //后台下发违规事件
    public static final String GET_PEOPLE_HEALTH_LISENCE_ALARM_INFO = "/rest/eventSign/queryExpiryRecordStatus";
    //所有上报违规事件
    public static final String MOBILE_INSPECTION_LIST_URL = "/rest/eventSign/queryViolationRecord";
    //待处理违规事件
    public static final String MOBILE_INSPECTION_DEAL_URL = "/rest/eventSign/updateViolationRecordStatus";


    public static final String GET_COMPANY_ALARM_URL = "/rest/enterpriseForm/getAlarmStaByAlarmType";
    public static final String GET_AVERAGE_SCORE = "/rest/enterpriseEvaluate/queryShopAverageScore";
    public static final String GET_EVALUATION_LIST = "/rest/enterpriseEvaluate/queryShopEvaluateList";

    //获取App新版本
    public static final String GET_APP_NEW_VERSION = "/rest/appConfig/query";

    //获取评级类型
    public static final String GET_RATING_TYPE = "/rest/appraiseLevel/query";
    //获取地理地址
    public static final String GET_ADDRESS = "http://api.map.baidu.com/geocoder";

    public static final String ADD_APPRAIUSE_HISTORY = WEB_SERVICE_ADD_MODIFY_PERSON+"/rest/upload/uploadFile";
    public static final String CHECK_APPRAISE_UNIQUENESS_URL = "/rest/appraiseHistory/checkAppraiseUniqueness";

    //企業曝光
    public static final String EXPOSURE_URL = "/rest/systemInfo/getSystemInfo";

    //食品追溯
    //我的企業
    public static final String QYERY_FOOD_BUSINESS = "/rest/foodTraceability/queryFoodBusiness";

    //企业添加经营品种
    public static final String ADD_INGREDIENT_STORE = "/rest/foodTraceability/addfoodBusiness";
    //企业编辑经营品种
    public static final String EDIT_INGREDIENT_STORE = "/rest/foodTraceability/editfoodBusiness";
    //企業原料
    public static final String QUERY_INGREDIENT = "/rest/foodTraceability/queryIngredientsInput";
    //添加原料
    public static final String ADD_INGREDIENT = "/rest/foodTraceability/addIngredientsInput";
    //编辑原料
    public static final String EDIT_INGREDIENT = "/rest/foodTraceability/editIngredientsInput";

    public static final String QUERY_INGREDIENT_TYPE = "/rest/foodTraceability/getFoodCategory";
    public static final String GET_DEVICE_LIST_URL = "/rest/enterprise/getChannelInfosByEnterpriseId";

}
