/*
 * Covers the my page and the screens it leads to, as the company user set up by MineTestBase. It
 * tests the username, the new-version dot and the company-only row, then logout with session and
 * push alias cleanup. It also tests password checks and change, the version check with the APK
 * download, and binding a new phone through the code-verification screens. Each test runs the real
 * screens against the test server and checks both the views and the stored records.
 */
package com.mobile.jingkaikitchen.view.mine;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.google.gson.JsonObject;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.jpush.JPushController;
import com.mobile.jingkaikitchen.util.AppIgnoreVersionUtil;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.view.login.LoginController;
import com.mobile.jingkaikitchen.view.login.RegisterPhoneController;
import com.mobile.jingkaikitchen.view.login.RegisterVerificationCodeController;
import com.mobile.jingkaikitchen.view.mine.about.AboutController;
import com.mobile.jingkaikitchen.view.mine.bindphone.BindPhoneNumController;
import com.mobile.jingkaikitchen.view.mine.modify.ModifyPasswordController;
import com.mobile.jingkaikitchen.view.mine.restaurantInfo.RestaurantInfoController;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Timer;

import static com.mobile.jingkaikitchen.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineControllerTest extends MineTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void myPageShowsTheUserTheNewDotAndTheCompanyRowOnlyForCompanies() {
        // The installed version is 2.0.0 (shown by the about test), so a saved newer version 2.0.1
        // lights the dot, and a saved 2.0.0 later hides it.
        AppIgnoreVersionUtil.saveNewVersion(app(), "2.0.1");
        MineController page = start(MineController.class);
        assertEquals(TestServer.COMPANY, text(page, R.id.txt_mine_username));
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_about_new).getVisibility());
        page.findViewById(R.id.rl_mine_about_company).performClick();
        assertEquals(RestaurantInfoController.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.rl_mine_change_pwd).performClick();
        assertEquals(ModifyPasswordController.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Logging in again mid-test changes the user that the next MineController reads on
        // creation, so the second page shows the regulator's layout.
        TestServer.login(server, TestServer.REGULATOR);
        AppIgnoreVersionUtil.saveNewVersion(app(), "2.0.0");
        MineController regulator = start(MineController.class);
        assertEquals(View.GONE, regulator.findViewById(R.id.rl_mine_about_company).getVisibility());
        assertEquals(View.GONE, regulator.findViewById(R.id.img_about_new).getVisibility());
    }

    @Test
    public void logoutAsksThenEndsTheSessionAndOpensLogin() throws Exception {
        // A stored session for user 2001, the company user whose password the password test
        // changes, gives logout a session to end.
        JsonObject session = new JsonObject();
        session.addProperty("userId", "2001");
        server.store().add("sessions", session);
        // Registering the alias first makes its clearing on logout observable through
        // JPushInterface's static alias field.
        JPushController.getInstance(app()).registerJPush("platform-1", "2001"); // as the login does
        MineController page = start(MineController.class);
        assertNotNull(ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
        page.findViewById(R.id.ll_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
        // Logout finishes the page only after the server answers, so the test waits instead of
        // asserting right away.
        waitFor(page::isFinishing);
        assertEquals(LoginController.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.store().findAll("sessions", "userId", "2001").isEmpty());
        assertTrue(LoginUtils.getUserInfo(app()).isLogout());
        assertNull(ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
    }

    @Test
    public void passwordChecksRefuseThenTheServerTakesTheNewPassword() throws Exception {
        ModifyPasswordController form = start(ModifyPasswordController.class);
        // Each row holds the current password, the new one, its repeat and the toast expected. The
        // rows cover an empty field in each slot, a 3-character new password, and a repeat that
        // differs.
        String[][] refused = {
                {"", "abc123", "abc123", form.getString(R.string.input_uer_cur_login_pwd)},
                {"123456", "", "abc123", form.getString(R.string.input_uer_new_login_pwd)},
                {"123456", "abc123", "", form.getString(R.string.input_uer_new_login_pwd_again)},
                {"123456", "ab1", "ab1", form.getString(R.string.user_new_pwd_error)},
                {"123456", "abc123", "abc124", form.getString(R.string.modify_uer_input_pwe_error)}};
        // Every row sets all three fields because the form keeps whatever the previous row typed.
        for (String[] input : refused) {
            type(form, R.id.edit_input_cur_password, input[0]);
            type(form, R.id.edit_input_new_password, input[1]);
            type(form, R.id.edit_input_new_password_again, input[2]);
            form.findViewById(R.id.ll_sure).performClick();
            assertEquals(input[3], ShadowToast.getTextOfLatestToast());
        }
        // The fields still hold the last row (123456, abc123, abc124); fixing the repeat and
        // changing the current password leaves only the current password wrong. The server refuses
        // it, and the form stays open.
        type(form, R.id.edit_input_cur_password, "654321"); // wrong current password
        type(form, R.id.edit_input_new_password_again, "abc123");
        form.findViewById(R.id.ll_sure).performClick();
        waitFor(() -> form.getString(R.string.modify_uer_pwd_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        // With the right current password the server record for 2001 and the locally saved user
        // info both take abc123.
        type(form, R.id.edit_input_cur_password, "123456");
        form.findViewById(R.id.ll_sure).performClick();
        waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.modify_uer_pwd_success), ShadowToast.getTextOfLatestToast());
        assertEquals("abc123", server.store().find("users", "id", "2001").get("password").getAsString());
        assertEquals("abc123", LoginUtils.getUserInfo(app()).getPassword());
    }

    @Test
    public void aboutFindsTheNewerVersionAndDownloadsItsApk() throws Exception {
        // Registers the system downloads provider package with the shadow package manager, so the
        // screen sees it installed.
        shadowOf(app().getPackageManager()).addPackage("com.android.providers.downloads");
        AboutController about = start(AboutController.class);
        assertEquals(about.getString(R.string.app_name) + " 2.0.0", text(about, R.id.text_currentVersion));
        about.findViewById(R.id.rl_about_update).performClick();
        // The version check is asynchronous, so the test waits until the update dialog is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.update_new_version) + "2.0.1",
                ((android.widget.TextView) update.findViewById(R.id.text_new_version)).getText().toString());
        assertEquals("2.0.1", AppIgnoreVersionUtil.getNewVersion(app()));

        try {
            update.findViewById(R.id.ll_update_sure).performClick();
        } finally {
            new File(Environment.DIRECTORY_DOWNLOADS).delete(); // the empty folder the app makes in the working directory
        }
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        assertEquals(1, shadow.getRequestCount());
        // The app keeps the download id in preferences "downloadcomplete" under the key
        // "refernece". A missing id reads as -1, which matches no request.
        long id = app().getSharedPreferences("downloadcomplete", 0).getLong("refernece", -1);
        // The download URL is built from the test server's port and the new version 2.0.1.
        assertEquals("http://127.0.0.1:" + server.port() + "/download/kitchen-2.0.1.apk",
                shadowOf(shadow.getRequest(id)).getUri().toString());
        assertEquals(View.GONE, about.findViewById(R.id.img_mine_about_update_new).getVisibility());
    }

    @Test
    public void aboutSaysAlreadyNewestWhenTheServerHasNothingNewer() throws Exception {
        List<JsonObject> versions = server.store().list("appVersions");
        // Dropping the last stored version leaves the server with nothing newer than the installed
        // one, so only a toast appears and no dialog.
        versions.remove(versions.size() - 1);
        AboutController about = start(AboutController.class);
        about.findViewById(R.id.rl_about_update).performClick();
        waitFor(() -> about.getString(R.string.update_current_new_version).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bindPhoneChecksTheCodeSentToTheNewNumberAndShowsIt() throws Exception {
        BindPhoneNumController bind = start(BindPhoneNumController.class);
        bind.findViewById(R.id.ll_sure).performClick();
        // The bind flow is BindPhoneNumController, then RegisterPhoneController started with type
        // 0, then RegisterVerificationCodeController.
        ShadowActivity.IntentForResult request = started(bind, RegisterPhoneController.class);
        assertEquals(0, request.intent.getIntExtra("type", -1));
        RegisterPhoneController phone = start(RegisterPhoneController.class, request.intent);
        type(phone, R.id.edt_phonenum, "13800138000");
        phone.findViewById(R.id.ll_next).performClick();
        // peek leaves the request queued, so started() can take it on the next line.
        waitFor(() -> shadowOf(phone).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult codeRequest = started(phone, RegisterVerificationCodeController.class);
        RegisterVerificationCodeController code = start(RegisterVerificationCodeController.class, codeRequest.intent);
        // Reads the code the server stored for that number, so the check passes without any real
        // message.
        type(code, R.id.edt_validate_code,
                server.store().find("verificationCodes", "phoneNum", "13800138000").get("code").getAsString());
        code.findViewById(R.id.ll_next).performClick();
        waitFor(code::isFinishing);
        // Results go back innermost first. The phone screen must receive the code screen's answer
        // before its own result is read and handed to the bind screen.
        answer(phone, codeRequest, code);
        answer(bind, request, phone);
        assertEquals("当前绑定手机号：13800138000", text(bind, R.id.txt_bind_tip));
        assertEquals("更换手机号", text(bind, R.id.txt_btn));
        // the code screen's countdown would otherwise go on updating its view during later tests
        ReflectionHelpers.<Timer>getField(code, "getValicateCodeTimer").cancel();
    }
}
