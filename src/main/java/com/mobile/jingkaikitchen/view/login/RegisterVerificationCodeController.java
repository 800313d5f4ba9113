/*
 * Runs the verification-code step of a flow that reads type, phoneNum and verificationCodeId from
 * the launching Intent. On creation it shows the phone number and starts a one-second Timer that
 * counts down from 60. The Timer posts each remaining value to MyHandler, which updates the resend
 * text on the main thread. The view's delegate callbacks drive two requests through NetWorkServer,
 * both tagged with cancelObject: a resend that stores a new verificationCodeId, and a check whose
 * success moves on according to type. onStart and onFinish show and hide the progress circle
 * around each request, and onDestroy cancels pending requests, the timer and queued messages.
 */
package com.mobile.jingkaikitchen.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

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

import java.util.Timer;
import java.util.TimerTask;

public class RegisterVerificationCodeController extends BaseController implements RegisterVerificationCodeView.RegisterVerificationCodeViewDelegate,OnResponseListener{
    private MyHandler myHandler;
    /**
     * The only message kind MyHandler reacts to.
     */
    private static final int UPDATE_VALIDATE_CODE=0;
    /**
     * Request ids passed to NetWorkServer come back as what in the response callbacks, which is
     * how onSucceed tells a resend reply (11) from a check reply (12).
     */
    private static final int GET_VERIFICATION_NUM=11;
    private static final int CHECK_VERIFICATION_NUM=12;
    /**
     * Stays -1 when the Intent lacks the extra. goToNext branches on 0, 1 and 2, so -1 matches
     * none of them.
     */
    private int type = -1;
    private String phoneNum;
    /**
     * Non-null exactly while a countdown runs, and initGetValicateCodeTimer relies on that to
     * avoid starting a second one.
     */
    private Timer getValicateCodeTimer;
    /**
     * Seconds left, decremented before each post, so the first message already carries 59. It goes
     * back to 60 once it reaches 0.
     */
    private int getValicateCodeTime=60;
    private RegisterVerificationCodeView registerVerificationCodeView;
    /**
     * One cancel sign shared by every request of this screen, so onDestroy can cancel them all in
     * a single call.
     */
    private Object cancelObject = new Object();
    /**
     * Result action returned to the caller after a successful bind, as opposed to the 0 that
     * onClickBack returns.
     */
    private final int INTENT_ACTION_FINISH=12;
    /**
     * Starts as the Intent's value and is replaced after each successful resend.
     * checkVerificationNum always sends the latest one with the typed code.
     */
    private String verificationCodeId;
    @Override
    protected void getBundleData() {
        Intent intent=getIntent();
        if (intent!=null){
            type=intent.getIntExtra("type",-1);
            phoneNum=intent.getStringExtra("phoneNum");
            verificationCodeId=intent.getStringExtra("verificationCodeId");
        }
    }

    @Override
    protected void onCreateFunc(Bundle savedInstanceState) {
        setContentView(R.layout.activity_verification_code_controller);
        registerVerificationCodeView = (RegisterVerificationCodeView) findViewById(R.id.register_verification_code_view);
        registerVerificationCodeView.setDelegate(this);
        // The phone number is the single data element the view's initData reads.
        registerVerificationCodeView.initData(phoneNum);
        // The handler must exist before the timer starts, because the task is scheduled with zero
        // delay and posts to myHandler on its first run.
        myHandler=new MyHandler();
        initGetValicateCodeTimer();
    }

