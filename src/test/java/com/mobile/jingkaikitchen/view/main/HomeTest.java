/*
 * Tests the home screen against a local server. It checks which tile set each role sees and which
 * screen, with which extra, each tile starts. It also covers the company's composite rating, the
 * version prompt in its download and ignore paths, exiting with a double back press, recovery when
 * the network returns, and location reporting from the bound service. open logs in and then builds
 * the activity, so the screen's own requests run with that user's session. The GPS service is held
 * in a static field that bindGpsService fills and tearDown clears, so that its timer does not
 * outlive the test.
 */
package com.mobile.jingkaikitchen.view.main;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.AppIgnoreVersionUtil;
import com.mobile.jingkaikitchen.view.alarm.AlarmManagerController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.dailyManager.DailyInfoController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord.InspectionCompanyListControler;
import com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord.InspectionRecordController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.personManager.PersonManagerViewController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.quantitativelevel.MfrmQuantitativeLevelController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.restaurantselfcheck.MfrmRestaurantSelfCheckController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.soure.IngredientListController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.statistics.StoreStatisticsController;
import com.mobile.jingkaikitchen.view.mine.MineController;
import com.mobile.jingkaikitchen.view.publicclient.MfrmEnterpiseVideoListController;
import com.mobile.jingkaikitchen.view.publicclient.MfrmPublicCompanyInfoController;
import com.mobile.jingkaikitchen.view.publicclient.companyList.MfrmPublicCompanyListController;
import com.mobile.jingkaikitchen.view.publicclient.news.MfrmPublicInformationController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import standin.StandInServer;

