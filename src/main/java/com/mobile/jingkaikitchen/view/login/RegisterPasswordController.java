package com.mobile.jingkaikitchen.view.login;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.T;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Screen that sets the password. It reads type and phoneNum from the launching intent.
 */
public class RegisterPasswordController extends BaseController
		implements RegisterPasswordView.RegisterPasswordViewDelegate, OnResponseListener {
	private RegisterPasswordView registerPasswordView;
	/**
	 * Stays -1 when the intent has no "type" extra.
	 */
	private int type = -1;
	private String phoneNum;
	private Object cancelObject = new Object();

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
		savePassword(phoneNum, password, type);
	}

	private void savePassword(String phoneNum, String password, int type) {

	}

	@Override
	public void onStart(int what) {
		registerPasswordView.isShowCircle(true);
	}

	@Override
	public void onSucceed(int what, Response response) {
		try {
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
			T.showShort(this, "");
		}
	}

	private void checkResult(String result) {

	}

	@Override
	public void onFailed(int what, Response response) {
		T.showShort(this, "");
	}

	@Override
	public void onFinish(int what) {
		// Pairs with onStart, so the progress circle is hidden after both success and failure.
		registerPasswordView.isShowCircle(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged with cancelObject so no callback reaches this screen after it is
		// destroyed.
		NetWorkServer.getInstance().cancelBySign(cancelObject);
	}

}
