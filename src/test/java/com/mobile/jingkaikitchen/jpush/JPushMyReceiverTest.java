/*
 * Robolectric tests that send push broadcasts through the receivers the manifest registers, then
 * check the result. A received notification must produce a local broadcast that asks the alarm
 * list to refresh. An opened notification must start the login screen when the saved user is
 * logged out, and otherwise the alarm detail screen that matches the alarm type. The tests that
 * open notifications log a seeded user in first, because the receiver reads that saved user.
 */
package com.mobile.jingkaikitchen.jpush;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.view.alarm.alarmcheck.AlarmCheckController;
import com.mobile.jingkaikitchen.view.alarm.alarmface.PersonFaceExceptionController;
import com.mobile.jingkaikitchen.view.alarm.alarmingredients.IngredientsNotEnteredController;
import com.mobile.jingkaikitchen.view.alarm.alarmlicense.LicenseExpiredController;
import com.mobile.jingkaikitchen.view.alarm.alarmoffline.EnterpriseOfflineController;
import com.mobile.jingkaikitchen.view.alarm.alarmrat.MfrmAlarmRatViewController;
import com.mobile.jingkaikitchen.view.alarm.alarmtemp.AlarmTempController;
import com.mobile.jingkaikitchen.view.alarm.inspectionrecord.InspectionDetailController;
import com.mobile.jingkaikitchen.view.login.LoginController;
import com.mobile.jingkaikitchen.vo.AlarmInfo;
import com.mobile.jingkaikitchen.vo.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages through the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class JPushMyReceiverTest {

    private StandInServer server;
    /**
     * Target for broadcasts and the source of started activities through shadowOf(app).
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A new server for each test; it also points the app's saved server address at it.
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hands the push to the receivers the manifest registers for it, as the push service does. */
    private Intent opened(int alarmType) {
        // Setting the package limits delivery to this app's receivers. The extra is JSON with
        // alarmId fixed at "17" and alarmType sent as a quoted string.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"alarmId\":\"17\",\"alarmType\":\"" + alarmType + "\"}");
        app.sendBroadcast(push);
        // Broadcast delivery is queued on the main looper; idling it runs the receivers before the
        // result is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Returns null when no activity was started, which the regulator check relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void receivedAlarmRefreshesTheAlarmList() {
        List<Boolean> heard = new ArrayList<>();
        // A local listener on the alarm action records the isNeedRefresh flag of each broadcast it
        // gets, defaulting to false.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getBooleanExtra("isNeedRefresh", false));
            }
        }, new IntentFilter("com.mobile.jingkaikitchen.view.alarm"));
        // A bare received notification, with no extra, still has to trigger the refresh.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly one refresh must be heard, and it must carry true.
        assertEquals(1, heard.size());
        assertTrue(heard.get(0));
    }

    @Test
    public void openedNotificationWhileLoggedOutOpensTheLoginScreen() {
        User user = TestServer.login(server, TestServer.COMPANY);
        // The logout flag is saved back, so the receiver sees a user who has logged out.
        user.setLogout(true);
        com.mobile.jingkaikitchen.util.LoginUtils.saveUserInfo(app, user);
        Intent started = opened(3);
        assertEquals(LoginController.class.getName(), started.getComponent().getClassName());
        // The receiver starts the activity outside an activity context, where Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(app.getString(R.string.user_not_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedNotificationOpensTheAlarmsScreenByType() {
        TestServer.login(server, TestServer.COMPANY);
        // Indexed by alarm type. Slot 0 is never used because the loop starts at 1. Example: types
        // 1, 2, 9 and 10 open LicenseExpiredController, and types 4 and 5 open
        // AlarmCheckController.
        Class<?>[] screens = {null, LicenseExpiredController.class, LicenseExpiredController.class,
                EnterpriseOfflineController.class, AlarmCheckController.class, AlarmCheckController.class,
                InspectionDetailController.class, MfrmAlarmRatViewController.class, AlarmTempController.class,
                LicenseExpiredController.class, LicenseExpiredController.class, IngredientsNotEnteredController.class,
                PersonFaceExceptionController.class};
        for (int type = 1; type < screens.length; type++) {
            Intent started = opened(type);
            assertEquals("type " + type, screens[type].getName(), started.getComponent().getClassName());
            AlarmInfo alarm = (AlarmInfo) started.getSerializableExtra("alarmInfo");
            assertEquals("17", alarm.getAlarmId());
            assertEquals(type, alarm.getAlarmtType());
            // Only type 6 (InspectionDetailController) must carry from=1; every other type leaves
            // it at the default 0.
            assertEquals(type == 6 ? 1 : 0, started.getIntExtra("from", 0));
        }
        // A regulator's check alarm only switches the tabbed home, which nothing has started: nothing opens.
        TestServer.login(server, TestServer.REGULATOR);
        assertNull(opened(4));
    }
}
