/*
 * Tests live video channels on the public company page and on a company user's own video screen.
 * setUp starts the server and calls GPSUtil.checkGPSPermission before any page opens; each test
 * logs in itself because the tests use different roles. imageRes reads which resource a view's
 * drawable came from, and text is shared from CompanyInfoTest. The tests cover a regulator
 * watching company 1 (channel choice, stream switch, orientation), a company user refused for
 * another company, and a company user's own screen (channel switch, landscape title, sound).
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.util.GPSUtil;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.VideoChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.mobile.jingkaikitchen.view.publicclient.CompanyInfoTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live video on the company page and on the company's own video screen (video SDK stand-in). */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The main screen sets up the location helper before any company page opens.
        GPSUtil.checkGPSPermission(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the resource id the view's drawable was created from; the id must name an ImageView.
     */
    private static int imageRes(android.app.Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void companyPagePlaysTheFirstOnlineChannelSwitchesStreamAndScreen() throws Exception {
        TestServer.login(server, TestServer.REGULATOR);
        // The company page is opened as it would be from the list, for company "1".
        MfrmPublicCompanyInfoController activity = CompanyInfoTest.openFromList("1").get();
        HorizontalListView channels = (HorizontalListView) activity.findViewById(R.id.horizon_listview);
        // Channel 0 (大厅) is offline.
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
        assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());

        // Tapping the play area starts the first online channel, index 1, and selects it in the
        // channel list.
        activity.findViewById(R.id.video_play_rl).performClick();
        assertEquals("视频加载中…", text(activity, R.id.txt_video_play_message));
        assertTrue(((VideoChannel) channels.getAdapter().getItem(1)).isSelect());
        assertFalse(((VideoChannel) channels.getAdapter().getItem(0)).isSelect());
        // An empty message means the stream has started playing.
        TestServer.waitFor(() -> "".equals(text(activity, R.id.txt_video_play_message)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_video_btns).getVisibility());
        assertEquals(R.mipmap.img_sd, imageRes(activity, R.id.img_video_play_change_resolution));

        // Tapping the resolution button restarts the stream, so the test waits for the message to
        // clear again before checking that the icon changed.
        activity.findViewById(R.id.img_video_play_change_resolution).performClick();
        TestServer.waitFor(() -> "".equals(text(activity, R.id.txt_video_play_message)));
        assertEquals(R.mipmap.img_hd, imageRes(activity, R.id.img_video_play_change_resolution));

        activity.findViewById(R.id.img_company_change_land).performClick();
        // Switching to landscape hides the portrait button row; switching back shows it again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_land_btns).getVisibility());
        activity.findViewById(R.id.img_company_change_port).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_land_btns).getVisibility());
    }

    @Test
    public void companyUserMayNotWatchAnotherCompany() throws Exception {
        TestServer.login(server, TestServer.COMPANY);
        CompanyInfo info = new CompanyInfo();
        info.setId("3");
        // Company "3" is given both as an id extra and inside companyInfo, with comeFrom 1 as when
        // opened from the list.
        Intent intent = new Intent().putExtra("comeFrom", 1).putExtra("companyId", "3").putExtra("companyInfo", info);
        MfrmPublicCompanyInfoController activity =
                Robolectric.buildActivity(MfrmPublicCompanyInfoController.class, intent).setup().get();
        HorizontalListView channels = (HorizontalListView) activity.findViewById(R.id.horizon_listview);
        TestServer.waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 1);
        activity.findViewById(R.id.video_play_rl).performClick();
        // The refusal shows as the play area's message, not as a toast.
        TestServer.waitFor(() -> "没有权限".equals(text(activity, R.id.txt_video_play_message)));
    }

    @Test
    public void ownVideoScreenPlaysAndTogglesSound() throws Exception {
        TestServer.login(server, TestServer.COMPANY);
        // No extras: the screen lists the channels of the logged-in user's own company.
        MfrmEnterpiseVideoListController activity =
                Robolectric.buildActivity(MfrmEnterpiseVideoListController.class).setup().get();
        HorizontalListView channels = (HorizontalListView) activity.findViewById(R.id.horizon_listview);
        TestServer.waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 3);
        // The play area starts the first online channel (大厅 is offline); the landscape title names it.
        activity.findViewById(R.id.video_play_rl).performClick();
        TestServer.waitFor(() -> "".equals(text(activity, R.id.txt_video_play_message)));
        // The landscape title names the channel that is playing.
        assertEquals("后厨", text(activity, R.id.hor_tv_channel_name));
        channels.performItemClick(channels.getAdapter().getView(2, null, channels), 2, 2);
        // After switching to channel 2, the test waits until sound is on and the new stream has
        // started.
        TestServer.waitFor(() -> imageRes(activity, R.id.img_company_sound) == R.drawable.sound_open
                && "".equals(text(activity, R.id.txt_video_play_message)));
        activity.findViewById(R.id.img_company_change_land).performClick();
        assertEquals("仓库", text(activity, R.id.hor_tv_channel_name));
        activity.findViewById(R.id.img_company_sound).performClick();
        // Each tap on the sound button toggles its icon.
        assertEquals(R.drawable.sound_close, imageRes(activity, R.id.img_company_sound));
    }
}
