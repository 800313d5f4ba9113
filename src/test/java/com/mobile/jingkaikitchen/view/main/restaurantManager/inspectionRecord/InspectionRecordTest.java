/*
 * Robolectric tests for the regulator's inspection records: a ViewPager of
 * InspectionRecordTabFragment tabs, each listing records from the server started for each test.
 * open() builds the activity and switches to a tab. It then finds that tab's fragment by its
 * typeId argument and waits until the list has an adapter and the progress circle is hidden. The
 * tests drive paging, refresh, the date and type filters, and the return from another screen
 * through the fragment's callbacks and views. Rows are checked through the adapter's
 * InspectionRecordResult items. setUp clears the static ADD_INSPECTION_SUCESS flag because one
 * test sets it and expects the screen to clear it.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.util.InspectionRecordResult;
import com.mobile.jingkaikitchen.view.alarm.inspectionrecord.InspectionDetailController;
import com.mobile.jingkaikitchen.vo.ViolationType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import standin.Json;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The regulator's inspection records (InspectionRecordController), as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class InspectionRecordTest {

    private StandInServer server;
    /**
     * Kept so tests can pause and resume the activity and read the Intents it started.
     */
    private ActivityController<InspectionRecordController> records;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(server, TestServer.REGULATOR);
        AppMacro.ADD_INSPECTION_SUCESS = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private InspectionRecordTabFragment open(int tab) throws Exception {
        // The tab is made current before its fragment is looked up.
        records = Robolectric.buildActivity(InspectionRecordController.class).setup();
        ((ViewPager) records.get().findViewById(R.id.insepction_viewpager)).setCurrentItem(tab);
        InspectionRecordTabFragment f = null;
        for (Fragment each : records.get().getSupportFragmentManager().getFragments()) {
            // Fragments are matched on their typeId argument, which equals the tab index these
            // tests pass.
            if (each.getArguments().getInt("typeId") == tab) {
                f = (InspectionRecordTabFragment) each;
            }
        }
        final InspectionRecordTabFragment found = f;
        // A loaded tab has an adapter and no visible circle. Waiting on both conditions avoids
        // reading a list that is still empty or still loading.
        TestServer.waitFor(() -> list(found).getAdapter() != null && !busy(found));
        return f;
    }

    private static boolean busy(InspectionRecordTabFragment f) {
        // The circle is visible while a request runs, so its visibility serves as the busy signal.
        return f.getView().findViewById(R.id.inspection_record_circle).getVisibility() == View.VISIBLE;
    }

    private static ListView list(InspectionRecordTabFragment f) {
        return (ListView) f.getView().findViewById(R.id.listview);
    }

    private static InspectionRecordResult row(InspectionRecordTabFragment f, int i) {
        return (InspectionRecordResult) list(f).getAdapter().getItem(i);
    }

    /** Searches and waits until the answer has been shown. */
    private static void search(final InspectionRecordTabFragment f) throws Exception {
        f.getView().findViewById(R.id.search_txt).performClick();
        // Once the circle hides, the search answer has replaced the list.
        TestServer.waitFor(() -> !busy(f));
    }

    @Test
    public void todaysUnprocessedRecordsPageByTenAndOpenTheirDetail() throws Exception {
        InspectionRecordTabFragment f = open(0);
        // Today's unprocessed records fill the first page with ten rows. Row 1 is record 2, and
        // its row text is checked below.
        assertEquals(10, list(f).getAdapter().getCount());
        assertEquals("2", row(f, 1).getViolationId());
        assertEquals("从业人员未戴口罩，生熟食品混放",
                ((TextView) list(f).getAdapter().getView(1, null, list(f)).findViewById(R.id.inspection_record_info)).getText());

        f.onBGARefreshLayoutBeginLoadingMore(null);
        // Page two holds only record 11.
        TestServer.waitFor(() -> list(f).getAdapter().getCount() == 11);
        // a short page is asked for again: it gains the new record, and record 11 is not listed twice
        server.store().add("violations", Json.obj("enterpriseId", "1", "violationType", "1", "processingType", 0,
                "violationTime", CommonUtil.format(System.currentTimeMillis(), "yyyy-MM-dd") + " 00:00:01"));
        // Page two is asked for again because it was short. It gains only the new record, giving
        // 12 rows, with record 11 still at index 10.
        f.onBGARefreshLayoutBeginLoadingMore(null);
        TestServer.waitFor(() -> list(f).getAdapter().getCount() >= 12);
        assertEquals(12, list(f).getAdapter().getCount());
        assertEquals("11", row(f, 10).getViolationId());
        // pull to refresh starts again from page 1
        f.onBGARefreshLayoutBeginRefreshing(null);
        // A refresh replaces the list with page one, bringing it back to ten rows.
        TestServer.waitFor(() -> list(f).getAdapter().getCount() == 10);

        // Tapping row 1 opens the detail screen with violationId "2" and from 0.
        list(f).performItemClick(null, 1, 0);
        Intent detail = shadowOf(records.get()).getNextStartedActivity();
        assertEquals(InspectionDetailController.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("violationId"));
        assertEquals(0, detail.getIntExtra("from", -1));
    }

    @Test
    public void processedTabShowsOnlyProcessedRecords() throws Exception {
        InspectionRecordTabFragment f = open(1);
        // The tab with typeId 1 lists two records, with record 12 first.
        assertEquals(2, list(f).getAdapter().getCount());
        assertEquals("12", row(f, 0).getViolationId());
    }

    @Test
    public void dateNameAndTypeFiltersNarrowTheSearch() throws Exception {
        InspectionRecordTabFragment f = open(0);
        // The start-date dialog is set to yesterday and confirmed, so the search covers yesterday
        // and today.
        f.getView().findViewById(R.id.inspection_record_start_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) picker.findViewById(R.id.date_picker_time_selector)).updateDate(
                yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        // Confirming the dialog copies the picked date into the start field.
        picker.findViewById(R.id.txt_time_selector_sure).performClick();

        // the type picker is opened with the current choice and answers with "list"
        f.getView().findViewById(R.id.rl_violation_type).performClick();
        // The type picker is started as a separate activity, so its answer is delivered through
        // receiveResult.
        Intent pick = shadowOf(records.get()).getNextStartedActivity();
        assertEquals(MfrmViolationTypeController.class.getName(), pick.getComponent().getClassName());
        ViolationType type = new ViolationType();
        type.setViolationId("1");
        type.setDescription("环境卫生不达标");
        ArrayList<ViolationType> chosen = new ArrayList<>();
        chosen.add(type);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", chosen);
        shadowOf(records.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtras(bundle));
        assertEquals("环境卫生不达标", ((TextView) f.getView().findViewById(R.id.inspectoon_record_violation_type)).getText());

        search(f);
        // type 1, unprocessed, today and yesterday: records 1, 3, 9, 11 (types 1,5) and 14
        assertEquals(5, list(f).getAdapter().getCount());
        // Record 14 is the last of the five.
        assertEquals("14", row(f, 4).getViolationId());

        ((TextView) f.getView().findViewById(R.id.inspectoon_record_companny_name)).setText(
                server.store().find("enterprises", "id", "3").get("caption").getAsString());
        // The caption is read from the server so the name filter matches company 3 exactly. Only
        // record 9 is left.
        search(f);
        assertEquals(1, list(f).getAdapter().getCount());
        assertEquals("9", row(f, 0).getViolationId());
    }

    @Test
    public void startAfterEndIsRefusedWithoutAsking() throws Exception {
        InspectionRecordTabFragment f = open(0);
        ((TextView) f.getView().findViewById(R.id.inspection_record_start_time)).setText("2030-01-02");
        ((TextView) f.getView().findViewById(R.id.inspection_record_end_time)).setText("2030-01-01");
        // The dates were typed straight into the fields, bypassing the dialog, so that the start
        // falls after the end.
        f.getView().findViewById(R.id.search_txt).performClick();
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        // The search is refused without a request: the circle never shows and the ten rows stay.
        assertFalse(busy(f));
        assertEquals(10, list(f).getAdapter().getCount());
    }

    @Test
    public void aRecordAddedElsewhereIsShownOnReturnAndOnlyOnce() throws Exception {
        InspectionRecordTabFragment f = open(0);
        // Pausing and then resuming runs the activity's resume path, where the flag set in between
        // is read.
        records.pause();
        server.store().add("violations", Json.obj("enterpriseId", "1", "violationType", "1", "processingType", 0,
                "violationTime", CommonUtil.format(System.currentTimeMillis(), "yyyy-MM-dd") + " 23:59:58"));
        AppMacro.ADD_INSPECTION_SUCESS = true;
        records.resume();
        // After resume the list is reloaded. The new record 15 is expected at row 0, the flag is
        // cleared, and the page stays at ten rows instead of gaining an extra one.
        TestServer.waitFor(() -> "15".equals(row(f, 0).getViolationId()));
        assertFalse(AppMacro.ADD_INSPECTION_SUCESS);
        assertEquals(10, list(f).getAdapter().getCount());
    }
}
