/*
 * Wraps the JPush alias calls behind a singleton that holds one Context and one shared Callback.
 * registerJPush resumes a stopped push service, builds the alias with JPushAliasUtils.zipAlias and
 * posts it to mHandler, whose MSG_SET_ALIAS case calls setAlias. When Callback receives code 6002
 * it reposts the reported alias to mHandler one minute later, so setting the alias keeps retrying
 * until another code arrives. Code 0 and all other codes are only logged.
 */
package com.mobile.jingkaikitchen.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.mobile.jingkaikitchen.util.L;

import java.util.Set;

/**
 * 推送控制器
 */
public class JPushController {

	/**
	 * Set by the first getInstance call and reused after that, so the Context passed on later
	 * calls is ignored.
	 */
	public static JPushController instace;

	private Context context;

	/** 设置推送别名 */
	private static final int MSG_SET_ALIAS = 1001;

	/** 删除推送别名 */
	private static final int DELETE_ALIAS = 900;

	private Callback callback;

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that creates the
	 * controller, and setAlias runs on that thread.
	 */
	private final Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case MSG_SET_ALIAS:
				JPushInterface.setAlias(context, (String) msg.obj, callback);
				break;
			default:
				break;
			}
		}

	};

	private JPushController(Context context)
	{
		this.context = context;
		callback = new Callback();
	}

	/**
	 * 获取JPushController单例对象
	 * 
	 * @return JPushController
	 */
	public static JPushController getInstance(Context context)
	{
		if (instace == null)
		{
			instace = new JPushController(context);
		}
		return instace;
	}

	/**
	 * 删除推送别名
	 */
	public void deleteAlias()
	{
		JPushInterface.deleteAlias(context, DELETE_ALIAS);
	}

	/**
	 * 注册JPush服务 设置别名 处理JPush相关逻辑
	 */
	public void registerJPush(String ptId, String userId)
	{
		if (JPushInterface.isPushStopped(context))
		{
			// 启用极光推送服务
			JPushInterface.resumePush(context);
			// 清除所有通知栏已有的通知消息
			JPushInterface.clearAllNotifications(context);
		}
		String tagAlias = JPushAliasUtils.zipAlias(ptId, userId);
		// 经由mHandler设置别名，失败时可通过同一消息重试
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, tagAlias));
	}

	/**
	 * 取消引用JPush服务
	 */
	public void unregisterJPush()
	{
		// 将极光推送别名设置为空
		JPushInterface.setAlias(context, "", callback);
	}

	/**
	 * 极光推送别名回调函数
	 */
	private class Callback implements TagAliasCallback
	{

		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags)
		{
			switch (responseCode)
			{
			case 0:
				// 极光推送设置别名成功
				L.d("JPushController>>>TagAliasCallback>>>gotResult>>>responseCode==0,register success!");
				break;
			case 6002:
				// 1分钟后再次调用设置极光推送别名
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;
			case 6012:
				// 不做处理
				break;
			default:
				L.d("JPushController>>>TagAliasCallback>>>gotResult>>>responseCode=" + responseCode);
				break;
			}
		}

	}

}
