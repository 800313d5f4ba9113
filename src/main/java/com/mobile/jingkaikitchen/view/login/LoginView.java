/*
 * Inflates the login screen and turns taps into calls on a host delegate: a login with the
 * trimmed, non-empty username and password, or a find-password request with type 1. Tapping the
 * logo five times within 1.5 seconds opens a dialog for the server IP and port, filled from
 * ServerDataUtils or the default IP. Confirming it checks the values, passes them to onClickSure
 * and closes the dialog. The dialog's views are assigned only in showDialog, so the dialog click
 * cases and the no-argument closeSoftKeyBoard need the dialog to have been shown at least once.
 */
package com.mobile.jingkaikitchen.view.login;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.macro.AppURL;
import com.mobile.jingkaikitchen.util.DensityUtil;
import com.mobile.jingkaikitchen.util.ServerDataUtils;
import com.mobile.jingkaikitchen.util.T;

public class LoginView extends BaseView {

	/**
	 * Callbacks for the host set as delegate; each call is made only when the delegate implements
	 * this interface, and is skipped otherwise.
	 */
	public interface MfrmLoginViewDelegate {
		public void onClickLogin(String userName, String password);

		public void onClickFindPassword(int type);

		public void onClickPublicLogin();

		public void onClickAutoLogin(boolean isAutoLogin);

		public void onClickAdvancedConfiguration();

		public void onClickSure(String ip, int port);
	}

	/**
	 * Public, so code outside this view can show or hide the progress circle directly.
	 */
	public CircleProgressBarView circleProgressBarView;
	private EditText usernameEditTxt, passwordEditTxt, editIp, editPort;
	private TextView txtPublicLogin, txtConfigration, findPasswordTxt, txtRecoverDefault, txtSure, txtCancle;

	private LinearLayout llAutoLogin, loginLL, logoLl;
	private ImageView imgAutoLogin, imgClearIp, imgClearPort;
	private RelativeLayout loginActivityRl, clearUserNameRL, clearPasswwordRL;

	private boolean isAutoLogin = false;
	/**
	 * Counts logo taps in the current group of five; it goes back to 0 on every fifth tap, whether
	 * or not the dialog opens.
	 */
	private int clickLogoCount = 0;
	/**
	 * Time in milliseconds of the first tap of the current group, taken when the count is 0.
	 */
	private long firstTime = 0;
	private int MAX_CLICK_COUNT = 5;// 设置重复次数
	/**
	 * Milliseconds allowed from the first tap to the fifth.
	 */
	private int FIVE_CLICK_MAX_TIME = 1500;// 设置最大间隔时间
	/**
	 * Replaced by a new dialog each time showDialog runs; the confirm and cancel cases dismiss
	 * whichever is current.
	 */
	private AlertDialog alertDialog;
	/**
	 * Inclusive range for the port typed in the dialog.
	 */
	private int PortMax = 65535, PortMin = 1;

	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void setInflate() {
		// Inflating with this as root attaches the layout to this view, which is what lets
		// findViewById in initViews find its children.
		this.view = LayoutInflater.from(this.context).inflate(R.layout.activity_login_view, this);
	}

	@Override
	public void initData(Object... data) {
	}

