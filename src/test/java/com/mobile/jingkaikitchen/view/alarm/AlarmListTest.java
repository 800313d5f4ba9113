/*
 * Tests the alarm list screen against a local server whose stored alarms fix every expected count
 * and id. Each test first calls open, which logs in as a role, builds the activity, turns the
 * pager to a tab and waits until that tab's load has finished. The list field set there is shared
 * by tab() and the later steps, so open must come before them. The helpers find a tab's fragment
 * by its typeId argument, read its labels, click list rows and set the date range through the
 * picker dialog, and the tests then check labels, chart state and the intents that rows start.
 */
package com.mobile.jingkaikitchen.view.alarm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.view.alarm.alarmcheck.AlarmCheckController;
import com.mobile.jingkaikitchen.view.alarm.alarmface.PersonFaceExceptionController;
import com.mobile.jingkaikitchen.view.alarm.alarmingredients.IngredientsNotEnteredController;
import com.mobile.jingkaikitchen.view.alarm.alarmoffline.EnterpriseOfflineController;
import com.mobile.jingkaikitchen.view.alarm.alarmrat.MfrmAlarmRatViewController;
import com.mobile.jingkaikitchen.view.alarm.alarmtemp.AlarmTempController;
import com.mobile.jingkaikitchen.view.alarm.inspectionrecord.InspectionDetailController;
import com.mobile.jingkaikitchen.view.alarm.alarmlicense.LicenseExpiredController;
import com.mobile.jingkaikitchen.vo.AlarmInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm list (AlarmManagerController with its two TabFragments), as the home screen's alarm tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so each test sees the server's initial alarm
     * data.
     */
    private StandInServer server;
    /**
     * Set only by open, so tab(), and any test step that reaches the activity, needs open to have
     * run first.
     */
    private ActivityController<AlarmManagerController> list;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Logs in before building the activity so its first requests already carry the user's session.
     * setup() takes the activity through create, start and resume, and the pager is then turned to
     * the index passed in.
     */
    private TabFragment open(String user, final int tab) throws Exception {
        TestServer.login(server, user);
        list = Robolectric.buildActivity(AlarmManagerController.class).setup();
        ((ViewPager) list.get().findViewById(R.id.alarm_viewpager)).setCurrentItem(tab);
        // The pager index is looked up as the fragment's typeId, so open(…, 1) returns the
        // fragment whose arguments hold typeId 1.
        final TabFragment f = tab(tab);
        // The load counts as done only when the progress circle is gone and one of the two
        // outcomes is showing: the no-data text for an empty answer, or an adapter on the list for
        // a non-empty one.
        TestServer.waitFor(() -> f.getView().findViewById(R.id.alarm_list_circle).getVisibility() == View.GONE
                && (f.getView().findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE
                || elv(f).getExpandableListAdapter() != null));
        return f;
    }

    /**
     * Matches on the "typeId" argument and not on the manager's list order; if no fragment
     * matches, the AssertionError fails the test with the missing id.
     */
    private TabFragment tab(int typeId) {
        for (Fragment f : list.get().getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("typeId") == typeId) {
                return (TabFragment) f;
            }
        }
        throw new AssertionError("no tab " + typeId);
    }

    private static ExpandableListView elv(TabFragment f) {
        return (ExpandableListView) f.getView().findViewById(R.id.expandablelistview);
    }

    private static String text(TabFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static void waitForText(final TabFragment f, final int id, final String expected) throws Exception {
        TestServer.waitFor(() -> expected.equals(text(f, id)));
    }

    /**
     * Expands the group first so that its children are in the flat list; getFlatListPosition then
     * turns the packed (group, child) position into a row index. For example, with groups 0–2
     * collapsed, child 0 of group 3 is flat row 4: group headers 0–3 take rows 0–3.
     */
    private static void clickChild(TabFragment f, int group, int child) {
        ExpandableListView elv = elv(f);
        elv.expandGroup(group);
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /** Picks yesterday in the date picker that the given row opens. */
    private static void pickYesterday(TabFragment f, int row) {
        // The latest dialog after the click is the date picker that the row opened.
        f.getView().findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Subtracting one day through Calendar rolls back over month and year ends, so on 1 March
        // it gives the last day of February.
        c.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) picker.findViewById(R.id.date_picker_time_selector)).updateDate(
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The date is applied only when the confirm button is pressed, not when the picker is
        // updated.
        picker.findViewById(R.id.txt_time_selector_sure).performClick();
    }

    @Test
    public void companySeesTodaysAlarmsGroupedOnBothTabs() throws Exception {
        // Tab 0 holds the alarms still open. Its labels read as the group name, two spaces, then
        // the group's count.
        TabFragment open = open(TestServer.COMPANY, 0);
        assertEquals(7, elv(open).getExpandableListAdapter().getGroupCount());
        assertEquals("证照过期报警  4", text(open, R.id.txt_license_expired_alarm));
        assertEquals("自查过期报警  2", text(open, R.id.txt_alarm_check_expired_alarm));
        assertEquals("执法预警  1", text(open, R.id.txt_law_enforcement_warning));
        // The company user gets no online-rate group; that group appears only for the regulator in
        // the next test.
        assertEquals(View.GONE, open.getView().findViewById(R.id.ll_alarm_enterprise_online_rate_abnormal).getVisibility());
        assertEquals(View.VISIBLE, open.getView().findViewById(R.id.spread_pie_chart).getVisibility());

        ((ViewPager) list.get().findViewById(R.id.alarm_viewpager)).setCurrentItem(1);
        // Turning to tab 1 makes that fragment load its own list, so its first label is waited for
        // before the others are read directly.
        TabFragment done = tab(1);
        waitForText(done, R.id.txt_license_expired_alarm, "证照过期报警  1");
        assertEquals("温湿度报警  1", text(done, R.id.txt_temperature_and_humidity_alarm));
        assertEquals("人脸识别异常  1", text(done, R.id.txt_alarm_person_face_exception));
    }

    @Test
    public void regulatorSeesOfflineGroupInsteadOfWarnings() throws Exception {
        // For the regulator the same labels are reused with other names and counts, and the
        // law-enforcement row is hidden.
        TabFragment f = open(TestServer.REGULATOR, 0);
        assertEquals("企业在线率异常  2", text(f, R.id.txt_alarm_enterprise_online_rate_abnormal));
        assertEquals("企业自查异常  2", text(f, R.id.txt_alarm_check_expired_alarm));
        assertEquals("食材未录入  2", text(f, R.id.txt_alarm_ingredients_no_entered));
        assertEquals(View.GONE, f.getView().findViewById(R.id.ll_law_enforcement_warning).getVisibility());
        clickChild(f, 3, 0);
        // getNextStartedActivity removes the intent it returns, so the null check after the second
        // click sees only what that click started.
        Intent offline = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(EnterpriseOfflineController.class.getName(), offline.getComponent().getClassName());
        // The row passes its AlarmInfo to the detail screen under the "alarmInfo" extra; 19 is the
        // id of the first row in that group.
        assertEquals("19", ((AlarmInfo) offline.getSerializableExtra("alarmInfo")).getAlarmId());
        // the regulator's self-check rows (group 45, fifth) open nothing
        clickChild(f, 4, 0);
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }

    @Test
    public void dateFilterChecksTheRangeThenReloads() throws Exception {
        TabFragment f = open(TestServer.COMPANY, 0);
        TextView start = (TextView) f.getView().findViewById(R.id.txt_starttime);
        TextView end = (TextView) f.getView().findViewById(R.id.txt_endtime);
        View check = f.getView().findViewById(R.id.btn_check);
        // Clears only the start field; the end field keeps the value it already had, and one empty
        // field is enough for the first toast.
        start.setText("");
        check.performClick();
        assertEquals("请选择开始和结束时间", ShadowToast.getTextOfLatestToast());
        // A start one day after the end is refused before any request is made.
        start.setText("2030-01-02");
        end.setText("2030-01-01");
        check.performClick();
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());

        // Yesterday to yesterday: no licence alarms fall in that range but one temperature alarm
        // does.
        pickYesterday(f, R.id.rl_alarm_start_time);
        pickYesterday(f, R.id.rl_alarm_end_time);
        check.performClick();
        // The reload runs asynchronously, so the first changed label is waited for.
        waitForText(f, R.id.txt_license_expired_alarm, "证照过期报警  0");
        assertEquals("温湿度报警  1", text(f, R.id.txt_temperature_and_humidity_alarm));

        // A range with no alarms makes the tab show the no-data text and hide the list.
        start.setText("2000-01-01");
        end.setText("2000-01-01");
        check.performClick();
        TestServer.waitFor(() -> f.getView().findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, elv(f).getVisibility());
    }

    @Test
    public void groupTogglesChartAndSliceTapShowsItsCount() throws Exception {
        TabFragment f = open(TestServer.COMPANY, 0);
        View chartArea = f.getView().findViewById(R.id.alarm_middle_sharp);
        // With all groups collapsed, flat row 2 is group 2's header, so each click toggles that
        // group. The chart area is hidden while a group is open and shown again once it is closed.
        elv(f).performItemClick(null, 2, 0);
        assertTrue(elv(f).isGroupExpanded(2));
        assertEquals(View.GONE, chartArea.getVisibility());
        elv(f).performItemClick(null, 2, 0);
        assertFalse(elv(f).isGroupExpanded(2));
        assertEquals(View.VISIBLE, chartArea.getVisibility());

        // slices (non-empty groups, clockwise from 12 o'clock): 1, 1, 4 (licences), 2, 1, 1, 1 of 11
        PieChart chart = (PieChart) f.getView().findViewById(R.id.spread_pie_chart);
        // Drawing once onto an off-screen bitmap fills in the radius and centre fields that are
        // read through reflection below.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // Three quarters of the radius, so the tap falls inside the slice and away from the
        // chart's centre.
        float r = 0.75f * (Float) ReflectionHelpers.getField(chart, "radius");
        // The two slices before the licence slice take 1 + 1 of 11, and the licence slice takes 4,
        // so its middle lies 2 + 2 = 4 elevenths past twelve o'clock, about 130.9°. With the
        // screen's y axis pointing down, 270° is twelve o'clock and angles run clockwise, which
        // gives about 400.9°.
        double mid = Math.toRadians(270 + 360 * 4.0 / 11);
        float x = (Float) ReflectionHelpers.getField(chart, "centerX") + (float) (r * Math.cos(mid));
        float y = (Float) ReflectionHelpers.getField(chart, "centerY") + (float) (r * Math.sin(mid));
        // A down and an up at the same point, 10 ms apart, count as a tap; the chart then shows
        // the tapped slice's count, 4, as its centre text.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("4", ReflectionHelpers.getField(chart, "centerText").toString());
    }

    @Test
    public void rowOpensTheDetailScreenOfItsType() throws Exception {
        TabFragment f = open(TestServer.COMPANY, 0);
        // first (newest) row of each group, in group order
        Object[][] rows = {{MfrmAlarmRatViewController.class, "7"}, {AlarmTempController.class, "8"},
                {LicenseExpiredController.class, "10"}, {AlarmCheckController.class, "5"},
                {InspectionDetailController.class, "6"}, {PersonFaceExceptionController.class, "12"},
                {IngredientsNotEnteredController.class, "11"}};
        // Groups opened in earlier passes stay expanded, and getFlatListPosition inside clickChild
        // takes that into account.
        for (int group = 0; group < rows.length; group++) {
            clickChild(f, group, 0);
            Intent intent = shadowOf(list.get()).getNextStartedActivity();
            assertEquals(((Class<?>) rows[group][0]).getName(), intent.getComponent().getClassName());
            assertEquals(rows[group][1], ((AlarmInfo) intent.getSerializableExtra("alarmInfo")).getAlarmId());
            // getIntExtra falls back to 0, so the groups that send no "from" extra also pass; only
            // group 4 has to send 1.
            assertEquals(group == 4 ? 1 : 0, intent.getIntExtra("from", 0));
        }
    }

    @Test
    public void dealtAlarmMovesToProcessedTabAfterBroadcast() throws Exception {
        TabFragment f = open(TestServer.COMPANY, 0);
        // Group 1's first child is the temperature alarm. It is handed to the detail screen the
        // way a row click would hand it, under "alarmInfo".
        AlarmInfo temp = (AlarmInfo) elv(f).getExpandableListAdapter().getChild(1, 0);
        Intent intent = new Intent().putExtra("alarmInfo", temp);
        AlarmTempController detail = Robolectric.buildActivity(AlarmTempController.class, intent).setup().get();
        final TextView state = (TextView) detail.findViewById(R.id.txt_deal_state);
        // The deal button is pressed only after the detail screen has finished loading.
        TestServer.waitFor(() -> detail.findViewById(R.id.temp_circle).getVisibility() == View.GONE);
        detail.findViewById(R.id.ll_deal).performClick();
        TestServer.waitFor(() -> "已处理".equals(state.getText().toString()));
        // Checks the stored alarm directly: an operateStatus of 1 is what moves it between the
        // tabs.
        assertEquals(1, server.store().find("alarms", "id", temp.getAlarmId()).get("operateStatus").getAsInt());

        // Takes the list through pause and resume. The temperature count then falls from 1 to 0 on
        // tab 0 and rises from 1 to 2 on tab 1.
        list.pause().resume();
        waitForText(f, R.id.txt_temperature_and_humidity_alarm, "温湿度报警  0");
        ((ViewPager) list.get().findViewById(R.id.alarm_viewpager)).setCurrentItem(1);
        waitForText(tab(1), R.id.txt_temperature_and_humidity_alarm, "温湿度报警  2");
    }
}
