/*
 * Robolectric tests open the company detail activity against a local StandInServer, which is
 * started before each test and stopped after it. Each test logs in as a regulator or a company
 * user before the activity is built. openFromList builds the intent the company list sends and
 * then polls with TestServer.waitFor until the details arrive, because they load in the
 * background. The tests then click views and check the text shown, the dialog shown through
 * ShadowDialog, or the next started intent through shadowOf(activity).getNextStartedActivity().
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.util.DensityUtil;
import com.mobile.jingkaikitchen.util.GPSUtil;
import com.mobile.jingkaikitchen.view.main.restaurantManager.dailyManager.DailyInfoController;
import com.mobile.jingkaikitchen.vo.CompanyInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Company page: details, scores, evaluations, pictures, address, map, checks, phone. */
@RunWith(RobolectricTestRunner.class)
public class CompanyInfoTest {

    /**
     * A fresh server is started for each test in setUp.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The main screen sets up the location helper before any company page opens.
        GPSUtil.checkGPSPermission(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stopping the server here frees it before the next test's setUp starts a new one.
        server.stop();
    }

    /** Opens company {@code id} as the company list does, and waits for its details. */
    static ActivityController<MfrmPublicCompanyInfoController> openFromList(String id) throws Exception {
        // Only the id is set; the rest of the details come from the server.
        CompanyInfo info = new CompanyInfo();
        info.setId(id);
        // comeFrom 1, companyId and a CompanyInfo carrying only the id make up the intent the
        // company list sends.
        Intent intent = new Intent().putExtra("comeFrom", 1).putExtra("companyId", id).putExtra("companyInfo", info);
        ActivityController<MfrmPublicCompanyInfoController> controller =
                Robolectric.buildActivity(MfrmPublicCompanyInfoController.class, intent).setup();
        MfrmPublicCompanyInfoController activity = controller.get();
        ListView evaluations = (ListView) activity.findViewById(R.id.list_evaluation);
        // The wait ends only when the caption, the evaluation adapter and the score are all
        // filled; a score of "0.0" counts as not yet loaded.
        TestServer.waitFor(() -> text(activity, R.id.txt_company_caption).length() > 0
                && evaluations.getAdapter() != null && !"0.0".equals(text(activity, R.id.txt_composite_score)));
        return controller;
    }

