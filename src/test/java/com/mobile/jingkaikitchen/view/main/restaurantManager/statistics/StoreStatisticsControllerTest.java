/*
 * Drives the store statistics screen as the regulator: pie totals, the online (type 1) and offline
 * (type 0) tabs, paging, the empty state, refresh and a failed refresh. The helpers locate each
 * StoreFragment tab's list by its "type" argument and count only data rows. setUp gives each test
 * a fresh server. start() reads the store at creation, so any edits to the store must come before
 * it unless a refresh follows.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.statistics;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonObject;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.view.publicclient.MfrmPublicCompanyInfoController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Json;
import standin.StandInServer;

import static com.mobile.jingkaikitchen.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreStatisticsControllerTest {

    private StandInServer server;
    /**
     * The screen under test, set by start(); every helper below reads it, so start() must run
     * first.
     */
    private StoreStatisticsController a;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(server, TestServer.REGULATOR);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() throws Exception {
        a = Robolectric.buildActivity(StoreStatisticsController.class).setup().get();
        // A non-empty total line means the first pie request has been answered.
        waitFor(() -> text(R.id.txt_store_statistics_total).length() > 0);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list of the tab of one status (1 online, 0 offline). */
    private LRecyclerView tab(int type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreFragment && f.getArguments().getInt("type") == type) {
                return (LRecyclerView) f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private int rows(int type) {
        // The LRecyclerViewAdapter wraps header and footer rows around the data, so the inner
        // adapter's count is the number of companies shown.
        return ((LRecyclerViewAdapter) tab(type).getAdapter()).getInnerAdapter().getItemCount();
    }

    /** Lays the list out, then scrolls it to its end as a finger would. */
    private void scrollToEnd(LRecyclerView list) {
        // Idling first lets the list lay out, and the oversized scroll then pushes past the last
        // row to trigger loading the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.scrollBy(0, 100000);
    }

    private void setOnline(String id, String online) {
        // Edits the stored record in place, so it shows only in requests made afterwards.
        server.store().find("enterprises", "id", id).addProperty("online", online);
    }

    @Test
    public void pieCountsTabsAndRowOpensCompany() throws Exception {
        start();
        // The seeded data yields 3 companies, 2 online and 1 offline.
        assertEquals(a.getString(R.string.store_statistics_total, 3), text(R.id.txt_store_statistics_total));
        assertEquals(a.getString(R.string.store_statistics_online, 2), text(R.id.txt_store_statistics_online));
        assertEquals(a.getString(R.string.store_statistics_offline, 1), text(R.id.txt_store_statistics_offline));
        waitFor(() -> rows(1) == 2 && rows(0) == 1);

        LRecyclerView offline = tab(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 0 is the refresh header, so position 1 is the first company of the offline tab,
        // expected to be company "2".
        offline.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(MfrmPublicCompanyInfoController.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("companyId"));
        assertEquals(1, opened.getIntExtra("comeFrom", -1));
    }

    @Test
    public void onlineTabLoadsMorePagesUntilNoMore() throws Exception {
        // Twelve more online companies make 14 online in all: the first page shows 10, one scroll
        // to the end adds the remaining 4, and a second scroll finds nothing more.
        for (int i = 0; i < 12; i++) {
            server.store().add("enterprises", Json.obj("id", "9" + i, "caption", "新店" + i, "online", "1"));
        }
        start();
        waitFor(() -> rows(1) == 10);
        LRecyclerView online = tab(1);
        scrollToEnd(online);
        waitFor(() -> rows(1) == 14);

        scrollToEnd(online);
        assertEquals(a.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast().toString());
    }

    @Test
    public void emptyTabKeepsNoDataAndRefreshReloadsListAndPie() throws Exception {
        // With company 2 online, all three are online and the offline tab has no rows, so its
        // no-data view must show.
        setOnline("2", "1");
        start();
        waitFor(() -> rows(1) == 3);
        // The no-data view is a sibling of the list in the fragment's layout, so it is looked up
        // from the list's parent.
        View offlineNoData = ((View) tab(0).getParent()).findViewById(R.id.ll_store_statistics_no_data);
        assertEquals(View.VISIBLE, offlineNoData.getVisibility());

        // Taking company 3 offline and refreshing only the offline tab must fill that tab, hide
        // its no-data view, and also reload the pie's offline count.
        setOnline("3", "0");
        tab(0).refresh();
        waitFor(() -> rows(0) == 1);
        assertEquals(View.GONE, offlineNoData.getVisibility());
        waitFor(() -> text(R.id.txt_store_statistics_offline).equals(a.getString(R.string.store_statistics_offline, 1)));
    }

    /** True while the list's refresh header (its first row) shows. */
    private boolean spinning(LRecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ViewGroup header = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        // The header's first child carries the spinner, and its visibility tells whether the
        // refresh is still running.
        return header.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    @Test
    public void failedRefreshStopsTheSpinner() throws Exception {
        start();
        waitFor(() -> rows(1) == 2);
        // The test relies on deleting stored user 1001 to make the next list request fail. The
        // spinner must stop anyway, and the tab must be left with 0 rows.
        server.store().remove("users", "id", "1001");
        final LRecyclerView online = tab(1);
        online.refresh();
        waitFor(() -> !spinning(online));
        assertEquals(0, rows(1));
    }
}
