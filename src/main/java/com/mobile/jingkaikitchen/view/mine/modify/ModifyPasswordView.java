/*
 * Custom view for the change-password form. It holds three password fields, a confirm row, a title
 * bar with only the back button visible, and a circular progress bar that the controller toggles
 * through isShowCircle. On confirm it trims the inputs and checks them in a fixed order, stopping
 * at the first failure. Only input that passes every check reaches the delegate's
 * onClickUpdatePassword, and Back closes the keyboard before asking the delegate to leave.
 */
package com.mobile.jingkaikitchen.view.mine.modify;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.CheckInput;
import com.mobile.jingkaikitchen.util.KeyBoardUtil;
import com.mobile.jingkaikitchen.util.T;

public class ModifyPasswordView extends BaseView {

    /***********************View******************************/
    private LinearLayout llTitleLeft;                       // 返回按键
    private LinearLayout llTitleRight;                      // 右侧内容
    private TextView txtTitle;                              // 标题
    private CircleProgressBarView circleProgressBarView;    // 圆形进度条
    private EditText curPasswordEdit;                       // 当前密码输入框
    private EditText newPasswordEdit;                       // 新密码输入框
    private EditText newPasswordAgainEdit;                  // 再次输入新密码
    private LinearLayout sureLl;                            // 确认按键

    public ModifyPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_modify_password_view,this);
    }

    @Override
    public void initData(Object... args) {

    }

    @Override
    protected void initViews() {
        curPasswordEdit = (EditText) findViewById(R.id.edit_input_cur_password);
        newPasswordEdit = (EditText) findViewById(R.id.edit_input_new_password);
        newPasswordAgainEdit = (EditText) findViewById(R.id.edit_input_new_password_again);
        sureLl = (LinearLayout) findViewById(R.id.ll_sure);
        // The progress bar is looked up on the inflated view, while the other widgets are looked
        // up on this view.
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.modify_password_circle);

        // 标题设置
        llTitleLeft = (LinearLayout) findViewById(R.id.ll_title_left);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        txtTitle = (TextView) findViewById(R.id.txt_companytitle);
        txtTitle.setText(R.string.modify_uer_login_pwd);
        llTitleLeft.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the right-hand block's space, so the title does not shift.
        llTitleRight.setVisibility(View.INVISIBLE);
    }

    /**
     * 是否显示进度条
     * @param isShow
     */
    public void isShowCircle(boolean isShow){
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        if (isShow) {
            circleProgressBarView.setVisibility(View.VISIBLE);
        }else{
            circleProgressBarView.setVisibility(View.GONE);
        }
    }
    @Override
    protected void addListener() {
        llTitleLeft.setOnClickListener(this);
        sureLl.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:           // 返回按键
                KeyBoardUtil.closeSoft(context,curPasswordEdit);
                if (delegate instanceof ModifyPasswordViewDelegate) {
                    ((ModifyPasswordViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.ll_sure:
                // Trimming drops leading and trailing spaces before the checks and before sending,
                // so " abc " is sent as "abc".
                String curPassword = curPasswordEdit.getText().toString().trim();
                String newPassword = newPasswordEdit.getText().toString().trim();
                String newPasswordAgain = newPasswordAgainEdit.getText().toString().trim();
                
                // The checks run in this order: current password empty, new password empty, repeat
                // empty, new password rejected by CheckInput.isTruePassword, repeat different.
                // Each one stops with its own message, so an input that breaks two rules reports
                // only the first.
                if (TextUtils.isEmpty(curPassword)) {
                    T.showShort(context,R.string.input_uer_cur_login_pwd);
                    return;
                }
                
                if (TextUtils.isEmpty(newPassword)) {
                    T.showShort(context,R.string.input_uer_new_login_pwd);
                    return;
                }
                
                if (TextUtils.isEmpty(newPasswordAgain)) {
                    T.showShort(context,R.string.input_uer_new_login_pwd_again);
                    return;
                }

                // Only the new password goes through CheckInput; the current one is only checked
                // for being non-empty.
                if (!CheckInput.isTruePassword(newPassword)) {
                    T.showShort(context,R.string.user_new_pwd_error);
                    return;
                }
                
                // The comparison happens after trimming, so "abc" and "abc " count as equal.
                if (!checkPasswordIsLike(newPassword,newPasswordAgain)) {
                    T.showShort(context,R.string.modify_uer_input_pwe_error);
                    return;
                }
                // Closes the keyboard through the current-password field before the delegate gets
                // the passwords.
                KeyBoardUtil.closeSoft(context,curPasswordEdit);
                if (delegate instanceof ModifyPasswordViewDelegate) {
                    ((ModifyPasswordViewDelegate) delegate).onClickUpdatePassword(curPassword, newPassword);
                }
                break;
        }
    }

    /**
     * 查看新密码是否一致
     * @param newPassword
     * @param newPasswordAgain
     * @return
     */
    private boolean checkPasswordIsLike(String newPassword, String newPasswordAgain) {

        // An exact, case-sensitive match. Both strings are already known to be non-empty here.
        if (newPassword.equals(newPasswordAgain)) {
            return true;
        }
        return false;
    }

    /**
     * 关闭虚拟键盘
     */
    public void closeSoftKeyBoard() {
        // Hides the keyboard once per field's window token, using the flags 0, HIDE_IMPLICIT_ONLY
        // and HIDE_NOT_ALWAYS in turn. ModifyPasswordController calls this on back.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(curPasswordEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(newPasswordEdit.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        imm.hideSoftInputFromWindow(newPasswordAgainEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Implemented by ModifyPasswordController. onClickUpdatePassword receives the trimmed current
     * and new passwords only after every check has passed.
     */
    public interface ModifyPasswordViewDelegate{


        /**
         * 返回监听
         */
        void onClickBack();

        /**
         * 更新密码
         * @param currentPassword
         * @param newPassword
         */
        void onClickUpdatePassword(String currentPassword, String newPassword);
    }
}
