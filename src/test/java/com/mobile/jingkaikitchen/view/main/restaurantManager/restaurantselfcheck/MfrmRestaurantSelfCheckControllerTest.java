/*
 * Tests the restaurant self-check screen as the company account. MfrmRestaurantSelfCheckController
 * loads check types from the server into a TabLayout with one MyFragment per first-level check.
 * Each fragment holds an expandable list of items, marked pass or fail with radio buttons. The
 * tests read a tab's last and next check dates and a stored value, then check that an upload with
 * unmarked items is refused and that a full upload is saved. Opened from an alarm with "AlarmInfo"
 * and "from", the screen selects the alarm's tab, finishes with RESULT_OK and broadcasts a
 * refresh; with one check type it shows a single tab.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.restaurantselfcheck;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.vo.AlarmInfo;
import com.mobile.jingkaikitchen.vo.CompanySelfCheckInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.StandInServer;
import standin.Store;

import static com.mobile.jingkaikitchen.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MfrmRestaurantSelfCheckControllerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(server, TestServer.COMPANY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The test data has two first-level checks, so start waits for two tabs; a test that removes
     * one builds the activity itself.
     */
    private static MfrmRestaurantSelfCheckController start(Intent intent) throws Exception {
        final MfrmRestaurantSelfCheckController a =
                Robolectric.buildActivity(MfrmRestaurantSelfCheckController.class, intent).setup().get();
        waitFor(() -> ((TabLayout) a.findViewById(R.id.tablayout)).getTabCount() == 2);
        return a;
    }

    /** The tab of one first-level check. */
    private static MyFragment tab(Activity a, String firstId) {
        for (Fragment f : ((MfrmRestaurantSelfCheckController) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment && firstId.equals(
                    ((CompanySelfCheckInfo) f.getArguments().getSerializable("tag")).getParentId())) {
                return (MyFragment) f;
            }
        }
        throw new AssertionError("no tab " + firstId);
    }

    /** Marks every item of the tab's list pass, except the given one fail, through the item rows. */
    private static void check(MyFragment tab, int failGroup, int failChild) {
        ExpandableListView elv = (ExpandableListView) tab.getView().findViewById(R.id.restaurant_expandlistview);
        ExpandableListAdapter adapter = elv.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                boolean fail = g == failGroup && c == failChild;
                adapter.getChildView(g, c, false, null, elv)
                        .findViewById(fail ? R.id.rb_check_child_no_pass : R.id.rb_check_child_pass).performClick();
            }
        }
    }

    /**
     * Returns the first history of enterprise "1" with the given checkTypeId, or null when there
     * is none.
     */
    private JsonObject history(String firstId) {
        for (JsonObject h : server.store().findAll("checkHistories", "enterpriseId", "1")) {
            if (Store.str(h, "checkTypeId").equals(firstId)) {
                return h;
            }
        }
        return null;
    }

    @Test
    public void tabsShowDatesAndUploadTheValuesSet() throws Exception {
        MfrmRestaurantSelfCheckController a =
                start(new Intent(RuntimeEnvironment.getApplication(), MfrmRestaurantSelfCheckController.class));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        View daily = tab(a, "1").getView();
        // The daily tab's last check is expected one day ago (86400000 ms before now) and its next
        // check today, both formatted by the device clock.
        assertEquals(day.format(new Date(System.currentTimeMillis() - 86400000L)),
                ((TextView) daily.findViewById(R.id.txt_last_check_date)).getText().toString());
        assertEquals(day.format(new Date()), ((TextView) daily.findViewById(R.id.txt_next_check_date)).getText().toString());
        // The stored value of item 121 (fail) shows on its row.
        ExpandableListView elv = (ExpandableListView) daily.findViewById(R.id.restaurant_expandlistview);
        // The row at group 1, child 0 is item 121, whose stored fail value must already be checked
        // when the screen opens.
        assertTrue(((RadioButton) elv.getExpandableListAdapter().getChildView(1, 0, false, null, elv)
                .findViewById(R.id.rb_check_child_no_pass)).isChecked());

        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(1).select();
        waitFor(() -> true);
        MyFragment weekly = tab(a, "2");
        weekly.getView().findViewById(R.id.txt_update_checkinfo).performClick();
        // With nothing marked, the upload is refused with the please_finish_check toast, and no
        // history is stored.
        assertEquals(a.getString(R.string.please_finish_check), ShadowToast.getTextOfLatestToast().toString());
        assertNull(history("2"));

        // Failing group 0, child 0 marks item 211 as fail and the rest as pass; the stored values
        // below show fail saved as 1 and pass as 0.
        check(weekly, 0, 0);
        weekly.getView().findViewById(R.id.txt_update_checkinfo).performClick();
        waitFor(a::isFinishing);
        JsonObject values = history("2").getAsJsonObject("values");
        assertEquals(1, values.get("211").getAsInt());
        assertEquals(0, values.get("212").getAsInt());
        assertEquals(0, values.get("221").getAsInt());
        assertTrue(Store.str(history("2"), "nextModifyTime").length() > 0);
    }

    @Test
    public void fromAlarmOpensItsTabAndAnswersTheAlarmList() throws Exception {
        final List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.mobile.jingkaikitchen.view.alarm"));
        AlarmInfo alarm = new AlarmInfo();
        // Check type 1 on the alarm selects tab position 1, the tab whose parent id is "2".
        alarm.setCheckType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MfrmRestaurantSelfCheckController.class);
        intent.putExtra("AlarmInfo", alarm);
        intent.putExtra("from", 1);
        MfrmRestaurantSelfCheckController a = start(intent);
        assertEquals(1, ((TabLayout) a.findViewById(R.id.tablayout)).getSelectedTabPosition());

        MyFragment weekly = tab(a, "2");
        check(weekly, -1, -1);
        weekly.getView().findViewById(R.id.txt_update_checkinfo).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Exactly one broadcast is expected from a single upload, and it carries isNeedRefresh set
        // to true.
        assertEquals(1, broadcasts.size());
        assertTrue(broadcasts.get(0).getBooleanExtra("isNeedRefresh", false));
    }

    @Test
    public void fromAWeeklyAlarmWithOnlyOneCheckShowsThatOneTab() throws Exception {
        // Removing the check types with firstid "2" leaves only the daily check.
        server.store().remove("checkTypes", "firstid", "2");
        AlarmInfo alarm = new AlarmInfo();
        alarm.setCheckType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MfrmRestaurantSelfCheckController.class);
        intent.putExtra("AlarmInfo", alarm);
        intent.putExtra("from", 1);
        MfrmRestaurantSelfCheckController a =
                Robolectric.buildActivity(MfrmRestaurantSelfCheckController.class, intent).setup().get();
        TabLayout tabs = a.findViewById(R.id.tablayout);
        // The single tab is selected at position 0 even though the alarm asks for check type 1.
        waitFor(() -> tabs.getTabCount() == 1);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals("每日自查", tabs.getTabAt(0).getText().toString());
    }
}
