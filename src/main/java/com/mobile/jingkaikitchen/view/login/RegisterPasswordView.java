/*
 * Form where the user sets and repeats a password for a phone number that the controller passes in
 * through initData. Back and complete taps go to the delegate. Complete first checks the stored
 * number and then the two password fields, and calls onClickSave only when every check passes.
 * isShowCircle lets the controller show a progress circle while the request runs.
 */
package com.mobile.jingkaikitchen.view.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.CheckInput;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.T;

public class RegisterPasswordView extends BaseView {
	private LinearLayout backLl;
	private LinearLayout completeLl;
	private EditText passwordEdit;
	private EditText passwordAgainEdit;
	private TextView phoneNumTxT;	
	/**
	 * Set only by initData; the complete checks validate this stored value, not any typed input.
	 */
	private String phoneNum;
	private String password;
	private CircleProgressBarView circleProgressBarView;
	/**
	 * Implemented by the controller, which passes itself through setDelegate.
	 */
	public interface RegisterPasswordViewDelegate {
		public void onClickBack();

		public void onClickSave(String phoneNum, String password);
	}

	public RegisterPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		this.view = LayoutInflater.from(this.context).inflate(R.layout.activity_register_password_view, this);
	}

	@Override
	public void initData(Object... data) {
		// When data is null the number stays unset, so a tap on complete shows the input-phone
		// message. data[0] must be a String or the cast fails.
		if (data == null) {
			L.e("data = null");
		} else {
			phoneNum = (String) data[0];
			phoneNumTxT.setText(phoneNum);
		}

	}

	@Override
	protected void initViews() {
		backLl = (LinearLayout) findViewById(R.id.ll_back);
		passwordEdit = (EditText) findViewById(R.id.edit_input_password);
		passwordAgainEdit = (EditText) findViewById(R.id.edit_input_password_again);
		completeLl = (LinearLayout) findViewById(R.id.ll_complete);
		phoneNumTxT = (TextView) findViewById(R.id.txt_phonenum);
		circleProgressBarView=(CircleProgressBarView) view.findViewById(R.id.vregister_password_circle);
	}
	
	/**
	 * The controller calls this from onStart and onFinish of its request.
	 */
	public void isShowCircle(boolean show)
	{
		if (show)
		{
			circleProgressBarView.setVisibility(VISIBLE);
		}
		else
		{
			circleProgressBarView.setVisibility(GONE);
		}
	}

	@Override
	protected void addListener() {
		backLl.setOnClickListener(this);
		completeLl.setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			if (this.delegate instanceof RegisterPasswordViewDelegate) {
				RegisterPasswordViewDelegate viewDelegate = (RegisterPasswordViewDelegate) this.delegate;
				viewDelegate.onClickBack();
			}
			break;
		case R.id.ll_complete:
			// Checks run in order: number present, number format by CheckInput, both passwords
			// non-empty, then equal after trimming. For example "abc " and "abc" both trim to
			// "abc", so they match and "abc" is saved.
			if (TextUtils.isEmpty(phoneNum)) {
				T.showShort(context,R.string.input_phone_num);
			} else if (!CheckInput.checkPhoneNum(phoneNum)) {
				T.showShort(context, R.string.register_phone_num_illegal);
			} else {
				password = passwordEdit.getText().toString().trim();
				String passwordAgain = passwordAgainEdit.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					T.showShort(context,R.string.input_pwd);
				} else if (TextUtils.isEmpty(passwordAgain)) {
					T.showShort(context,R.string.input_pwd_again);
				} else if (!checkPasswordIsLike(password, passwordAgain)) {
					T.showShort(context,R.string.register_pwd_error);
				} else {
					if (this.delegate instanceof RegisterPasswordViewDelegate) {
						RegisterPasswordViewDelegate viewDelegate = (RegisterPasswordViewDelegate) this.delegate;
						viewDelegate.onClickSave(phoneNum, password);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Exact, case-sensitive comparison of the trimmed values.
	 */
	private boolean checkPasswordIsLike(String password, String passwordAgain) {
		return password.equals(passwordAgain);
	}

}
