/*
 * Drives app start from the manifest's launcher: the permission screen, the splash, then either
 * the login screen or an automatic login for a saved user. The static helpers are public so that
 * other tests can reuse the same start path; next works because Robolectric records started
 * intents instead of starting them, so each following screen is built from its recorded intent.
 * startAndLogIn chains the helpers in the order the app needs: permissions, launch, server
 * setting, credentials, login, home. tearDown stops the GPS service that login binds before
 * stopping the server.
 */
package com.mobile.jingkaikitchen.view.welcome;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.view.login.LoginController;
import com.mobile.jingkaikitchen.view.main.HomeTest;
import com.mobile.jingkaikitchen.view.main.SupervideRootController;
import com.mobile.jingkaikitchen.vo.User;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

import static com.mobile.jingkaikitchen.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start: the launcher of the manifest, the permissions, then login screen or automatic login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // Tests that reach the home screen bind the GPS service, so it is stopped before the
        // server goes away.
        HomeTest.stopGpsService();
        server.stop();
    }

    /** Starts the activity the manifest's launcher intent names. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's launcher entry; without one the intent is
        // null and the next line fails.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass fails if the launcher entry does not name an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Granting all seven permissions up front keeps the splash from starting AcpActivity to ask
     * for them.
     */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Waits for the screen {@code from} starts next and starts it with the intent it was given. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // peek leaves the intent in place; the start may happen asynchronously, so the test waits
        // for it first.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if a different screen was started first.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Five quick taps on the logo open the server dialog; the address and port are saved on "sure". */
    public static void setServer(Activity login, String ip, String port) {
        // All five taps arrive at once, which counts as quick taps.
        for (int i = 0; i < 5; i++) {
            login.findViewById(R.id.ll_logo).performClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_ip)).setText(ip);
        ((EditText) dialog.findViewById(R.id.edit_port)).setText(port);
        // Confirming saves the entered address and port for the following login.
        dialog.findViewById(R.id.text_sure).performClick();
    }

    /** From the launcher, with no saved user: splash, login screen, server setting, login, home screen. */
    public static SupervideRootController startAndLogIn(StandInServer server, String user, String password)
            throws Exception {
        grantPermissions();
        Activity splash = launch();
        LoginController login = next(splash, LoginController.class);
        // The server must be set before logging in, since the login request goes to the saved
        // address and port.
        setServer(login, "127.0.0.1", String.valueOf(server.port()));
        ((EditText) login.findViewById(R.id.edit_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.ll_login).performClick();
        // The GPS service is bound before the home screen is built.
        HomeTest.bindGpsService();
        return next(login, SupervideRootController.class);
    }

    @Test
    public void launcherShowsTheLoginScreenThenLogsInThroughTheServerSetting() throws Exception {
        // Clearing the saved server data forces the path through the login screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("server_data", 0).edit().clear().commit();
        SupervideRootController home = startAndLogIn(server, TestServer.COMPANY, "123456");
        User saved = LoginUtils.getUserInfo(RuntimeEnvironment.getApplication());
        assertEquals("127.0.0.1", saved.getServerIp());
        assertEquals(server.port(), saved.getServerPort());
        assertEquals("1", saved.getConpanyId());
        // The company user is saved with role 2; the regulator test below expects role 1.
        assertEquals(2, saved.getRoleType());
        assertEquals("2001", saved.getUserID());
        // The login created exactly one session on the server.
        assertEquals(1, server.store().list("sessions").size());
        assertTrue(home.findViewById(R.id.sl_qy_all).isShown());
        // push alias: last 8 characters of the platform id without dashes, then the user id
        assertEquals("9e41c8f32001", ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
    }

    @Test
    public void savedAutoLoginUserIsLoggedInAgainAndGoesHome() throws Exception {
        // The user saved here is picked up by the launcher for automatic login.
        TestServer.login(server, TestServer.REGULATOR);
        grantPermissions();
        HomeTest.bindGpsService();
        next(launch(), SupervideRootController.class);
        // Exactly one session was created, by the automatic login.
        assertEquals(1, server.store().list("sessions").size());
        assertEquals(1, LoginUtils.getUserInfo(RuntimeEnvironment.getApplication()).getRoleType());
    }

    @Test
    public void automaticLoginWithoutTheCmsPortGoesToTheLoginScreen() throws Exception {
        // a server info reply without the port ends the automatic login on the login screen
        TestServer.login(server, TestServer.COMPANY);
        // The first platform record loses its cmsPort field, so the server info reply lacks the
        // port.
        server.store().list("platforms").get(0).remove("cmsPort");
        grantPermissions();
        next(launch(), LoginController.class);
    }

    @Test
    public void loggedOutUserGetsTheLoginScreenWithoutAutomaticLogin() throws Exception {
        User user = TestServer.login(server, TestServer.COMPANY);
        user.setLogout(true);
        // The user is saved again with the logout flag set.
        LoginUtils.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        grantPermissions();
        next(launch(), LoginController.class);
        // No session exists on the server, so no login request was sent.
        assertEquals(0, server.store().list("sessions").size());
    }

    @Test
    public void deniedPermissionsCloseTheApp() throws Exception {
        ReflectionHelpers.setStaticField(Acp.class, "instance", null); // it keeps an earlier test's application
        // Permissions are not granted here, so the splash starts AcpActivity to ask for them.
        Activity splash = launch();
        AcpActivity ask = next(splash, AcpActivity.class);
        // Empty result arrays with request code 1 leave every permission ungranted.
        ask.onRequestPermissionsResult(1, new String[0], new int[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // Choosing the negative button kills the process; the test waits until Robolectric records
        // that.
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
    }
}
