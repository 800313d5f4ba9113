/*
 * Drives the public company list screen against the server from TestServer.start(), logged in as
 * the regulator. setUp places the app's own position at one seeded enterprise so that distances
 * can be checked, opens the list controller and waits until its adapter holds three companies, so
 * every test starts from that state. The helpers read rows by building their views straight from
 * the adapter, and find a row by caption so that no test depends on row order. pick drives one
 * filter tab's popup dropdown and then waits for an expected list size, which is how the filter
 * tests chain their steps.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.ConverterLocation;
import com.mobile.jingkaikitchen.view.publicclient.companyList.ExpandSelectConditionTabView;
import com.mobile.jingkaikitchen.view.publicclient.companyList.MfrmPublicCompanyListController;
import com.mobile.jingkaikitchen.view.publicclient.companyList.MfrmPublicCompanyListView;
import com.mobile.jingkaikitchen.view.publicclient.companyList.SearchCompanyController;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.CompanyTypeInfo;
import com.mobile.jingkaikitchen.vo.DropListGroup;

import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Json;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Company list: filters, distance, paging, search. */
@RunWith(RobolectricTestRunner.class)
public class CompanyListTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server and store.
     */
    private StandInServer server;
    private MfrmPublicCompanyListController activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Logging in must come before the activity is built, because the list requests its data as
        // soon as the screen is set up.
        TestServer.login(server, TestServer.REGULATOR);
        // Own position = enterprise 1's position (GPS from the seed, converted as the app converts it).
        LatLng here = ConverterLocation.translateGPS(31.811256, 119.974123);
        // These are static fields, so they must be set before the activity is built for the first
        // load to measure distances from here, and they keep their values after the test ends.
        AppMacro.LATITUDE = here.latitude;
        AppMacro.LONGITUDE = here.longitude;
        // setup() takes the activity through create, start and resume, which starts the first list
        // request.
        activity = Robolectric.buildActivity(MfrmPublicCompanyListController.class).setup().get();
        list = (ListView) activity.findViewById(R.id.listview);
        // The reply arrives asynchronously, so the test polls until the adapter exists and lists
        // all three companies.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a fresh row with no view to reuse, so it returns what the adapter binds for that
     * position whether or not the row is laid out on screen; the id must name a TextView in the
     * row.
     */
    private String rowText(int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int videoIcon(int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Returns the resource id the row's video icon drawable was created from, which lets tests
        // compare it with R.mipmap constants.
        return shadowOf(((ImageView) row.findViewById(R.id.img_video)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Linear scan that returns the first row whose CompanyInfo caption equals the argument, or -1
     * if none does; a -1 passed on to rowText makes the adapter lookup fail.
     */
    private int rowOf(String caption) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (caption.equals(((CompanyInfo) list.getAdapter().getItem(i)).getCaption())) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the filter tab {@code tabId}, taps entry {@code row} of its dropdown and waits for the list. */
    private void pick(int tabId, int row, int expectedCount) throws Exception {
        ExpandSelectConditionTabView tabs = (ExpandSelectConditionTabView) activity.findViewById(R.id.expandtab_view);
        // Tapping a tab opens its popup; the dropdown is then read from the popup's content view,
        // not from the activity.
        tabs.findViewById(tabId).performClick();
        ViewGroup content = (ViewGroup) tabs.popupWindow.getContentView();
        ListView dropdown = (ListView) content.findViewById(R.id.listView);
        // The click goes to the row view's own listener, not through the dropdown's item-click
        // listener.
        dropdown.getAdapter().getView(row, null, dropdown).performClick();
        // If expectedCount already equals the current size, the wait ends at once, before any new
        // reply has arrived.
        TestServer.waitFor(() -> list.getAdapter().getCount() == expectedCount);
    }

    @Test
    public void listShowsCompaniesFiltersTotalAndDistance() {
        // The first load reports its total in a toast: 3 for the seeded companies.
        assertEquals("共查询到3条记录", ShadowToast.getTextOfLatestToast());
        ExpandSelectConditionTabView tabs = (ExpandSelectConditionTabView) activity.findViewById(R.id.expandtab_view);
        // Before any choice, each of the three tabs shows its default caption.
        assertEquals("区域", ((TextView) tabs.findViewById(R.id.expand_left_text)).getText().toString());
        assertEquals("类型", ((TextView) tabs.findViewById(R.id.expand_middle_text)).getText().toString());
        assertEquals("商圈", ((TextView) tabs.findViewById(R.id.expand_right_text)).getText().toString());
        int first = rowOf("味美餐厅（人民路店）");
        assertEquals("味美餐厅（人民路店）", rowText(first, R.id.txt_conpamy_part));
        assertEquals("人民路88号", rowText(first, R.id.txt_name));
        // Only the suffix of this text is checked.
        assertTrue(rowText(first, R.id.txt_year_rate).endsWith("B"));
        // The score text keeps its leading space.
        assertEquals(" 4.4", rowText(first, R.id.txt_score));
        // Own position equals this company's position, so the distance is 0km.
        assertEquals("0km", rowText(first, R.id.txt_distance));
        // The two companies differ in video state, so each icon resource is checked.
        assertEquals(R.mipmap.video_open, videoIcon(first));
        assertEquals(R.mipmap.video_close, videoIcon(rowOf("春风面馆")));
        // 春风面馆 lies about 3.8 km south of it.
        String far = rowText(rowOf("春风面馆"), R.id.txt_distance);
        // The unit is stripped before parsing; the range 3.5 to 4.2 brackets the expected 3.8 km,
        // and the raw text is the failure message.
        double km = Double.parseDouble(far.replace("km", ""));
        assertTrue(far, km > 3.5 && km < 4.2);
    }

    @Test
    public void filtersAddUpAndUnlimitedDropsOne() throws Exception {
        // Row 0 of each dropdown is the unlimited entry, so row 2 is the second real type.
        pick(R.id.expand_middle, 2, 1); // 小型餐馆 (type 2)
        assertEquals("春风面馆", ((CompanyInfo) list.getAdapter().getItem(0)).getCaption());
        ExpandSelectConditionTabView tabs = (ExpandSelectConditionTabView) activity.findViewById(R.id.expandtab_view);
        assertEquals("小型餐馆", ((TextView) tabs.findViewById(R.id.expand_middle_text)).getText().toString());
        // The area filter is added on top of the type filter; together they match no company.
        pick(R.id.expand_left, 1, 0); // 天宁区 with type 2: nobody
        // An empty result shows the no-data text instead of rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_company_list_no_data).getVisibility());
        // Choosing the unlimited entry removes only the type filter, so one company remains and
        // the tab returns to its default caption.
        pick(R.id.expand_middle, 0, 1); // type "不限": only the area filter stays
        assertEquals("味美餐厅（人民路店）", ((CompanyInfo) list.getAdapter().getItem(0)).getCaption());
        assertEquals("类型", ((TextView) tabs.findViewById(R.id.expand_middle_text)).getText().toString());
    }

    @Test
    public void refreshAndLoadMoreUntilNoMore() throws Exception {
        // Nine new enterprises with ids "90" to "98" join the three seeded ones, making 12: a
        // first page of 10 and a last page of 2.
        for (int i = 0; i < 9; i++) {
            server.store().add("enterprises", Json.obj("id", "9" + i, "caption", "新店" + i, "address", "新街" + i,
                    "longitude", 119.97, "latitude", 31.81));
        }
        MfrmPublicCompanyListView view = (MfrmPublicCompanyListView) activity.findViewById(R.id.activity_public_companylist_view);
        // The refresh-layout callbacks are called directly with null, so the view must not use its
        // layout argument.
        view.onBGARefreshLayoutBeginRefreshing(null);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 10);
        view.onBGARefreshLayoutBeginLoadingMore(null);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 12);
        // The short last page is fetched again in place: nothing new, so "no more".
        view.onBGARefreshLayoutBeginLoadingMore(null);
        TestServer.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // Fetching the last page again adds no duplicate rows.
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void conditionItemWithoutCaptionShowsTheConditionsFailure() throws Exception {
        // A condition group whose single item has only an id and no caption.
        server.store().add("selectConditions", Json.obj("id", "kitchenId", "caption", "后厨", "filterType", 7,
                "list", Json.array(Collections.singletonList(Json.obj("id", "1")))));
        // A second list screen is opened so that its condition request reads the added group.
        Robolectric.buildActivity(MfrmPublicCompanyListController.class).setup();
        TestServer.waitFor(() -> "获取筛选条件失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reloadedConditionsShowTheirOwnCaptions() {
        // A second conditions reply (the retry on a network change) hands the dropdowns new groups.
        List<DropListGroup> groups = new ArrayList<>();
        for (String caption : new String[]{"新区", "新类型", "新商圈"}) {
            DropListGroup group = new DropListGroup();
            // Each group holds one CompanyTypeInfo built from its caption and "1"; the third group
            // belongs to the right-hand tab.
            group.setList(Collections.singletonList(new CompanyTypeInfo(caption, "1")));
            groups.add(group);
        }
        MfrmPublicCompanyListView view = (MfrmPublicCompanyListView) activity.findViewById(R.id.activity_public_companylist_view);
        view.setCompanyTypeDataInfo(groups, null, true);
        ExpandSelectConditionTabView tabs = (ExpandSelectConditionTabView) activity.findViewById(R.id.expandtab_view);
        tabs.findViewById(R.id.expand_right).performClick();
        ListView dropdown = (ListView) ((ViewGroup) tabs.popupWindow.getContentView()).findViewById(R.id.listView);
        // The dropdown's items are the caption strings themselves, and the right tab shows the new
        // caption rather than the first reply's.
        assertEquals("新商圈", dropdown.getAdapter().getItem(0));
    }

    @Test
    public void searchByNameOpensTheCompanyPage() throws Exception {
        activity.findViewById(R.id.rl_company_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchCompanyController.class.getName(), next.getComponent().getClassName());

        SearchCompanyController search = Robolectric.buildActivity(SearchCompanyController.class, next).setup().get();
        ((EditText) search.findViewById(R.id.edit_card)).setText("面馆");
        search.findViewById(R.id.txt_search).performClick();
        ListView results = (ListView) search.findViewById(R.id.listview);
        // "面馆" matches only 春风面馆, so the results hold one row.
        TestServer.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        ListAdapter adapter = results.getAdapter();
        // Unlike pick, this goes through the ListView's item-click listener.
        results.performItemClick(adapter.getView(0, null, results), 0, 0);
        Intent info = shadowOf(search).getNextStartedActivity();
        assertEquals(MfrmPublicCompanyInfoController.class.getName(), info.getComponent().getClassName());
        assertEquals("2", info.getStringExtra("companyId"));
        // getIntExtra defaults to 0, so this also fails if the extra is missing.
        assertEquals(1, info.getIntExtra("comeFrom", 0));
    }
}