	@Override
	protected void initViews() {
		loginLL = (LinearLayout) findViewById(R.id.ll_login);
		usernameEditTxt = (EditText) findViewById(R.id.edit_user_name);
		passwordEditTxt = (EditText) findViewById(R.id.edit_password);
		loginActivityRl = (RelativeLayout) findViewById(R.id.activity_login);
		findPasswordTxt = (TextView) findViewById(R.id.txt_find_password);
		logoLl = (LinearLayout) findViewById(R.id.ll_logo);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		clearUserNameRL = (RelativeLayout) findViewById(R.id.rl_clear_username);
		clearPasswwordRL = (RelativeLayout) findViewById(R.id.rl_clear_pwd);
		// Shows the clear button only while the field has text. setText("") from the clear button
		// also fires this watcher, so clearing hides the button again.
		usernameEditTxt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s != null && s.length() > 0) {
					clearUserNameRL.setVisibility(VISIBLE);
				} else {
					clearUserNameRL.setVisibility(GONE);
				}

			}
		});

		passwordEditTxt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s != null && s.length() > 0) {

					clearPasswwordRL.setVisibility(VISIBLE);
				} else {
					clearPasswwordRL.setVisibility(GONE);

				}

			}
		});

	}

	@Override
	protected void addListener() {
		// Each view here is handled by a case in onClickListener; the dialog's views are
		// registered later, in showDialog.
		loginLL.setOnClickListener(this);
		loginActivityRl.setOnClickListener(this);
		findPasswordTxt.setOnClickListener(this);
		this.logoLl.setOnClickListener(this);
		this.clearPasswwordRL.setOnClickListener(this);
		this.clearUserNameRL.setOnClickListener(this);

	}

	@Override
	protected void onClickListener(View v) {

		switch (v.getId()) {

			case R.id.text_sure :
				// Trimmed before the checks, so a field holding only spaces counts as empty.
				String ip = editIp.getText().toString().trim();
				String port = editPort.getText().toString().trim();
				if (TextUtils.isEmpty(ip))
				{
					T.showShort(this.context, this.context
							.getResources().getString(R.string.uesr_login_ip_not_empty));
				}
				else if(TextUtils.isEmpty(port))
				{
					T.showShort(this.context, this.context
                            .getResources().getString(R.string.uesr_login_port_not_empty));
				}
				else if(Integer.parseInt(port)<PortMin||Integer.parseInt(port)>PortMax)
				{
					T.showShort(this.context, this.context
                            .getResources().getString(R.string.user_login_port_error));
				}
				else
				{
                    // The dialog is dismissed inside this branch, so it stays open when the
                    // delegate does not implement the interface.
                    if (this.delegate instanceof MfrmLoginViewDelegate)
                    {
                        MfrmLoginViewDelegate viewDelegate = (MfrmLoginViewDelegate) this.delegate;
                        viewDelegate.onClickSure(ip, Integer.parseInt(port));
                        alertDialog.dismiss();
                    }
				}
				break;
			case R.id.activity_login :
				// A tap on the screen background hides the keyboard for both login fields.
				closeSoftKeyBoard(usernameEditTxt);
				closeSoftKeyBoard(passwordEditTxt);

                break;
            case R.id.ll_logo :
                // Example: taps at 0, 300, 600, 900 and 1200 ms put the fifth at 1200 ms, which is
                // at most 1500, so the dialog opens. If the fifth tap comes at 1600 ms, the count
                // resets with no dialog and the next tap starts a new group. Groups do not slide.
                if (clickLogoCount == 0)
                {
                    firstTime = System.currentTimeMillis();
                }
                clickLogoCount++;
                if (clickLogoCount >= MAX_CLICK_COUNT)
                {
                    clickLogoCount = 0;

                    long tempTime = System.currentTimeMillis();
                    if (tempTime - firstTime <= FIVE_CLICK_MAX_TIME)
                    {
                        showDialog();
                    }
                }
                break;
            case R.id.rl_clear_username :
                usernameEditTxt.setText("");
                break;
            case R.id.rl_clear_pwd :
                passwordEditTxt.setText("");
                break;

            case R.id.ll_login:
                // These trimmed values are what reach the delegate; checkInfo stops here with a
                // message if either is empty.
                String username = usernameEditTxt.getText().toString().trim();
                String password = passwordEditTxt.getText().toString().trim();
                if (!checkInfo(username, password))
                {
                    return;
                }
                if (this.delegate instanceof MfrmLoginViewDelegate)
                {
                    MfrmLoginViewDelegate viewDelegate = (MfrmLoginViewDelegate) this.delegate;
                    viewDelegate.onClickLogin(username, password);
                }
                break;


            case R.id.txt_find_password:
                if (this.delegate instanceof MfrmLoginViewDelegate)
                {
                    MfrmLoginViewDelegate viewDelegate = (MfrmLoginViewDelegate) this.delegate;
                    // 1 is the type handed to the find-password flow.
                    viewDelegate.onClickFindPassword(1);
                }
                break;

            case R.id.txt_recover_default://恢复出厂设置
                // Only fills the dialog fields; nothing is passed on until the user confirms.
                editIp.setText("platform.example");
                editPort.setText("7000");
                break;
            case R.id.dlg_clear_ip:
                editIp.setText("");
                break;
            case R.id.dlg_clear_port:
                editPort.setText("");
                break;
            case R.id.text_cancel:
                // Hides the keyboard before dismissing, so it does not stay up over the login
                // screen.
                closeSoftKeyBoard(editIp);
                closeSoftKeyBoard(editPort);
                alertDialog.dismiss();
                break;
			default :
                break;
		}

	}
    private void showDialog()
    {
        // A new dialog and view are built each time, and the fields below are pointed at the new
        // view.
        View view = LayoutInflater.from(this.context).inflate(R.layout.dlg_modify_platform_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        alertDialog = builder.create();
        alertDialog.show();
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no input views of its own. The
        // content is set after show, so clearing the flag is what lets the IP and port fields
        // bring up the keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setContentView(view);
        // Fixed width of 286dp converted to pixels; the height wraps the content.
        int screenWidth = DensityUtil.dip2px(this.context, 286);
        alertDialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        //获取View属性
        txtRecoverDefault = (TextView) view.findViewById(R.id.txt_recover_default);
        editIp = (EditText) view.findViewById(R.id.edit_ip);
        editPort = (EditText) view.findViewById(R.id.edit_port);
        imgClearIp = (ImageView) view.findViewById(R.id.dlg_clear_ip);
        imgClearPort = (ImageView) view.findViewById(R.id.dlg_clear_port);
        txtSure = (TextView) view.findViewById(R.id.text_sure);
        txtCancle = (TextView) view.findViewById(R.id.text_cancel);

        //获取已经输入的数据
        String inputIp = ServerDataUtils.getServerIp(this.context);
        int inputPort = ServerDataUtils.getServerPort(this.context);
        // Uses the saved IP, or the default when none is saved. The port field always shows
        // whatever getServerPort returns.
        if (!TextUtils.isEmpty(inputIp))
        {
            editIp.setText(inputIp);
        }
        else
        {
            editIp.setText(AppURL.DEFUALT_IP);
        }

        editPort.setText(inputPort+"");

        //设置监听
        txtRecoverDefault.setOnClickListener(this);
        imgClearIp.setOnClickListener(this);
        imgClearPort.setOnClickListener(this);
        txtSure.setOnClickListener(this);
        txtCancle.setOnClickListener(this);

        // Taps outside do not close the dialog; only cancel or a valid confirm dismisses it.
        alertDialog.setCanceledOnTouchOutside(false);


    }


	/**
	 * Hides the keyboard for all four fields; editIp and editPort are assigned only once
	 * showDialog has run.
	 */
	public void closeSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(usernameEditTxt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(passwordEditTxt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(editIp.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(editPort.getWindowToken(), 0);
	}

	public void closeSoftKeyBoard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard through the field's window token, with no extra flags.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Flips the flag and its icon, then reports the new state to the delegate.
	 */
	private void onClickAutoLogin() {
		if (isAutoLogin) {
			imgAutoLogin.setImageResource(R.mipmap.auto_login_noraml);
			isAutoLogin = false;
		} else {
			imgAutoLogin.setImageResource(R.mipmap.auto_login_press);
			isAutoLogin = true;
		}
		if (this.delegate instanceof MfrmLoginViewDelegate) {
			MfrmLoginViewDelegate viewDelegate = (MfrmLoginViewDelegate) this.delegate;
			viewDelegate.onClickAutoLogin(isAutoLogin);
		}
	}

	/**
	 * Shows a message for the first empty field, username before password, and returns false;
	 * returns true only when both are non-empty.
	 */
	private boolean checkInfo(String username, String password) {
		boolean check = false;
		if (username == null || "".equals(username)) {
			T.showShort(context, R.string.username_is_empty);
		} else if (password == null || "".equals(password)) {
			T.showShort(context, R.string.password_is_empty);
		} else {
			check = true;
		}
		return check;
	}

	public void setUserNameText(String strName) {
		// Null or empty names are ignored, so any text already in the field stays.
		if (strName != null && !"".equals(strName)) {
			usernameEditTxt.setText(strName);
		}
	}
}
