/*
 * Covers the evaluation list of company "1" and the public news screen with its detail page, each
 * test on a fresh server logged in as the regulator. The evaluation test pages through ten rows,
 * then twelve, then a refused load-more, then a refresh that returns to the first page. The news
 * test reads the first tab's list, switches to the second tab, taps one of its rows and follows
 * the recorded intent to the detail screen, where it checks the title and the URL the WebView
 * loaded, built from the server's port and the news id.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.view.publicclient.news.MfrmNewsDateilController;
import com.mobile.jingkaikitchen.view.publicclient.news.MfrmPublicInformationController;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.NewsBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Evaluation pages and the news tabs with their detail page. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationNewsTest {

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

    @Test
    public void evaluationsComeInPagesOfTenUntilNoMore() throws Exception {
        CompanyInfo company = new CompanyInfo();
        company.setId("1");
        // Only the id is set on the company; the list request needs nothing else.
        MfrmEvaluationListController activity = Robolectric.buildActivity(MfrmEvaluationListController.class,
                new Intent().putExtra("company", company)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_evaluation);
        // The first page holds 10 evaluations.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        MfrmEvaluationListView view = (MfrmEvaluationListView) activity.findViewById(R.id.fragment_evaluation_view);
        view.onBGARefreshLayoutBeginLoadingMore(null);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 12);
        // A short last page: no further request.
        assertFalse(view.onBGARefreshLayoutBeginLoadingMore(null));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        view.onBGARefreshLayoutBeginRefreshing(null);
        // A refresh replaces the list with the first page instead of appending to it, so the count
        // falls back to 10.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void newsTabsListPublishedNewsAndOpenTheNewsPage() throws Exception {
        MfrmPublicInformationController activity =
                Robolectric.buildActivity(MfrmPublicInformationController.class).setup().get();
        ListView first = (ListView) activity.findViewById(R.id.list_lv01);
        TestServer.waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 10);
        NewsBanner newest = (NewsBanner) first.getAdapter().getItem(0);
        // The first tab lists its newest item first.
        assertEquals("12", newest.getNewsID());

        // Tapping the second tab loads that tab's own list into list_lv02.
        activity.findViewById(R.id.tv02).performClick();
        ListView second = (ListView) activity.findViewById(R.id.list_lv02);
        TestServer.waitFor(() -> second.getAdapter() != null && second.getAdapter().getCount() == 2);

        // Row 1 is clicked through its own view listener, which starts the detail screen.
        second.getAdapter().getView(1, null, second).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MfrmNewsDateilController.class.getName(), intent.getComponent().getClassName());
        // The tapped item travels as a serializable NewsBanner extra.
        assertEquals("13", ((NewsBanner) intent.getSerializableExtra("newsDetail")).getNewsID());

        MfrmNewsDateilController detail = Robolectric.buildActivity(MfrmNewsDateilController.class, intent).setup().get();
        assertEquals("通知公告", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        WebView web = (WebView) detail.findViewById(R.id.news_webView);
        // The page address combines the local server's port with the news id as a query parameter.
        assertEquals("http://127.0.0.1:" + server.port() + "/FMM/templates/WfrmOneNewsInfo_Test.html?newsId=13",
                shadowOf(web).getLastLoadedUrl());
    }
}
