/*
 * Holds app-wide constants: result codes, user roles, alarm, query, ingredient, photo and screen
 * codes, query parameter names and storage paths, plus a few mutable static fields that serve as
 * shared state between screens. The alarm type codes are the values the push receiver compares
 * against the alarmType of an opened notification. The path fields are built from MyApplication's
 * external files directory when the class is first loaded. The first use of AppMacro therefore
 * needs MyApplication.getInstance() to return a live instance, and a null from getExternalFilesDir
 * at that moment makes class initialization fail.
 */
package com.mobile.jingkaikitchen.macro;

import android.os.Environment;

import com.mobile.jingkaikitchen.base.MyApplication;

/**
 * 程序内部常用常量的宏定义
 * 
 */
public class AppMacro {
	/**
	 * Not final, so any screen can change it, and the new value is seen app-wide.
	 */
	public static int APP_SHOW_TYPE = 1; // 程序显示样式
	
	// 程序数据通讯异常信息,宏定义
	public static final int REQUEST_ERROR = 1;// 请求错误
	/**
	 * Three-way outcome of a data request: failure, success with no rows, success with rows.
	 */
	public static final int REQUEST_ZERO_DATA = 2;// 请求为空
	public static final int REQUEST_DATA = 3;// 请求有数据

	// 登录角色宏定义
	public static final int USER_ROLE_NO = 0; // 未登录状态
	/**
	 * Role codes; the push receiver compares getRoleType() with the literals 1 and 2, which match
	 * the regulatory and company roles here.
	 */
	public static final int USER_ROLE_REGULATORY = 1; // 监管所角色
	public static final int USER_ROLE_COMPANY = 2; // 企业角色
	public static final int USER_ROLE_PUBLIC = 3; // 公众角色
	public static final int USER_ROLE_TOURIST = 4; // 游客角色

	public static final int APP_TYPE = 1; // 0 公众版 1 监管版
	public static final int FEMALE = 1; // 女
	public static final int MALE = 0; // 男

	public static final int STORE_LIST_TO_STORE = 0;// 添加原材料列表中的到仓库

	// 告警类型
	public static final int ALARM_LICENSE = 1;// 证照过期
	/**
	 * Alarm types 1 to 12 are matched in JPushMyReceiver to pick the screen for an opened
	 * notification, so changing a value changes which screen a pushed alarm opens.
	 */
	public static final int ALARM_LICENSE_WARNING = 2;// 证照过期预警
	public static final int ALARM_OFFLINE = 3;// 企业离线
	public static final int ALARM_CHECK_WARNING = 4;// 监督检查预警
	public static final int ALARM_CHECK = 5;// 监督检查
	public static final int ALARM_INSPECTION = 6;// 巡查告警
	public static final int ALARM_RAT = 7;// 老鼠告警
	public static final int ALARM_TEMP = 8;// 温度告警
	public static final int ALARM_HEALTH_WARNING = 9;// 从业人员健康证预警
	public static final int ALARM_HEALTH = 10;// 从业人员健康证过期
	public static final int ALARM_INGREDIENTS_NOT_ENTERED = 11;//未录入原材料告警
	public static final int ALARM_FAEC_EXCEPTION = 12;//人脸异常告警

	/**
	 * Network state codes; the disconnected value -10 differs in sign from the two connected ones.
	 */
	public static final int APP_NETWORK_MOBILE= 10;//网络连接-移动网络
	public static final int APP_NETWORK_WIFI = 20;//网络连接-wifi
	public static final int APP_NETWORK_NONE= -10;//网络未连接


	/**
	 * Codes are unique only within their group. QUERY_INGREDIENT_STORE is 7, like ALARM_RAT and
	 * TAKE_PICTURE_LEVEL, so never compare a code against a constant from another group.
	 */
	public static final int QUERY_INGREDIENT_STORE = 7; // 原材料商家查询
	public static final int QUERY_INGREDIENT_STORE_PRODUCT = 8; // 原材料商家商品查询
	public static final int QUERY_INGREDIENT_STORE_SUPPLEER = 9; // 原材料商家供货商查询
	public static final int INGREDIENT_STORE_PRODUCT = 1;// 查询的商家的商品
	public static final int INGREDIENT_STORE_SUPPLIEER = 2;// 查询的商家的供货商

	/**
	 * Default start time in the form year-month-day hour:minute.
	 */
	public static final String TIME_START = "1980-01-01 00:00";// 开始时间初始化(默认)

	public static final String Water="经开(汉南)食安"; //水印