    /**
     * Static so that other tests in the package can share this helper.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void regulatorSeesDetailsScoresTwoEvaluationsAndCanDial() throws Exception {
        // The regulator sees the phone icon; the company-user test shows that icon as GONE.
        TestServer.login(server, TestServer.REGULATOR);
        MfrmPublicCompanyInfoController activity = openFromList("1").get();
        assertEquals("味美餐厅（人民路店）", text(activity, R.id.txt_company_caption));
        assertEquals("4.4", text(activity, R.id.txt_composite_score));
        assertEquals("4.3", text(activity, R.id.txt_hj_rating));
        // The two food safety leaders are joined by four spaces.
        assertEquals("张明    陈芳", text(activity, R.id.txt_company_foodSafetyLeader));
        assertEquals(2, ((ListView) activity.findViewById(R.id.list_evaluation)).getAdapter().getCount());
        assertEquals("企业详情", text(activity, R.id.txt_companytitle));

        // The phone icon first opens a confirm dialog, and only its ok button starts ACTION_DIAL,
        // which opens the dialer rather than calling.
        activity.findViewById(R.id.img_restaurant_manager_telephone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_ok).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void picturesAddressMapAndMoreEvaluationsOpenTheirScreens() throws Exception {
        TestServer.login(server, TestServer.REGULATOR);
        MfrmPublicCompanyInfoController activity = openFromList("1").get();
        HorizontalListView health = (HorizontalListView) activity.findViewById(R.id.ryjkzm_horizon_listview);
        // Clicking position 1 sends the whole picture list and the index 1 to the preview screen.
        health.performItemClick(health.getAdapter().getView(1, null, health), 1, 1);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<String> pictures = preview.getStringArrayListExtra("list");
        // The path is passed as the assertion message so that a failure shows the actual value.
        assertTrue(pictures.get(1), pictures.get(1).endsWith("/img/licence.png"));
        assertEquals(1, preview.getIntExtra("position", -1));

        // Clicking the address opens a dialog titled with the full address text.
        activity.findViewById(R.id.txt_company_adress).performClick();
        assertEquals(text(activity, R.id.txt_company_adress),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.img_map_location).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MfrmCompanyInfoMapController.class.getName(), map.getComponent().getClassName());
        CompanyInfo located = (CompanyInfo) map.getSerializableExtra("companyInfo");
        // The coordinates are checked by range, not by exact value.
        assertTrue(located.getLatitude() > 31 && located.getLongitude() > 119);

        activity.findViewById(R.id.more_evaluation_txt).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MfrmEvaluationListController.class.getName(), more.getComponent().getClassName());
        // More evaluations passes the company under "company", not "companyInfo".
        assertEquals("1", ((CompanyInfo) more.getSerializableExtra("company")).getId());
    }

    @Test
    public void sectionTabScrollsToItsSectionAndTheFloatingTabFollows() throws Exception {
        TestServer.login(server, TestServer.REGULATOR);
        ActivityController<MfrmPublicCompanyInfoController> controller = openFromList("1");
        MfrmPublicCompanyInfoController activity = controller.get();
        // Window focus is delivered before the tab click, as a shown screen would receive it.
        controller.windowFocusChanged(true);
        activity.findViewById(R.id.txt_show_comany_info_navigation_evaluation).performClick();
        // The target is the evaluation title's top minus 40 dp in pixels; at density 1.0 that is
        // top − 40.
        int target = activity.findViewById(R.id.rl_evaluation_title).getTop() - DensityUtil.dip2px(activity, 40);
        assertEquals(target, activity.findViewById(R.id.my_scrollView).getScrollY());
        // After the scroll the floating tab bar is shown, and its evaluation tab has the selected
        // background.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comany_info_navigation).getVisibility());
        assertEquals(R.drawable.text_select_bg, shadowOf(activity.findViewById(R.id.txt_comany_info_navigation_evaluation)
                .getBackground()).getCreatedFromResId());
    }

    @Test
    public void ownCompanyPageSendsTheUsersCompanyToMoreChecks() throws Exception {
        TestServer.login(server, TestServer.COMPANY);
        // No extras are passed; the page loads the logged-in user's own company.
        MfrmPublicCompanyInfoController activity =
                Robolectric.buildActivity(MfrmPublicCompanyInfoController.class).setup().get();
        TestServer.waitFor(() -> activity.findViewById(R.id.ll_show_more_check).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.img_restaurant_manager_telephone).getVisibility());
        activity.findViewById(R.id.ll_show_more_check).performClick();
        Intent checks = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyInfoController.class.getName(), checks.getComponent().getClassName());
        // The id "1" comes from the logged-in company, not from any intent extra.
        assertEquals("1", checks.getStringExtra("companyId"));
    }

    @Test
    public void companyWithoutEvaluationsDisablesMoreEvaluations() throws Exception {
        TestServer.login(server, TestServer.REGULATOR);
        // Built by hand instead of openFromList, whose wait needs a score other than "0.0"; this
        // test waits for the more-evaluations link to turn disabled instead.
        CompanyInfo info = new CompanyInfo();
        info.setId("3");
        Intent intent = new Intent().putExtra("comeFrom", 1).putExtra("companyId", "3").putExtra("companyInfo", info);
        MfrmPublicCompanyInfoController activity =
                Robolectric.buildActivity(MfrmPublicCompanyInfoController.class, intent).setup().get();
        TestServer.waitFor(() -> !activity.findViewById(R.id.more_evaluation_txt).isEnabled());
        assertEquals("暂无更多评价", text(activity, R.id.more_evaluation_txt));
    }
}
