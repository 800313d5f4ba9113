/*
 * Robolectric tests for the regulator's company picker, run against a server started for each test
 * with the regulator logged in. open() builds the activity and waits for its progress bar to hide,
 * which is taken as the end of the first load. The tests then read the ListView's adapter count.
 * With no fromWhere extra, the picker returns the tapped company as its result. With a fromWhere
 * extra, it starts another company screen and passes that company's id. Paging and refresh are
 * triggered by calling the refresh-layout callbacks directly on the company list view.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.view.main.restaurantManager.dailyManager.DailyInfoController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.quantitativelevel.MfrmQuantitativeLevelController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.soure.IngredientListController;
import com.mobile.jingkaikitchen.vo.CompanyInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Json;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The regulator's company picker (InspectionCompanyListControler). */
@RunWith(RobolectricTestRunner.class)
public class InspectionCompanyListTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(server, TestServer.REGULATOR);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static InspectionCompanyListControler open(Intent intent) throws Exception {
        final InspectionCompanyListControler a = Robolectric.buildActivity(InspectionCompanyListControler.class, intent).setup().get();
        // The bar hides when the first load ends, whether the load succeeded or failed, so the
        // failure test uses the same wait.
        TestServer.waitFor(() -> a.findViewById(R.id.circlePeopleProgressBarView).getVisibility() == View.GONE);
        return a;
    }

    private static InspectionCompanyListView view(Activity a) {
        return (InspectionCompanyListView) a.findViewById(R.id.comlist_controller);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    @Test
    public void searchThenTapReturnsTheCompany() throws Exception {
        InspectionCompanyListControler a = open(null);
        // The server starts with three companies.
        assertEquals(3, list(a).getAdapter().getCount());

        ((EditText) a.findViewById(R.id.edit_card)).setText("面馆");
        // The search goes to the server, so the test waits for the filtered count. Only one
        // caption contains the search text.
        a.findViewById(R.id.img_comapny_search).performClick();
        TestServer.waitFor(() -> list(a).getAdapter().getCount() == 1);
        list(a).performItemClick(null, 0, 0);

        // The tapped company comes back under "company" with RESULT_OK, and the picker finishes.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        CompanyInfo company = (CompanyInfo) shadowOf(a).getResultIntent().getExtras().getSerializable("company");
        assertEquals("2", company.getId());
        assertEquals("春风面馆", company.getCaption());
    }

    @Test
    public void fromAHomeTileATapOpensThatCompanysScreen() throws Exception {
        // Each row pairs a fromWhere value with the screen that a tap must start for it.
        Object[][] tiles = {{3, IngredientListController.class}, {4, DailyInfoController.class},
                {7, MfrmQuantitativeLevelController.class}};
        for (Object[] tile : tiles) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), InspectionCompanyListControler.class)
                    .putExtra("fromWhere", (Integer) tile[0]);
            InspectionCompanyListControler a = open(intent);
            // Position 2 is the third company, so its id "3" must be passed on as companyId.
            list(a).performItemClick(null, 2, 2);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            assertEquals("3", next.getStringExtra("companyId"));
        }
    }

    @Test
    public void pagesOfTenAreAppendedAndAShortPageIsAskedAgain() throws Exception {
        // Adding ten companies makes thirteen in total, so the first page is full at ten and the
        // second page has three.
        for (int i = 0; i < 10; i++) {
            server.store().add("enterprises", Json.obj("caption", "分店" + i));
        }
        InspectionCompanyListControler a = open(null);
        assertEquals(10, list(a).getAdapter().getCount());
        view(a).onBGARefreshLayoutBeginLoadingMore(null);
        TestServer.waitFor(() -> list(a).getAdapter().getCount() == 13);
        // the short second page is asked for again: it gains the new company and is not listed twice
        server.store().add("enterprises", Json.obj("caption", "分店10"));
        view(a).onBGARefreshLayoutBeginLoadingMore(null);
        TestServer.waitFor(() -> list(a).getAdapter().getCount() >= 14);
        assertEquals(14, list(a).getAdapter().getCount());
    }

    @Test
    public void aFailedFirstPageLeavesAListThatLaterLoadsAndTaps() throws Exception {
        // Removing the regulator's user record makes the first page request fail. The saved record
        // is put back later so the refresh can succeed.
        JsonObject regulator = server.store().find("users", "userName", TestServer.REGULATOR);
        server.store().remove("users", "userName", TestServer.REGULATOR);
        InspectionCompanyListControler a = open(null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_company_list_no_data).getVisibility());

        server.store().add("users", regulator);
        // Pull-to-refresh loads page one again. A tap then returns the company at the tapped row.
        view(a).onBGARefreshLayoutBeginRefreshing(null);
        TestServer.waitFor(() -> list(a).getAdapter().getCount() == 3);
        list(a).performItemClick(null, 0, 0);
        assertEquals("1", ((CompanyInfo) shadowOf(a).getResultIntent().getExtras().getSerializable("company")).getId());
    }
}