    /**
     * Starts a countdown only when none is running. The TimerTask runs every 1000 ms on the
     * Timer's own thread, so it sends each value through MyHandler instead of touching views. At 0
     * it cancels and clears the timer and resets the counter to 60, which lets a later call start
     * a fresh countdown.
     */
    private void initGetValicateCodeTimer() {
        if (getValicateCodeTimer==null){
            getValicateCodeTimer=new Timer();
            getValicateCodeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getValicateCodeTime--;
                    Message message=new Message();
                    message.what=UPDATE_VALIDATE_CODE;
                    // arg1 carries the seconds left, and 0 makes MyHandler show the send label
                    // instead of a number.
                    message.arg1=getValicateCodeTime;
                    myHandler.sendMessage(message);
                    if (getValicateCodeTime==0){
                        if (getValicateCodeTimer!=null){
                            getValicateCodeTimer.cancel();
                            getValicateCodeTimer=null;
                        }
                        getValicateCodeTime=60;
                    }
                }
            }, 0, 1000);
        }
    }

    @Override
    public void onClickBack() {
        // Back also ends with RESULT_OK, but with action 0, which is distinct from
        // INTENT_ACTION_FINISH.
        Intent intent=new Intent();
        intent.putExtra("action",0);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same result path as the on-screen back control, and
        // returning true consumes the key.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            onClickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClickNext(String verificationCode) {
        // The code is checked against the latest verificationCodeId, not against the phone number.
        checkVerificationNum(verificationCodeId, verificationCode);
    }

    /**
     * Called only after the server accepted the code. Type 1 opens RegisterPasswordController with
     * the number and type and keeps this screen open. Type 0 returns INTENT_ACTION_FINISH with
     * bindState true and finishes. Any other type leaves the screen as it is.
     */
    private void goToNext() {
        if (type == 1){
            Intent intent=new Intent(this, RegisterPasswordController.class);
            intent.putExtra("phoneNum",phoneNum);
            intent.putExtra("type",type);
            startActivity(intent);
        }else if (type==0){
            Intent intent = new Intent();
            intent.putExtra("action", INTENT_ACTION_FINISH);
            intent.putExtra("bindState",true);
            setResult(RESULT_OK,intent);
            finish();
        }else if (type == 2){

        }
    }
    private void checkVerificationNum(String verificationCodeId, String verificationCode) {
        String url = RegisterPhoneController.serverUrl(this, AppURL.CHECK_VERIFICATION_NUM);
        Request<String> request = new StringRequest(url);
        // The request is tagged with cancelObject and sent with id CHECK_VERIFICATION_NUM, so
        // onSucceed routes the reply to the ret check and onDestroy can cancel it.
        request.setCancelSign(cancelObject);
        request.add("verificationCodeId", verificationCodeId);
        request.add("verificationCode", verificationCode);
        NetWorkServer.getInstance().add(CHECK_VERIFICATION_NUM, request, this);
    }

    /*************************
     * RegisterVerificationCodeView的代理方法
     **************************************/
    @Override
    public void onClickGetVerificationCodeAgain(String phoneNum) {
        // The view has already checked the number, and the request reuses this screen's type.
        getVerificationNum(phoneNum);
    }

    private void getVerificationNum(String phoneNum) {
        String url = RegisterPhoneController.serverUrl(this, AppURL.GET_VERIFICATION_NUM);
        Request<String> request = new StringRequest(url);
        request.setCancelSign(cancelObject);
        request.add("phoneNum", phoneNum);
        // type is sent exactly as read from the Intent, which is -1 if the extra was missing.
        request.add("type", type);
        NetWorkServer.getInstance().add(GET_VERIFICATION_NUM, request, this);
    }
    /*
    网络请求回调
     */
    @Override
    public void onStart(int what) {
        registerVerificationCodeView.isShowCircle(true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        try {
            // Only HTTP 200 bodies are parsed, and any other status takes the else branch.
            if (response.responseCode() == 200) {
                String responseStr;
                switch (what) {
                    case GET_VERIFICATION_NUM:
                        responseStr = (String) response.get();
                        checkResult(responseStr);
                        break;
                    case CHECK_VERIFICATION_NUM:
                        responseStr = (String) response.get();
                        // optInt defaults to -1, so a body such as {} fails like {"ret":1} and
                        // shows verification_code_error, while {"ret":0} calls goToNext.
                        if (new JSONObject(responseStr).optInt("ret", -1) == 0) {
                            goToNext();
                        } else {
                            T.showShort(this, R.string.verification_code_error);
                        }
                        break;
                }
            } else {
                T.showShort(this,"");
            }
        } catch (Exception e) {
            // Reached when the body is not valid JSON, content is missing, or the cast fails. The
            // string shown depends on which request's reply failed.
            T.showShort(this, what == GET_VERIFICATION_NUM ? R.string.get_verification_code_failed : R.string.verification_code_error);
        }
    }

    /**
     * A new code was sent: later checks use its id, and the countdown starts again once the last
     * one has run out.
     */
    private void checkResult(String responseStr) throws JSONException {
        JSONObject jsonResult = new JSONObject(responseStr);
        if (jsonResult.optInt("ret", -1) == 0) {
            // getJSONObject throws if content is absent, and onSucceed's catch then shows
            // get_verification_code_failed.
            verificationCodeId = jsonResult.getJSONObject("content").optString("verificationCodeId");
            initGetValicateCodeTimer();
        } else {
            T.showShort(this, R.string.get_verification_code_failed);
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        T.showShort(this,"");
    }

    @Override
    public void onFinish(int what) {
        registerVerificationCodeView.isShowCircle(false);
    }

    /*****************************
     * Service返回的数据
     *************************************/
    @Override
    public void MainNotifyFun(int MainServicCmd, int wParam, String return_data, int lParam, Object extra_data) {

    }

    @Override
    public void MessageNotify(int msgflags, String strmsg, int len, int type) {

    }

    /*********************
     * 本地数据处理
     **********************************/
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // MyHandler is created in onCreateFunc without a Looper argument, so it is bound to
            // the main thread and can update views. For example, arg1 42 becomes the text "42 s".
            super.handleMessage(msg);
            switch (msg.what){
                case UPDATE_VALIDATE_CODE:
                    String string;
                    if (msg.arg1!=0){
                        string=msg.arg1+" s";
                    }else {
                        string=getResources().getString(R.string.send_verification_code);
                    }
                    registerVerificationCodeView.updateValicateCode(string);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request carrying cancelObject, then stops the countdown and removes all
        // queued tick messages, so none of them reaches the view after destruction.
        NetWorkServer.getInstance().cancelBySign(cancelObject);
        if (getValicateCodeTimer!=null){
            getValicateCodeTimer.cancel();
            getValicateCodeTimer=null;
        }
        if (myHandler!=null){
            myHandler.removeCallbacksAndMessages(null);
        }
    }
}
