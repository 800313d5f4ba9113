/*
 * Robolectric tests drive the daily-record list activity and its detail screen against a server
 * that is started in setUp and stopped in tearDown. They check both the rows on screen and the
 * records the server stores. Each test logs in and opens the list through list(), which waits
 * until section 2 holds records, so no assertion runs before the first load has finished. Each
 * detail screen is built from the Intent the list started. finishDetail hands the detail's result
 * back to the list the way the framework would, so the list handles results in the same order as
 * on a device.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.dailyManager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.view.main.restaurantManager.personManager.PhotoSelectionController;
import com.mobile.jingkaikitchen.vo.DailyInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import standin.StandInServer;
import standin.Store;

import static com.mobile.jingkaikitchen.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyInfoControllerTest {

    /**
     * A fresh server for each test. Its store is read directly to check what the app wrote or
     * deleted.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // The server is stopped after every test, so the next test starts again from the server's
        // initial records.
        server.stop();
    }

    /** The daily list as its callers open it, once the server's records are in. */
    private DailyInfoController list(String user, String companyId) throws Exception {
        // Login must happen before the activity is built, because the activity loads its records
        // as it starts.
        TestServer.login(server, user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyInfoController.class);
        // The tests pass "1" when logged in as the company and "2" when a regulator views another
        // company.
        intent.putExtra("companyId", companyId);
        final DailyInfoController a = Robolectric.buildActivity(DailyInfoController.class, intent).setup().get();
        // Section 2 serves as the readiness signal because it is non-empty for both companies the
        // tests open. For company "2", section 0 stays empty, so waiting on section 0 would never
        // succeed.
        waitFor(() -> a.getDailyinfo(2).size() > 0);
        return a;
    }

    private static int rows(Activity a, int listId) {
        ListView lv = (ListView) a.findViewById(listId);
        // A list that has no adapter yet counts as zero rows instead of throwing. This lets the
        // test count sections that are unopened or still loading.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    private static void confirm() {
        // Clicks OK on the most recently shown dialog, which in these tests is the delete
        // confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    /** Saves the detail screen and hands its result back to the list, as the framework does. */
    private static DailyInfo finishDetail(Activity list, Intent opened, Activity detail, int code) throws Exception {
        // Saving finishes asynchronously, so the result is read only once the detail has finished.
        // The expected code is asserted before the result is forwarded.
        waitFor(detail::isFinishing);
        assertEquals(code, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        // Forwarding with the Intent that opened the detail lets the list match the result to its
        // own request.
        shadowOf(list).receiveResult(opened, code, result);
        // The saved record comes back under "dailyInfo". The add test uses its id to look up the
        // server's copy.
        return (DailyInfo) result.getSerializableExtra("dailyInfo");
    }

    @Test
    public void listShowsSectionsAndLongPressDeletes() throws Exception {
        DailyInfoController a = list(TestServer.COMPANY, "1");
        // The first section shows the company's two records with no tap. The disinfection section
        // is counted only after its title has been tapped.
        assertEquals(2, rows(a, R.id.list_daily_detail_agricultural_inspection));
        a.findViewById(R.id.rl_daily_detail_disinfection_title).performClick();
        assertEquals(2, rows(a, R.id.list_daily_detail_disinfection));

        ListView lv = (ListView) a.findViewById(R.id.list_daily_detail_disinfection);
        // The long-press listener is called directly with position 1. After confirmation, record 4
        // is removed from the server and the section shrinks from two rows to one.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        confirm();
        // Deleting takes a server round trip, so the test waits for the row count to drop instead
        // of asserting at once.
        waitFor(() -> rows(a, R.id.list_daily_detail_disinfection) == 1);
        assertNull(server.store().find("dailyInfos", "id", "4"));
    }

    @Test
    public void addFromPlusNeedsPhotoAndJoinsTheList() throws Exception {
        DailyInfoController a = list(TestServer.COMPANY, "1");
        a.findViewById(R.id.img_daily_detail_disinfection_add).performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        // The disinfection add icon opens the detail screen with dataType 1. The same value is
        // later stored as the record's dailyInfoType.
        assertEquals(1, opened.getIntExtra("dataType", -1));
        Activity d = Robolectric.buildActivity(DailyInfoDetailController.class, opened).setup().get();
        ((TextView) d.findViewById(R.id.edt_daily_info_name)).setText("案板消毒");
        d.findViewById(R.id.ll_info_update).performClick();
        // Saving with a name but no photo is refused with a toast, and the detail screen stays
        // open.
        assertEquals(d.getString(R.string.comparison_photo_null), ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.img_picture_show).performClick();
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(PhotoSelectionController.class.getName(), chooser.getComponent().getClassName());
        assertEquals(2, chooser.getIntExtra("tag", -1));
        // The chooser's answer carries no data, so the picture must already exist at this fixed
        // temp path. The file is created with 2048 bytes before the result is delivered.
        File pic = new File(AppMacro.TEMP_PATH, "picture_daily.jpg");
        pic.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(pic, "rw")) {
            f.setLength(2048);
        }
        shadowOf(d).receiveResult(chooser, 1, new Intent());
        // After this tap, the stored record's isQualified is "1".
        d.findViewById(R.id.text_check_no_pass).performClick();
        d.findViewById(R.id.ll_info_update).performClick();
        // A successful add finishes the detail screen with result code 4.
        DailyInfo added = finishDetail(a, opened, d, 4);

        JsonObject r = server.store().find("dailyInfos", "id", added.getId());
        assertEquals("案板消毒", Store.str(r, "name"));
        assertEquals("1", Store.str(r, "isQualified"));
        assertEquals("1", Store.str(r, "dailyInfoType"));
        assertEquals("1", Store.str(r, "enterpriseId"));
        // The list's in-memory section 1 grows from 2 to 3 with the returned record, and the new
        // row shows once the section is opened.
        assertEquals(3, a.getDailyinfo(1).size());
        a.findViewById(R.id.rl_daily_detail_disinfection_title).performClick();
        assertEquals(3, rows(a, R.id.list_daily_detail_disinfection));
    }

    @Test
    public void rowOpensRecordToModifyOrDelete() throws Exception {
        DailyInfoController a = list(TestServer.COMPANY, "1");
        ListView lv = (ListView) a.findViewById(R.id.list_daily_detail_agricultural_inspection);
        // Tapping row 0 of the first section opens record 1 for editing. The renamed value must
        // reach both the server and the list's copy at index 0.
        lv.performItemClick(null, 0, 0);
        Intent opened = shadowOf(a).getNextStartedActivity();
        Activity d = Robolectric.buildActivity(DailyInfoDetailController.class, opened).setup().get();
        TextView name = (TextView) d.findViewById(R.id.edt_daily_info_name);
        assertEquals("青菜农药残留快检", name.getText().toString());
        name.setText("菠菜农药残留快检");
        d.findViewById(R.id.ll_info_update).performClick();
        // A successful edit finishes the detail screen with result code 5.
        finishDetail(a, opened, d, 5);
        assertEquals("菠菜农药残留快检", Store.str(server.store().find("dailyInfos", "id", "1"), "name"));
        assertEquals("菠菜农药残留快检", a.getDailyinfo(0).get(0).getName());

        // Row 1 is record 2. Deleting it from the detail screen needs the dialog confirmation,
        // finishes with code 3, and leaves one row.
        lv.performItemClick(null, 1, 1);
        opened = shadowOf(a).getNextStartedActivity();
        d = Robolectric.buildActivity(DailyInfoDetailController.class, opened).setup().get();
        d.findViewById(R.id.img_daily_info_delete).performClick();
        confirm();
        finishDetail(a, opened, d, 3);
        assertNull(server.store().find("dailyInfos", "id", "2"));
        assertEquals(1, rows(a, R.id.list_daily_detail_agricultural_inspection));
    }

    @Test
    public void regulatorSeesPickedCompanyWithoutAdd() throws Exception {
        // A regulator viewing company "2" sees an empty first section and that company's records
        // in the third section. The add icon is hidden.
        DailyInfoController a = list(TestServer.REGULATOR, "2");
        assertEquals(0, a.getDailyinfo(0).size());
        assertEquals("早餐小笼包留样", a.getDailyinfo(2).get(0).getName());
        assertEquals(View.GONE, a.findViewById(R.id.img_daily_detail_food_sample_add).getVisibility());
    }
}
