/*
 * Shows the phone number a code was sent to, a code entry box, and a resend text that the
 * controller fills with the countdown through updateValicateCode. Taps on back, next and the
 * resend text are routed by onClickListener to the delegate, if it implements
 * RegisterVerificationCodeViewDelegate. Next passes the trimmed, non-empty code. Resend checks the
 * stored phone number again before asking for a new code. initData must run after initViews,
 * because it writes into phoneNumTxT.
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

public class RegisterVerificationCodeView extends BaseView {
    private LinearLayout backLl;
    private EditText verificationCodeEdit;
    private LinearLayout nextLl;
    private String verificationCode;
    /**
     * Set only by initData. Resend checks this stored value, not anything typed on this screen.
     */
    private String phoneNum;
    /**
     * secondTxT serves as both the countdown display and the resend control.
     */
    private TextView secondTxT,phoneNumTxT;
    private CircleProgressBarView circleProgressBarView;
    public RegisterVerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_verification_code_view, this);
    }

    @Override
    public void initData(Object... data) {
        // A null array only logs and leaves phoneNum null, so a later resend tap fails the empty
        // check. Otherwise the first element must be a String.
        if (data==null){
            L.e("data = null");
        }else {
            phoneNum= (String) data[0];
            phoneNumTxT.setText(phoneNum);
        }
    }

    @Override
    protected void initViews() {
        backLl= (LinearLayout) findViewById(R.id.ll_back);
        verificationCodeEdit= (EditText) findViewById(R.id.edt_validate_code);
        nextLl= (LinearLayout) findViewById(R.id.ll_next);
        phoneNumTxT = (TextView) findViewById(R.id.txt_phonenum);
        secondTxT= (TextView) findViewById(R.id.txt_second);
        // The layout is attached to this view, so view is this and the lookup finds the circle
        // either way.
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.verification_code_circle);
    }

    public void isShowCircle(boolean tag) {
        if (tag){
            circleProgressBarView.setVisibility(VISIBLE);
        }else {
            circleProgressBarView.setVisibility(GONE);
        }
    }

    @Override
    protected void addListener() {
        backLl.setOnClickListener(this);
        nextLl.setOnClickListener(this);
        // Registering secondTxT is what makes the countdown text act as the resend control.
        secondTxT.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                if (delegate instanceof RegisterVerificationCodeViewDelegate){
                    ((RegisterVerificationCodeViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.ll_next:
                // A code of only spaces counts as empty. No length or digit check is made here, so
                // any other text goes to the delegate as typed, minus outer spaces.
                verificationCode=verificationCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(verificationCode)){
                    T.showShort(context,R.string.input_verification_code);
                }else {
                    if (delegate instanceof RegisterVerificationCodeViewDelegate){
                        ((RegisterVerificationCodeViewDelegate) delegate).onClickNext(verificationCode);
                    }
                }
                break;
            case R.id.txt_second:
                // Applies the same empty and CheckInput checks as the number screen, to the number
                // stored by initData.
                if (TextUtils.isEmpty(phoneNum)){
                    T.showShort(context,R.string.input_phone_num);
                }else if (!CheckInput.checkPhoneNum(phoneNum)){
                    T.showShort(context,R.string.register_phone_num_illegal);
                }else {
                    if (delegate instanceof RegisterVerificationCodeViewDelegate){
                        ((RegisterVerificationCodeViewDelegate) delegate).onClickGetVerificationCodeAgain(phoneNum);
                    }
                }
                break;
        }
    }

    /**
     * The controller's handler calls this on the main thread with either text like "42 s" or the
     * send label.
     */
    public void updateValicateCode(String string) {
        secondTxT.setText(string);
    }

    /*****************************
     * RegisterVerificationCodeView 代理方法
     **********************************/
    public interface RegisterVerificationCodeViewDelegate{
        void onClickBack();
        void onClickNext(String verificationCode);
        /**
         * Receives only a number that passed the empty check and CheckInput.checkPhoneNum.
         */
        void onClickGetVerificationCodeAgain(String phoneNum);
    }
}
