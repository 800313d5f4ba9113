/*
 * Final step of the registration or find-password flow: it reads type and phoneNum from the
 * starting intent, shows the number in the view and sends the new password to the server. The
 * request is tagged SAVE_REGISTER_PASSWORD and cancelObject. NetWorkServer reports back through
 * onStart, onSucceed or onFailed, and onFinish, which show and hide the progress circle. onDestroy
 * cancels by the same sign, so a pending request is dropped when the screen goes away.
 */
package com.mobile.jingkaikitchen.view.login;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.macro.AppURL;
import com.mobile.jingkaikitchen.util.T;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPasswordController extends BaseController
		implements RegisterPasswordView.RegisterPasswordViewDelegate, OnResponseListener {
	private RegisterPasswordView registerPasswordView;
	/**
	 * Stays -1 if the intent has no "type" extra, and is sent to the server unchanged.
	 */
	private int type = -1;
	private String phoneNum;
	/**
	 * Shared cancel sign: every request from this screen carries it, so onDestroy can cancel them
	 * together.
	 */
	private Object cancelObject = new Object();

	/**
	 * Tag that identifies the save request in the response callbacks.
	 */
	private static final int SAVE_REGISTER_PASSWORD = 10;

	@Override
	protected void getBundleData() {
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra("type", -1);
			phoneNum = intent.getStringExtra("phoneNum");
		}
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_password_controller);
		registerPasswordView = (RegisterPasswordView) findViewById(R.id.register_password_view);
		registerPasswordView.setDelegate(this);
		// The phone number is the only item passed, and the view reads it as data[0].
		registerPasswordView.initData(phoneNum);
	}

	@Override
	public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3, Object arg4) {
	}

	@Override
	public void MessageNotify(int arg0, String arg1, int arg2, int arg3) {
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickSave(String phoneNum, String password) {
		// The type comes from the intent, not from the view.
		savePassword(phoneNum, password, type);
	}

	/**
	 * Sets the password of the account with this phone number, once its code has been checked.
	 */
	private void savePassword(String phoneNum, String password, int type) {
		String url = RegisterPhoneController.serverUrl(this, AppURL.SAVE_REGISTER_PASSWORD);
		Request<String> request = new StringRequest(url);
		request.setCancelSign(cancelObject);
		request.add("phoneNum", phoneNum);
		request.add("password", password);
		request.add("type", type);
		// Callbacks arrive on this controller, with what set to SAVE_REGISTER_PASSWORD.
		NetWorkServer.getInstance().add(SAVE_REGISTER_PASSWORD, request, this);
	}

	@Override
	public void onStart(int what) {
		registerPasswordView.isShowCircle(true);
	}

	@Override
	public void onSucceed(int what, Response response) {
		try {
			// Only HTTP 200 bodies are parsed. A parse or cast error lands in the catch and shows
			// the failure message.
			if (response.responseCode() == 200) {
				switch (what) {
				case SAVE_REGISTER_PASSWORD:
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
			T.showShort(this, R.string.modify_uer_pwd_failed);
		}
	}

	/**
	 * On success the login screen comes back on top, for a login with the new password.
	 */
	private void checkResult(String result) throws JSONException {
		// A missing "ret" reads as -1 and counts as failure.
		if (new JSONObject(result).optInt("ret", -1) == 0) {
			T.showShort(this, R.string.modify_uer_pwd_success);
			// CLEAR_TOP with SINGLE_TOP finishes the activities above LoginController if it is
			// already in the task and reuses it rather than creating a new one.
			startActivity(new Intent(this, LoginController.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			finish();
		} else {
			T.showShort(this, R.string.modify_uer_pwd_failed);
		}
	}

	@Override
	public void onFailed(int what, Response response) {
		T.showShort(this, "");
	}

	@Override
	public void onFinish(int what) {
		// Runs after both success and failure, so the circle never stays up.
		registerPasswordView.isShowCircle(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetWorkServer.getInstance().cancelBySign(cancelObject);
	}

}