	/** TEMP TAKE PICTURE */
	public static final String PICTURE_SELECT_NAME = "temp.png"; // 临时图片缓存名称
	public static final String PICTURE_REPORT_NAME = "inspection";

	public static final int INGREDIENT_TO_CATEGORY = 0;		//增加原材料到原材料分类
	public static final int INGREDIENT_TO_PRODUCT = 1;		//增加原材料到原材料列表
	public static final int INGREDIENT_TO_SUPPLIEER = 2;	//增加原材料到供货商列表
	/**
	 * INGREDIENT_TO_STORE shares the value 1 with INGREDIENT_TO_PRODUCT, so one switch over these
	 * codes cannot hold both as separate cases.
	 */
	public static final int INGREDIENT_TO_STORE = 1;		//增加原材料到仓库列表
	public static final int INGREDIENT_TO_SCAN = 3;	//增加原材料到仓库列表,直接执行扫描
	public static final int INGREDIENT_TO_TAKE_PICTURE = 4;	//增加原材料到仓库列表,直接执行拍照
	/**   用于区分原材料的状态*/
	public static final int GET_ALL_INFREDIENT = 0;
	/**
	 * Modes for loading ingredients. The numbers are not contiguous: EDIT_INGREDIENT is 10 and
	 * GET_BY_SCROLL is 11, while the add modes use 5 and 6.
	 */
	public static final int GET_BY_CAPTION = 1;
	public static final int GET_BY_CATEGORY = 2;
	public static final int GET_BY_DATE = 3;
	public static final int GET_INGREDIENT_TYPE = 4;
	public static final int EDIT_INGREDIENT = 10;
	public static final int ADD_INGREDIENT = 5;		//增加原材料
	public static final int ADD_INGREDIENT_STORE = 6;		//进货
	public static final int GET_BY_SCROLL = 11;		//滚动加载食材
	/** 用于区分原材料商家数据来源 */
	public static final int SELECT_INGREDIENT_STORE_FROM_NET = 1;
	public static final int SELECT_INGREDIENT_STORE_FROM_LOCAL = 0;

	/** 拍照的类型 **/
	public static final int TAKE_PICTURE_PERSON = 1;	//人员管理拍照
	public static final int TAKE_PICTURE_DAILY = 2;	// 每日检查
	public static final int TAKE_PICTURE_RESTAURANT = 3;	// 餐饮服务提供者
	public static final int TAKE_PICTURE_RESTAURANT_LICENSE = 4;	// 餐饮经营者
	public static final int TAKE_PICTURE_RESTAURANT_SERVICE = 5;	// 餐饮服务
	public static final int TAKE_PICTURE_RESTAURANT_MANAGEMENT = 6;// 餐饮管理
	public static final int TAKE_PICTURE_LEVEL = 7;	// 餐饮等级
	public static final int TAKE_PICTURE_INGREDIENT = 8;//原材料拍照
	public static final int TAKE_PICTURE_STORE = 9;//商家拍照
	public static final int TAKE_PICTURE_RESTAURANT_LICENSE_INGRENDIENT = 10;	// 经营许可采集原材料


	/**---------------------------*餐饮企业主页常量宏 */
	public static final int BUSINESS_CLRCLE = 1; //商家圈

	/** 社区云人脸识别，添加手机号码 **/
	public static final int BIND_PHONENUM = 0;// 绑定手机号
	public static final int FIND_PASSWORD = 1;// 找回密码
	public static final int CHANGE_PHONENUM = 2;// 换绑手机号

	public static final int CHANNEL_ON_LINE = 1;//社区云人脸在线状态--在线
	public static final int CHANNEL_UN_LINE = 0;//社区云人脸在线状态--不在线


	/** 自查人员类型 **/
	public static final int CHECK_SELF_TYPE_NORMAL = 0;//普通查看
	public static final int CHECK_SELF_TYPE_ALL = 1;//全员查看

	/** 证照的有效与无效 **/
	public static final int PASS = 0;//证照有效
	public static final int NO_PASS = 1;//证照无效

	/**---------------------------*人员管理界面的 类型 */
	public static final int PERSON_MANAGER_FOOD_SAFETY = 1; //总监/食品安全专员
	public static final int PERSON_MANAGER_RESTAURANT_HEAD= 2;//餐饮服务提供者代表
	public static final int PERSON_MANAGER_EMDICAL_CERTIFICATE = 3;//健康证

