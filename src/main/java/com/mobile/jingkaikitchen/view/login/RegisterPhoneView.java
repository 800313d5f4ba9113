/*
 * Shows a screen for entering a phone number, with a title picked by the type passed into
 * initData, and hands a checked number to its delegate. Taps on the close and next controls arrive
 * through onClickListener. Close only notifies the delegate. Next trims the typed text, rejects an
 * empty number or one that fails CheckInput.checkPhoneNum by passing a string resource to
 * T.showShort, and otherwise calls onClickNext. The caller toggles the progress circle through
 * isShowCircle. initData needs titleTxT already looked up, because setTitle writes to it.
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

public class RegisterPhoneView extends BaseView {
    private LinearLayout closeLl;
    private EditText phonenumEdit;
    private LinearLayout nextLl;
    private TextView titleTxT;
    private String phoneNum;
    private CircleProgressBarView circleProgressBarView;
    public RegisterPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_register_phone_view, this);
    }

    @Override
    public void initData(Object... data) {
        // A null varargs array only logs. A non-null array must hold at least one element, an
        // Integer that unboxes to the title type, or the index or cast throws.
        if (data==null){
            L.e("data = null");
        }else {
            int type=(int) data[0];
            setTitle(type);
        }
    }

    private void setTitle(int type) {
        // Types other than 0, 1 and 2 match no case and leave the title as the layout set it.
        switch (type){
            case 0: // bind phone
                titleTxT.setText(R.string.bind_phone_num);
                break;
            case 1: // find password
                titleTxT.setText(R.string.find_pwd);
                break;
            case 2: // change phone number
                titleTxT.setText(R.string.change_phone_num);
                break;
        }
    }

    @Override
    protected void initViews() {
        closeLl= (LinearLayout) findViewById(R.id.ll_close);
        phonenumEdit= (EditText) findViewById(R.id.edt_phonenum);
        nextLl= (LinearLayout) findViewById(R.id.ll_next);
        titleTxT= (TextView) findViewById(R.id.txt_title);
        // The layout was inflated with this view as the attached root, so view is this view and
        // both lookup styles search the same tree.
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.register_phone_circle);
    }

    /**
     * true shows the circle, and false uses GONE, so the circle takes no layout space while
     * hidden.
     */
    public void isShowCircle(boolean tag) {
        if (tag){
            circleProgressBarView.setVisibility(VISIBLE);
        }else {
            circleProgressBarView.setVisibility(GONE);
        }
    }
    @Override
    protected void addListener() {
        closeLl.setOnClickListener(this);
        nextLl.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()){
            case R.id.ll_close:
                // The instanceof check turns a missing delegate, or one of another type, into a
                // silent no-op.
                if (delegate instanceof RegisterPhoneViewDelegate){
                    ((RegisterPhoneViewDelegate) delegate).onClickClose();
                }
            break;
            case R.id.ll_next:
                // Because of trim, a number typed as only spaces counts as empty, and the trimmed
                // value is what is stored in phoneNum and given to the delegate.
                phoneNum=phonenumEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)){
                    T.showShort(context,R.string.input_phone_num);
                }else if (!CheckInput.checkPhoneNum(phoneNum)){
                    T.showShort(context,R.string.register_phone_num_illegal);
                }else {
                    if (delegate instanceof RegisterPhoneViewDelegate){
                        ((RegisterPhoneViewDelegate) delegate).onClickNext(phoneNum);
                    }
                }
                break;
        }
    }

    /*************************
     * 点击事件接口
     *******************************/
    public interface RegisterPhoneViewDelegate{
        /**
         * Called on every tap of the close control, with no check first.
         */
        void onClickClose();
        /**
         * Receives only a number that is non-empty after trimming and has passed
         * CheckInput.checkPhoneNum.
         */
        void onClickNext(String phoneNum);
    }
}
