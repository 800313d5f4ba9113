/*
 * Tests the login screen and the three-screen password reset against a local server, with a new
 * LoginController built for every test. logIn fills both fields and presses the login button. Some
 * rejections are checked right after the click, because they are decided on the device. Others are
 * waited for, because they depend on the server's answer. Each test also checks what the server
 * stored, such as sessions, verification codes and passwords, alongside the screens that get
 * started.
 */
package com.mobile.jingkaikitchen.view.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.util.ServerDataUtils;
import com.mobile.jingkaikitchen.view.main.SupervideRootController;
import com.mobile.jingkaikitchen.view.welcome.StartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

import standin.StandInServer;

import static com.mobile.jingkaikitchen.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen (LoginController) and the find-password screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer server;
    /**
     * Built in setUp before any login, so every test starts on a fresh screen with no session on
     * the server.
     */
    private LoginController login;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        login = Robolectric.buildActivity(LoginController.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void logIn(String user, String password) {
        ((EditText) login.findViewById(R.id.edit_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.ll_login).performClick();
    }

    /**
     * Resolves the resource text first and then waits, because the toast only appears once the
     * server has answered.
     */
    private void waitForToast(int message) throws Exception {
        String text = login.getString(message);
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The progress view is visible while a login request is in flight; after a refusal or a
     * failure it must be hidden again.
     */
    private boolean spinnerShown() {
        return login.findViewById(R.id.circleProgressBarView).getVisibility() == View.VISIBLE;
    }

    @Test
    public void emptyAndOverlongFieldsAreRefusedWithoutACall() throws Exception {
        // An empty name, a password of only spaces, and a name of 51 bytes are each rejected
        // before any request is sent.
        logIn("", "123456");
        assertEquals(login.getString(R.string.username_is_empty), ShadowToast.getTextOfLatestToast());
        logIn(TestServer.COMPANY, "  ");
        assertEquals(login.getString(R.string.password_is_empty), ShadowToast.getTextOfLatestToast());
        logIn("餐厅餐厅餐厅餐厅餐厅餐厅餐厅餐厅餐", "123456"); // 17 characters, 51 bytes
        assertEquals(login.getString(R.string.username_is_error), ShadowToast.getTextOfLatestToast());
        // No session was stored, which shows that none of the three attempts reached the server.
        assertTrue(server.store().list("sessions").isEmpty());
    }

    @Test
    public void refusedLoginsShowTheServersReasonAndStayOnTheLoginScreen() throws Exception {
        // Unknown user, wrong password, cancelled account and unsupported role each map to their
        // own message.
        logIn("nobody", "123456");
        waitForToast(R.string.username_is_error);
        logIn(TestServer.COMPANY, "654321");
        waitForToast(R.string.password_is_error);
        logIn("zhuxiao", "123456");
        waitForToast(R.string.user_have_cancellation);
        // Changes the regulator's stored roleType to 3, which the app refuses with the no-auth
        // message.
        server.store().find("users", "userName", TestServer.REGULATOR).addProperty("roleType", 3);
        logIn(TestServer.REGULATOR, "123456");
        waitForToast(R.string.login_failed_no_auth);
        // After the last refusal the spinner is hidden and no other screen has been started.
        assertFalse(spinnerShown());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void failedCmsStepHidesTheSpinner() throws Exception {
        logIn(TestServer.COMPANY, "123456");
        // Polls for up to 10 s until the server has stored a session, which means the first login
        // step has been answered.
        long end = System.currentTimeMillis() + 10000;
        while (server.store().list("sessions").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10); // the login answer waits on the main looper meanwhile
        }
        server.store().remove("users", "id", "2001"); // GetCurrentCmsInfo.jsp then fails
        waitForToast(R.string.login_failed);
        assertFalse(spinnerShown());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void serverPortMustBeWithinOneTo65535() {
        for (String port : new String[]{"0", "65536"}) {
            StartTest.setServer(login, "127.0.0.1", port);
            assertEquals(login.getString(R.string.user_login_port_error), ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // The refused ports left the saved port unchanged, still the test server's.
        assertEquals(server.port(), ServerDataUtils.getServerPort(RuntimeEnvironment.getApplication()));
        // 65535 is the top of the range; it is accepted, the dialog closes, and both address and
        // port are saved.
        StartTest.setServer(login, "10.0.0.8", "65535");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("10.0.0.8", ServerDataUtils.getServerIp(RuntimeEnvironment.getApplication()));
        assertEquals(65535, ServerDataUtils.getServerPort(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void findPasswordGoesThroughPhoneCodeAndNewPassword() throws Exception {
        login.findViewById(R.id.txt_find_password).performClick();
        // peek leaves the intent queued, so StartTest.next can still start the screen from it.
        // Type 1 puts the phone screen into find-password mode, with that title.
        Intent intent = shadowOf(login).peekNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", -1));
        RegisterPhoneController phone = StartTest.next(login, RegisterPhoneController.class);
        assertEquals(phone.getString(R.string.find_pwd), ((TextView) phone.findViewById(R.id.txt_title)).getText());
        ((EditText) phone.findViewById(R.id.edt_phonenum)).setText("12800000002");
        phone.findViewById(R.id.ll_next).performClick();
        assertEquals(phone.getString(R.string.register_phone_num_illegal), ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.edt_phonenum)).setText("13900000009"); // no account has it
        phone.findViewById(R.id.ll_next).performClick();
        waitFor(() -> phone.getString(R.string.get_verification_code_failed).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) phone.findViewById(R.id.edt_phonenum)).setText("13800000002");
        phone.findViewById(R.id.ll_next).performClick();

        RegisterVerificationCodeController code = StartTest.next(phone, RegisterVerificationCodeController.class);
        TextView second = code.findViewById(R.id.txt_second);
        // A countdown between 50 and 59 s shows that a code was sent and the timer is running.
        waitFor(() -> second.getText().toString().matches("5\\d s"));
        // Reads the code the server stored for this phone number.
        String sent = server.store().find("verificationCodes", "phoneNum", "13800000002").get("code").getAsString();
        ((EditText) code.findViewById(R.id.edt_validate_code)).setText(sent.equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.ll_next).performClick();
        waitFor(() -> code.getString(R.string.verification_code_error).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) code.findViewById(R.id.edt_validate_code)).setText(sent);
        code.findViewById(R.id.ll_next).performClick();

        RegisterPasswordController password = StartTest.next(code, RegisterPasswordController.class);
        assertEquals("13800000002", ((TextView) password.findViewById(R.id.txt_phonenum)).getText().toString());
        ((EditText) password.findViewById(R.id.edit_input_password)).setText("abc123");
        ((EditText) password.findViewById(R.id.edit_input_password_again)).setText("abc124");
        // Passwords that differ only in their last character are refused on the device.
        password.findViewById(R.id.ll_complete).performClick();
        assertEquals(password.getString(R.string.register_pwd_error), ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.edit_input_password_again)).setText("abc123");
        password.findViewById(R.id.ll_complete).performClick();
        // After a successful reset the screen finishes, shows the success toast and starts the
        // login screen.
        waitFor(password::isFinishing);
        assertEquals(password.getString(R.string.modify_uer_pwd_success), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginController.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());

        // The stored password is now the new one, and logging in with it reaches the home screen.
        assertEquals("abc123", server.store().find("users", "phoneNum", "13800000002").get("password").getAsString());
        logIn(TestServer.COMPANY, "abc123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(SupervideRootController.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // the code screen's countdown would otherwise go on updating its view during later tests
        ReflectionHelpers.<Timer>getField(code, "getValicateCodeTimer").cancel();
    }
}