import static com.mobile.jingkaikitchen.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (SupervideRootController): tiles by role, rating, update prompt, exit, location reporting. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // stopGpsService does nothing when no service was bound, so tearDown is the same for every
        // test.
        stopGpsService();
        server.stop();
    }

    /**
     * Static so the static bind and stop helpers share it; null whenever no service is running.
     */
    private static ServiceController<SendGpsLocalService> gps;

    /** Robolectric hands a bound connection only the binder it was given: give it the real service's. */
    public static void bindGpsService() {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs the service's onCreate before its binder is taken.
        gps = Robolectric.buildService(SendGpsLocalService.class).create();
        // Any later bindService call for this component receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SendGpsLocalService.class),
                gps.get().onBind(null));
    }

    /** Stops the service's 60 s timer, so it sends nothing into later tests. */
    public static void stopGpsService() {
        if (gps != null) {
            // Destroying the service and clearing the field make a second call do nothing.
            gps.destroy();
            gps = null;
        }
    }

    private SupervideRootController open(String user) {
        TestServer.login(server, user);
        return Robolectric.buildActivity(SupervideRootController.class).setup().get();
    }

    /** Clicks the tile and checks the screen it starts, and the one extra it must carry (key, value) if given. */
    private static void tile(SupervideRootController home, int id, Class<?> screen, Object... extra) {
        home.findViewById(id).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (extra.length > 0) {
            assertEquals(extra[1], intent.getExtras().get((String) extra[0]));
        }
    }

    @Test
    public void regulatorSeesTheRegulatorTilesAndEachOpensItsScreen() {
        SupervideRootController home = open(TestServer.REGULATOR);
        // isShown is true only when the view and all its ancestors are visible, so this separates
        // the regulator's tile set from the company's.
        assertTrue(home.findViewById(R.id.sl_jg_all).isShown());
        assertFalse(home.findViewById(R.id.sl_qy_all).isShown());
        assertFalse(home.findViewById(R.id.rl_user_rating).isShown());
        tile(home, R.id.rl_transparent_kitchen, MfrmPublicCompanyListController.class);
        tile(home, R.id.rl_store_statistics, StoreStatisticsController.class);
        tile(home, R.id.rl_food_traceability, InspectionCompanyListControler.class, "fromWhere", 3);
        tile(home, R.id.rl_store_check, InspectionCompanyListControler.class, "fromWhere", 4);
        tile(home, R.id.rl_enforcement_title_ex, InspectionRecordController.class);
        tile(home, R.id.rl_early_warning, AlarmManagerController.class);
        tile(home, R.id.rl_dynamic_rating, InspectionCompanyListControler.class, "fromWhere", 7);
        tile(home, R.id.rl_mine_title, MineController.class);
    }

    @Test
    public void companySeesItsRatingAndTilesAndEachOpensItsScreen() throws Exception {
        SupervideRootController home = open(TestServer.COMPANY);
        assertTrue(home.findViewById(R.id.sl_qy_all).isShown());
        assertFalse(home.findViewById(R.id.sl_jg_all).isShown());
        double sum = 0;
        int n = 0;
        // Expected score: each evaluation of shop 1 gives the mean of its three scores, and those
        // means are averaged. For example, (4+5+3)/3 = 4.0 and (5+5+5)/3 = 5.0 give 4.5.
        for (JsonObject v : server.store().findAll("evaluations", "shopId", "1")) {
            sum += (v.get("envirScore").getAsDouble() + v.get("foodScore").getAsDouble()
                    + v.get("serviceScore").getAsDouble()) / 3;
            n++;
        }
        // Locale.ROOT keeps a decimal point regardless of the default locale. With no evaluations,
        // sum / n is NaN and the text would be "NaN".
        String score = String.format(Locale.ROOT, "%.1f", sum / n);
        TextView composite = home.findViewById(R.id.txt_composite_score);
        // The score arrives asynchronously, so the text is waited for.
        waitFor(() -> score.equals(composite.getText().toString()));
        tile(home, R.id.rl_general_information, MfrmPublicCompanyInfoController.class);
        tile(home, R.id.rl_restaurant_check, MfrmRestaurantSelfCheckController.class);
        tile(home, R.id.rl_qy_food_traceability, IngredientListController.class, "companyId", "1");
        tile(home, R.id.rl_enterpise_video_list, MfrmEnterpiseVideoListController.class);
        tile(home, R.id.rl_alarminfo, AlarmManagerController.class);
        tile(home, R.id.rl_qy_dynamic_rating, MfrmQuantitativeLevelController.class);
        tile(home, R.id.rl_person_manager, PersonManagerViewController.class);
        tile(home, R.id.rl_daily, DailyInfoController.class, "companyId", "1");
        tile(home, R.id.rl_information_title, MfrmPublicInformationController.class);
        tile(home, R.id.rl_qy_mine_title, MineController.class);
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Adds the downloads provider package to the package manager before the home screen opens.
        shadowOf(app.getPackageManager()).addPackage("com.android.providers.downloads");
        open(TestServer.COMPANY);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        // The prompt shows the server's version, 2.0.1, after the label, and the app has stored
        // that same version as the newest one.
        assertEquals(app.getString(R.string.update_new_version) + "2.0.1",
                ((TextView) update.findViewById(R.id.text_new_version)).getText().toString());
        assertEquals("2.0.1", AppIgnoreVersionUtil.getNewVersion(app));
        // The finally removes the folder even if the click throws; File.delete removes a directory
        // only when it is empty.
        try {
            update.findViewById(R.id.ll_update_sure).performClick();
        } finally {
            new File(Environment.DIRECTORY_DOWNLOADS).delete(); // the empty folder the app makes in the working directory
        }
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The app saves the download's id in preferences; -1 is returned if nothing was saved, and
        // the request found under the id must point at the local server's apk.
        long id = app.getSharedPreferences("downloadcomplete", 0).getLong("refernece", -1);
        assertEquals("http://127.0.0.1:" + server.port() + "/download/kitchen-2.0.1.apk",
                shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
    }

    @Test
    public void ignoredVersionIsNotOfferedAgain() throws Exception {
        open(TestServer.COMPANY);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        // Ticks ignore and then cancels, which stores 2.0.1 as the version to skip.
        update.findViewById(R.id.ll_update_select_ignore).performClick();
        update.findViewById(R.id.ll_update_cancel).performClick();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("2.0.1", AppIgnoreVersionUtil.getAppIgnoreVersion(app));
        // Clears the dialog record, so any later dialog would be the second screen's.
        ShadowDialog.reset();
        // The stored "new" entry is removed before the second open, and the wait below waits for
        // getNewVersion to return 2.0.1 again before checking that no dialog appeared.
        app.getSharedPreferences("app_version", Context.MODE_PRIVATE).edit().remove("new").commit();
        open(TestServer.COMPANY);
        waitFor(() -> "2.0.1".equals(AppIgnoreVersionUtil.getNewVersion(app))); // the answer is handled
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        SupervideRootController home = open(TestServer.REGULATOR);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only warns with a toast; the process is still
        // running.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(home.getString(R.string.mainframe_whethertoquit), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The second press within two seconds kills the process, which may happen after onKeyDown
        // returns, so it is waited for.
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void networkComingBackReachesTheScreenOnTop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored after the offline start.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(cm);
        net.setActiveNetworkInfo(null);
        TestServer.login(server, TestServer.REGULATOR);
        AppMacro.LATITUDE = 31.8; // a known own position: the list asks no GPS
        AppMacro.LONGITUDE = 119.9;
        MfrmPublicCompanyListController companies =
                Robolectric.buildActivity(MfrmPublicCompanyListController.class).setup().get();
        // With no active network the list's first load fails with the network-error toast.
        waitFor(() -> app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        net.setActiveNetworkInfo(connected);
        // After the network is restored and the change is broadcast, the open list reloads and
        // shows the server's 3 companies.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // to the manifest's receiver
        ListView list = companies.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    @Test
    public void boundLocationServiceReportsTheLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the location permissions and enables the GPS provider before the home screen
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Bound before open, so the home screen's bind reaches the real service.
        bindGpsService();
        open(TestServer.COMPANY);
        // Passes once the server holds a location record for user 2001.
        waitFor(() -> server.store().find("userLocations", "userId", "2001") != null);
    }
}
