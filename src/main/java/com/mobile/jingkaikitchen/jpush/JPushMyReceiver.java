/*
 * Handles JPush broadcasts by action. A received notification sends the local broadcast
 * com.mobile.jingkaikitchen.view.alarm with isNeedRefresh set, so alarm lists can reload. An
 * opened notification first checks the stored user through LoginUtils. With no user, or a
 * logged-out one, it shows a toast and opens LoginController. Otherwise it reads the JSON in the
 * cn.jpush.android.EXTRA entry, builds an AlarmInfo from alarmId and alarmType, and picks the
 * screen by comparing the type with the AppMacro alarm codes; the registration, custom message,
 * rich push and connection actions do nothing further, and any other action is logged.
 */
package com.mobile.jingkaikitchen.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.alarm.alarmcheck.AlarmCheckController;
import com.mobile.jingkaikitchen.view.alarm.alarmface.PersonFaceExceptionController;
import com.mobile.jingkaikitchen.view.alarm.alarmingredients.IngredientsNotEnteredController;
import com.mobile.jingkaikitchen.view.alarm.alarmlicense.LicenseExpiredController;
import com.mobile.jingkaikitchen.view.alarm.alarmoffline.EnterpriseOfflineController;
import com.mobile.jingkaikitchen.view.alarm.alarmrat.MfrmAlarmRatViewController;
import com.mobile.jingkaikitchen.view.alarm.alarmtemp.AlarmTempController;
import com.mobile.jingkaikitchen.view.alarm.inspectionrecord.InspectionDetailController;
import com.mobile.jingkaikitchen.view.login.LoginController;
import com.mobile.jingkaikitchen.view.main.MainFragment;
import com.mobile.jingkaikitchen.vo.AlarmInfo;
import com.mobile.jingkaikitchen.vo.User;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushMyReceiver extends BroadcastReceiver
{
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction()))
		{
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction()))
		{
			// 自定义消息不做处理
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction()))
		{
			//刷新告警列表信息
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
			// Only receivers registered with LocalBroadcastManager for this action get it; the
			// broadcast stays inside the app process.
			Intent intent1 = new Intent("com.mobile.jingkaikitchen.view.alarm");
			intent1.putExtra("isNeedRefresh",true);
			localBroadcastManager.sendBroadcast(intent1);

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction()))
		{
			User curUser = LoginUtils.getUserInfo(context);
			if(curUser == null){
				//提示用户未登录
				T.showShort(context, context.getResources().getString(R.string.user_not_login));
				Intent intentTemp = new Intent(context, LoginController.class);
				// A receiver's Context is not an Activity, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				intentTemp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentTemp);
			}else{
				if(curUser.isLogout()){
					//提示用户未登录
					T.showShort(context, context.getResources().getString(R.string.user_not_login));
					Intent intentTemp = new Intent(context, LoginController.class);
					intentTemp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentTemp);
				}else{
					//根据告警类型打开对应的界面
					Bundle bundle2 = intent.getExtras();
					Set<String> ketSet = bundle2.keySet();
					Iterator<String> iterator = ketSet.iterator();
					// Scans every extra key but acts only on the EXTRA entry, so a notification
					// without that entry opens nothing.
					while(iterator.hasNext()){
					String key = iterator.next();
					//取出extra字段的值
					if(key.equals("cn.jpush.android.EXTRA")){
						String value = bundle2.getString(key);
						try {
							JSONObject jsonObject = new JSONObject(value);
							AlarmInfo alarmInfo = new AlarmInfo();

							// getString throws when alarmId or alarmType is absent, and parseInt
							// throws on a non-numeric type; the catch below swallows both, so no
							// screen opens.
							alarmInfo.setAlarmId(jsonObject.getString("alarmId"));
							alarmInfo.setAlarmtType(Integer.parseInt((jsonObject.getString("alarmType"))));
							if(!TextUtils.isEmpty(alarmInfo.getAlarmId())){
								Intent i = new Intent();
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Bundle bundle3 = new Bundle();
								// Types 1, 2, 9 and 10 (license and health certificate expiry or
								// warning) share one screen.
								if(AppMacro.ALARM_LICENSE == alarmInfo.getAlarmtType() || AppMacro.ALARM_LICENSE_WARNING == alarmInfo.getAlarmtType()
										||  AppMacro.ALARM_HEALTH == alarmInfo.getAlarmtType() || AppMacro.ALARM_HEALTH_WARNING == alarmInfo.getAlarmtType()){
									i.setClass(context, LicenseExpiredController.class);
								}else if(AppMacro.ALARM_OFFLINE == alarmInfo.getAlarmtType()){
									i.setClass(context, EnterpriseOfflineController.class);
								}else if(AppMacro.ALARM_CHECK_WARNING == alarmInfo.getAlarmtType() || AppMacro.ALARM_CHECK == alarmInfo.getAlarmtType()){
									// Check alarms depend on the role. Role 1 only calls
									// setSelect(6) on MainFragment's instance when one exists and
									// sets no target class, so nothing is started. Role 2 opens
									// AlarmCheckController. Other roles, or a missing user, start
									// nothing.
									User user = LoginUtils.getUserInfo(context);
									if (user != null)
									{
									    if (user.getRoleType() == 1)
									    {
                                            if (MainFragment.getInstanceActivity() !=null) {
                                                MainFragment.getInstanceActivity().setSelect(6);
                                            }
									    }else if(user.getRoleType() ==2) {
									        i.setClass(context, AlarmCheckController.class);
                                        }
									}

								}else if(AppMacro.ALARM_INSPECTION == alarmInfo.getAlarmtType()){
									// 通过推送处理跳转到巡查详情
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// The detail screen receives from=1, and the alarm id is
									// copied into violationId.
									bundle3.putInt("from",1);
									alarmInfo.setViolationId(alarmInfo.getAlarmId());

										i.setClass(context, InspectionDetailController.class);
								}else if (AppMacro.ALARM_RAT == alarmInfo.getAlarmtType()){
									// 通过推送进入老鼠告警列表
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.setClass(context, MfrmAlarmRatViewController.class);
								}else if (AppMacro.ALARM_TEMP == alarmInfo.getAlarmtType()){
									// 通过推送进入温度告警列表
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.setClass(context, AlarmTempController.class);
								}
								else if (AppMacro.ALARM_FAEC_EXCEPTION == alarmInfo.getAlarmtType()){
									// 通过推送进入人脸异常详情
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.setClass(context, PersonFaceExceptionController.class);
								}
								else if (AppMacro.ALARM_INGREDIENTS_NOT_ENTERED == alarmInfo.getAlarmtType()){
									// 通过推送进入未录入原材料列表
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.setClass(context, IngredientsNotEnteredController.class);
								}
								// Every target receives the AlarmInfo under the key alarmInfo.
								bundle3.putSerializable("alarmInfo",alarmInfo);
								i.putExtras(bundle3);
								// Only types that set a class reach startActivity; unknown types,
								// and check alarms without role 2, end here silently. Example:
								// alarmType 3 sets EnterpriseOfflineController and starts it,
								// while alarmType 99 sets no class and nothing happens.
								if (i.getComponent() != null) {
									context.startActivity(i);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				 }
				}
			}
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction()))
		{
			// 富媒体推送回调不做处理

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction()))
		{
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
		} else
		{
			// Any other action is only logged, with its name, under the tag JPush.
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

}