	/** *餐饮大排行中企业监管状态**/
	public static final int RESTAURANT_SERVICE_ALL = 2;//餐饮服务
	public static final int RESTAURANT_BUSINESS_ALL = 4;//餐饮经营
	public static final int ALARM_LICENSE_ALL = 12910;//证照过期
	public static final int RESTAURANT_BUSINESS = 6;//餐饮经营
	public static final int ALARM_CHECK_ALL = 45;//监督检查疑似问题
	public static final int GET_ENTERPRISE_INFO_BY_STATUS = 13;//根据状态查询企业统计列表
	public static final int GET_ENTERPRISE_STATUS_COUNT = 12;//查询企业状态信息

	// 来源区分
	public static final int FROM_COMPANY_LIST = 1;//企业列表跳转到对应的界面

	public static final int PAGE_SIZE = 10;// 每页显示多少条数据
	public static final int RESPONCESUCCESS = 200; // 请求成功
	public static final String PUBLIC_LOGIN_USERNAME = "游客"; // 游客用户名
	public static final String PUBLIC_LOGIN_PASSWORD = "GUEST_PASSWORD_PLACEHOLDER"; // 游客密码

	/**
	 * The trailing slash lets the folder names below be appended directly, as in APP_PATH +
	 * "Photo/" for TEMP_PATH.
	 */
	public final static String APP_PATH = MyApplication.getInstance().getExternalFilesDir(null).getAbsolutePath()+"/";
	public  final static String CRASH_MESSAGE_PATH = APP_PATH + "CrashMeaasge/";
	/**
	 * Unlike the other paths, this one points to the shared camera folder on external storage, not
	 * to the app's own directory.
	 */
	public  final static String PICTURE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/";
	public  final static String TEMP_PATH = APP_PATH + "Photo/";
	public  final static String RECORDFILE_PATH = AppMacro.APP_PATH + "RecordFile/";
	public  final static String CRASH_MESSAGE_BUSSINESS_PATH = AppMacro.APP_PATH +"BusinessJNI/";
	public  final static String CRASH_MESSAGE_SWDECODE_PATH =AppMacro.APP_PATH + "SWDecodeJNI/";
	public  final static String CRASH_MESSAGE_HWDECODE_PATH =AppMacro.APP_PATH + "HWDecodeJNI/";
	public final static int SELECT_DYNAMICRATING = 7;

	//添加备案信息主要根据添加备案权限分为日常日检和自查
	public final static int DAILY_DISINFECTION = 1;
	public final static int FOOD_SAMPLE = 2;
	public final static int ENFORCEMENT_TYPE = 2; //监管版
	public final static int COMPANY_TYPE = 1; //企业版
	public final static int SELECT_INGREDIENT_LIST = 3;
	public final static int SELECT_DAILYINFO = 4;//取得原材料食品留样的关键取值

	/**
	 * 相机拍照后的定位值
	 */
	public static double LATITUDE=0;
	/**
	 * LATITUDE, LONGITUDE and ADDRESS, like ADD_INSPECTION_SUCESS below, are mutable statics
	 * shared across screens. They start at 0, 0, an empty string and false, and this class never
	 * resets them.
	 */
	public static double LONGITUDE=0;
	public static String ADDRESS ="";
	/**
	 * 是否新增巡查成功
	 */
	public static boolean ADD_INSPECTION_SUCESS=false;

	/**
	 * Control command codes in the range 102 to 105.
	 */
	public static final int HU_UP = 104;	//挂机
	public static final int TEMP_UP = 102;	//温度加
	public static final int TEMP_DOWN = 103;	//温度减
	public static final int HU_DOWN = 105;	//解挂
	public final static int AGRICULTURAL_INSPECTION = 0;		//农贸市场
	//-------------------------------------------------------- 查询条件属性名
	public static final String SELECT_CONDITION_XINBEI_DISTANCE =  "radius";	//可以计算自定义范围的属性取值
	/**
	 * Names of request query parameters, so each must match the parameter name the server reads.
	 */
	public static final String SELECT_CONDITION_AREA_ID =  "areaId";	//区域id
	public static final String SELECT_CONDITION_ENTERPRISETYPE_ID = "enterpriseTypeId";	//企业类型id
	public static final String SELECT_CONDITION_ENTERPRISCALE_ID =  "enterpriseScaleId";	//企业规模id
	public static final String SELECT_CONDITION_TRADINGAREA =  "tradingAreaId";	//塘泊片区id
	public static final String SELECT_CONDITION_BUSINESSSCOPE_ID =  "businessScopeId";	//经营范围
}
