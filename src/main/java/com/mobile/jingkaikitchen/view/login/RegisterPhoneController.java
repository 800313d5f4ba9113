/*
 * Reads type from the starting intent and gives it to the view, then sends a code request when the
 * user taps next. A reply with ret 0 leads to goToNext, which opens the code screen in different
 * ways for types 1 and 0. For type 0 the result from that screen is passed back to this screen's
 * own caller. Requests carry cancelObject and are cancelled in onDestroy.
 */
package com.mobile.jingkaikitchen.view.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.macro.AppURL;
import com.mobile.jingkaikitchen.util.ServerDataUtils;
import com.mobile.jingkaikitchen.util.T;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First registration step. It takes a phone number, has a code sent to it and opens the
 * verification-code screen with the code's id.
 */
public class RegisterPhoneController extends BaseController implements RegisterPhoneView.RegisterPhoneViewDelegate, OnResponseListener {
	private RegisterPhoneView registerPhoneView;
	/**
	 * Stays -1 without the extra; goToNext acts only for 0 and 1.
	 */
	private int type = -1;
	private String phoneNum;
	/**
	 * Both constants are 12: one is the request code for the code screen, the other is the
	 * "action" value that screen returns to ask this one to finish.
	 */
	private final int INTENT_REQUEST_CODE = 12;
	private final int INTENT_ACTION_FINISH = 12;
	private Object cancelObject = new Object();

	private static final int GET_VERIFICATION_NUM = 10;

	@Override
	protected void getBundleData() {
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra("type", -1);

		}
	}

	@Override
	public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3, Object arg4) {

	}

	@Override
	public void MessageNotify(int arg0, String arg1, int arg2, int arg3) {

	}

	@Override
	protected void onCreateFunc(Bundle arg0) {
		setContentView(R.layout.activity_register_phone_controller);
		registerPhoneView = (RegisterPhoneView) findViewById(R.id.activitiy_register_phone_view);
		registerPhoneView.setDelegate(this);
		registerPhoneView.initData(type);
	}

	@Override
	public void onClickClose() {
		finish();
	}

	@Override
	public void onClickNext(String phoneNum) {
		// Kept for checkResult and onActivityResult, which use this value rather than anything in
		// the reply.
		this.phoneNum = phoneNum;
		getVerificationNum(phoneNum);
	}

	private void goToNext(String phoneNum, String verificationCodeId) {
		// Type 1 simply starts the code screen. Type 0 starts it for a result so the outcome can
		// be relayed; any other type leaves the user on this screen.
		if (type == 1) {
			Intent intent = new Intent(this, RegisterVerificationCodeController.class);
			intent.putExtra("phoneNum", phoneNum);
			intent.putExtra("type", type);
			intent.putExtra("verificationCodeId", verificationCodeId);
			startActivity(intent);
		} else if (type == 0) {
			Intent intent = new Intent(this, RegisterVerificationCodeController.class);
			intent.putExtra("phoneNum", phoneNum);
			intent.putExtra("type", type);
			intent.putExtra("verificationCodeId", verificationCodeId);
			startActivityForResult(intent, INTENT_REQUEST_CODE);
		} else if (type == 2) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data is ignored, and this screen stays open.
		if (requestCode == INTENT_REQUEST_CODE && data != null) {
			int action = data.getIntExtra("action", 0);
			boolean bindState = data.getBooleanExtra("bindState", false);
			// Only action 12 finishes this screen. It returns RESULT_OK with bindState, false when
			// absent, and the stored phoneNum.
			if (action == INTENT_ACTION_FINISH) {
				Intent intent = new Intent();
				intent.putExtra("bindState", bindState);
				intent.putExtra("phoneNum", phoneNum);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Address of a call made before login (also used by the next two screens): the login screen's
	 * server setting, else the default server, as the login itself does.
	 */
	static String serverUrl(Context context, String path) {
		String ip = ServerDataUtils.getServerIp(context);
		boolean saved = !TextUtils.isEmpty(ip);
		return "http://" + (saved ? ip : AppURL.DEFUALT_IP) + ":" + (saved ? ServerDataUtils.getServerPort(context) : AppURL.DEFUALT_PORT)
				+ AppURL.WEB_SERVICE_NETVIDEO + path;
	}

	/**
	 * Asks the server to send a code to the number; type 1 (find password) needs an account with it.
	 */
	private void getVerificationNum(String phoneNum) {
		String url = serverUrl(this, AppURL.GET_VERIFICATION_NUM);
		Request<String> request = new StringRequest(url);
		request.setCancelSign(cancelObject);
		request.add("phoneNum", phoneNum);
		request.add("type", type);
		NetWorkServer.getInstance().add(GET_VERIFICATION_NUM, request, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetWorkServer.getInstance().cancelBySign(cancelObject);
	}

	@Override
	public void onStart(int what) {
		registerPhoneView.isShowCircle(true);
	}

	@Override
	public void onSucceed(int what, Response response) {
		try {
			// Non-200 responses only show a message. A parse error or cast failure in the catch
			// shows the code-failed message.
			if (response.responseCode() == 200) {
				switch (what) {
				case GET_VERIFICATION_NUM:
					String result = (String) response.get();
					checkResult(result);
					break;
				default:
					break;
				}
			} else {
				T.showShort(this, "");
			}
		} catch (Exception e) {
			T.showShort(this, R.string.get_verification_code_failed);
		}
	}

	private void checkResult(String result) throws JSONException {
		JSONObject jsonResult = new JSONObject(result);
		if (jsonResult.optInt("ret", -1) == 0) {
			// getJSONObject throws when "content" is missing, which ends in the catch. optString
			// gives "" when the id is missing, and that empty id is still passed on.
			goToNext(phoneNum, jsonResult.getJSONObject("content").optString("verificationCodeId"));
		} else {
			T.showShort(this, R.string.get_verification_code_failed);
		}
	}

	@Override
	public void onFailed(int what, Response response) {
		T.showShort(this, "");
	}

	@Override
	public void onFinish(int what) {
		// Runs after both success and failure, so the circle always hides.
		registerPhoneView.isShowCircle(false);
	}
}
