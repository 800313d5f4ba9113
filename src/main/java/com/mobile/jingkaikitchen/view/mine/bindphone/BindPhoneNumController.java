/*
 * Hosts the bind-phone screen. It shows a BindPhoneNumView and registers itself as that view's
 * delegate. The bind button starts RegisterPhoneController for a result, and the returned bind
 * state and number are passed back into the view through setTextData.
 */
package com.mobile.jingkaikitchen.view.mine.bindphone;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.view.login.RegisterPhoneController;

public class BindPhoneNumController extends BaseController implements BindPhoneNumView.BindPhoneNumViewDelegate {

    /***********************View******************************/
    private BindPhoneNumView bindPhoneNumView;
    /**
     * Tags the RegisterPhoneController launch so onActivityResult can recognise its reply, so both
     * uses must keep the same value.
     */
    private final int INTENT_REQUEST_CODE = 12;

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_phonenum_controller);
        bindPhoneNumView = (BindPhoneNumView) findViewById(R.id.bind_phone_num);
        bindPhoneNumView.setDelegate(this);
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickBindPhoneNum() {
        Intent intent = new Intent(BindPhoneNumController.this,RegisterPhoneController.class);
        intent.putExtra("type",0);
        startActivityForResult(intent,INTENT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply is applied only when it carries this request code and a non-null Intent; the
        // result code is not checked.
        if (requestCode == INTENT_REQUEST_CODE && data != null) {
            // A missing bindState extra reads as false, so the view falls back to the unbound
            // image and texts.
            boolean bindState = data.getBooleanExtra("bindState",false);
            String phoneNum = data.getStringExtra("phoneNum");
            bindPhoneNumView.setTextData(bindState,phoneNum);
        }
    }

    @Override
    public void MainNotifyFun(int arg0, int arg1, String arg2, int arg3, Object arg4) {

    }

    @Override
    public void MessageNotify(int arg0, String arg1, int arg2, int arg3) {

    }
}
