/*
 * Robolectric tests for the alarm detail screens, each run against a local test server. The
 * server's data store serves two purposes: it builds the alarm extra, and it shows what a screen
 * wrote back. open logs a seeded user in, copies one stored alarm row into an AlarmInfo, builds
 * the screen, then waits through idle until no loading spinner is visible; click does the same
 * wait after a tap. The tests compare shown texts, visibilities, started intents, toasts and the
 * stored operateStatus, which reads 1 once an alarm has been dealt with.
 */
package com.mobile.jingkaikitchen.view.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.view.alarm.alarmcheck.AlarmCheckController;
import com.mobile.jingkaikitchen.view.alarm.alarmface.PersonFaceExceptionController;
import com.mobile.jingkaikitchen.view.alarm.alarmingredients.IngredientsNotEnteredController;
import com.mobile.jingkaikitchen.view.alarm.alarmlicense.LicenseExpiredController;
import com.mobile.jingkaikitchen.view.alarm.alarmoffline.EnterpriseOfflineController;
import com.mobile.jingkaikitchen.view.alarm.alarmrat.MfrmAlarmRatViewController;
import com.mobile.jingkaikitchen.view.alarm.alarmtemp.AlarmTempController;
import com.mobile.jingkaikitchen.view.alarm.inspectionrecord.InspectionDetailController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.personManager.PersonInfoController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.restaurantselfcheck.MfrmRestaurantSelfCheckController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.soure.IngredientAddController;
import com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord.VideoPlayActivity;
import com.mobile.jingkaikitchen.view.mine.restaurantInfo.RestaurantBusinessController;
import com.mobile.jingkaikitchen.view.publicclient.PicturePreviewActivity;
import com.mobile.jingkaikitchen.vo.AlarmInfo;
import com.mobile.jingkaikitchen.vo.Person;
import com.mobile.jingkaikitchen.vo.RestaurantInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm detail screens, started as the alarm list starts them (extra "alarmInfo" built from a list row). */
@RunWith(RobolectricTestRunner.class)
public class AlarmDetailTest {

    /**
     * Replaced in every test by setUp and stopped by tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Starts the server and saves its address in the app settings, so the screens' requests
        // reach it.
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs the user in and opens the screen for the seeded alarm with the row fields TabFragment fills. */
    private <T extends Activity> T open(Class<T> screen, String user, String alarmId, int from) throws Exception {
        // Runs before the screen is built, so the screen sees the chosen user. For example, a
        // regulator gets no deal button on alarm 8.
        TestServer.login(server, user);
        // Reads the seeded alarm row. A missing id would give null and fail on the first get.
        JsonObject alarm = server.store().find("alarms", "id", alarmId);
        AlarmInfo info = new AlarmInfo();
        info.setAlarmId(alarmId);
        // The store's alarmTypeId and relationId fields feed the setAlarmtType and setViolationId
        // setters.
        info.setAlarmtType(alarm.get("alarmTypeId").getAsInt());
        info.setAlarmName(alarm.get("caption").getAsString());
        info.setAlarmContent(alarm.get("description").getAsString());
        info.setAlarmTime(alarm.get("alarmTime").getAsString());
        info.setViolationId(alarm.get("relationId").getAsString());
        info.setOperateStatus(alarm.get("operateStatus").getAsInt());
        Intent intent = new Intent().putExtra("alarmInfo", info);
        // The extra is put only when from is positive, so from=0 leaves it absent and the screen
        // reads its own default.
        if (from > 0) {
            intent.putExtra("from", from);
        }
        // setup runs create, start and resume, which send the detail request.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Waits up to the helper's time limit for the detail request to finish before any text is
        // read.
        TestServer.waitFor(idle(activity));
        return activity;
    }

    /** True once the request in flight has finished (every detail screen shows a spinner meanwhile). */
    private static Callable<Boolean> idle(final Activity a) {
        // The spinner ids used across the detail screens. Each screen has only some of them, so
        // ids that findViewById cannot find return null and are skipped.
        final int[] ids = {R.id.temp_circle, R.id.checkself_circle, R.id.license_expired_circle,
                R.id.enterpriseffline_circle, R.id.inspectionrecord_circle, R.id.circleProgressBarView};
        return () -> {
            for (int id : ids) {
                View v = a.findViewById(id);
                // Any visible spinner means a request is still in flight.
                if (v != null && v.getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            // Also true on a screen that never showed a spinner, so the wait ends at once.
            return true;
        };
    }

    private static String text(Activity a, int id) {
        // Fails with ClassCastException if the id is not a TextView, and with NullPointerException
        // if the id is absent.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Reads the value the screen changed on the server; tests expect 1 after dealing and 0 when
     * untouched.
     */
    private int status(String alarmId) {
        return server.store().find("alarms", "id", alarmId).get("operateStatus").getAsInt();
    }

    private static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // A click may start a request, so the test waits for the spinners before any assertion.
        TestServer.waitFor(idle(a));
    }

    @Test
    public void temperatureAlarmShowsItsReadingAndIsDealtWith() throws Exception {
        AlarmTempController a = open(AlarmTempController.class, TestServer.COMPANY, "8", 0);
        assertEquals("温度上限报警", text(a, R.id.txt_type));
        assertEquals("冷库温湿度计", text(a, R.id.txt_channel));
        assertEquals("冷藏柜温度12℃，超过上限8℃", text(a, R.id.txt_content));
        // Dealing sends a request; the tests then expect the state label, a toast and the stored
        // status to change.
        click(a, R.id.ll_deal);
        assertEquals("已处理", text(a, R.id.txt_deal_state));
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        // The server's record must change too, not just the label.
        assertEquals(1, status("8"));
    }

    @Test
    public void regulatorGetsNoDealButtonOnTemperatureAlarm() throws Exception {
        AlarmTempController a = open(AlarmTempController.class, TestServer.REGULATOR, "8", 0);
        assertEquals("冷库温湿度计", text(a, R.id.txt_channel));
        // GONE, not just disabled, for a regulator.
        assertEquals(View.GONE, visibility(a, R.id.ll_deal));
    }

    @Test
    public void faceAlarmShowsEnterpriseAndIsDealtWith() throws Exception {
        PersonFaceExceptionController a = open(PersonFaceExceptionController.class, TestServer.COMPANY, "12", 0);
        // The expected caption is taken from enterprise 1 in the store, so it follows the seeded
        // data.
        assertEquals(server.store().find("enterprises", "id", "1").get("caption").getAsString(),
                text(a, R.id.txt_company_caption));
        assertEquals("后厨出现未登记人员", text(a, R.id.txt_alarm_description));
        click(a, R.id.ll_deal);
        assertEquals("已处理", text(a, R.id.txt_deal_state));
        assertEquals(1, status("12"));
    }

    @Test
    public void regulatorDialsTheEnterpriseOfAnIngredientsAlarm() throws Exception {
        IngredientsNotEnteredController a = open(IngredientsNotEnteredController.class, TestServer.REGULATOR, "18", 0);
        // For a regulator the enter button reads as a call action.
        assertEquals("拨打电话", text(a, R.id.txt_ingredient_enter));
        assertEquals(server.store().find("alarms", "id", "18").get("lastRecordTime").getAsString(),
                text(a, R.id.txt_last_record_time));
        // The tap opens a confirm dialog; pressing its OK button is what starts the dial intent.
        a.findViewById(R.id.ll_ingredient_enter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is enterprise 2's stored phoneNum, with "tel:" in front.
        assertEquals("tel:" + server.store().find("enterprises", "id", "2").get("phoneNum").getAsString(),
                dial.getData().toString());
    }

    @Test
    public void companyEntersIngredientsAndTheButtonHides() throws Exception {
        IngredientsNotEnteredController a = open(IngredientsNotEnteredController.class, TestServer.COMPANY, "11", 0);
        a.findViewById(R.id.ll_ingredient_enter).performClick();
        // The tap starts the ingredient form directly, with no request, so there is no wait.
        Intent form = shadowOf(a).getNextStartedActivity();
        assertEquals(IngredientAddController.class.getName(), form.getComponent().getClassName());
        assertEquals(1, form.getIntExtra("from", 0));
        // Feeding RESULT_OK back to the screen stands for a saved form; the screen must then hide
        // its button.
        shadowOf(a).receiveResult(form, Activity.RESULT_OK, null);
        assertEquals(View.GONE, visibility(a, R.id.ll_ingredient_enter));
    }

    @Test
    public void selfCheckAlarmOpensTheSelfCheckAndHidesUpdate() throws Exception {
        AlarmCheckController a = open(AlarmCheckController.class, TestServer.COMPANY, "4", 0);
        assertEquals("自查预警", text(a, R.id.txt_type));
        assertEquals(server.store().find("alarms", "id", "4").getAsJsonObject("selfCheckInfo")
                .get("lastCheckTime").getAsString().substring(0, 10), text(a, R.id.txt_last_check_time));
        a.findViewById(R.id.ll_update).performClick();
        Intent check = shadowOf(a).getNextStartedActivity();
        assertEquals(MfrmRestaurantSelfCheckController.class.getName(), check.getComponent().getClassName());
        // This screen passes the alarm under the key "AlarmInfo", with a capital A, unlike the
        // "alarmInfo" extra the detail screens read.
        assertEquals("4", ((AlarmInfo) check.getSerializableExtra("AlarmInfo")).getAlarmId());
        assertEquals(1, check.getIntExtra("from", 0));
        shadowOf(a).receiveResult(check, Activity.RESULT_OK, null);
        assertEquals(View.GONE, visibility(a, R.id.ll_update));
    }

    @Test
    public void businessLicenceAlarmOpensTheStoredLicenceAndItsUpdateProcessesTheAlarm() throws Exception {
        LicenseExpiredController a = open(LicenseExpiredController.class, TestServer.COMPANY, "2", 0);
        assertEquals("营业执照", text(a, R.id.txt_license_type));
        // The name row is hidden for a business licence; the health-certificate test shows it
        // filled.
        assertEquals(View.GONE, visibility(a, R.id.rl_name));
        // Uses click, so it waits for the enterprise query that must finish before the editor is
        // started.
        click(a, R.id.ll_update);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(RestaurantBusinessController.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("from", 0));
        assertEquals("1", ((RestaurantInfo) intent.getSerializableExtra("restaurant")).getStrId());
        // The editor is built from the exact intent the alarm screen started, so it reads the same
        // restaurant extra.
        RestaurantBusinessController editor = Robolectric.buildActivity(RestaurantBusinessController.class, intent).setup().get();
        // The editor starts filled with the stored licence number and the stored effective date.
        assertEquals("JY13204000012345", text(editor, R.id.edt_restaurant_info_enterprise_certificate_qualification_license));
        assertEquals("2016-05-20", text(editor, R.id.text_restaurant_info_enterprise_certificate_qualification_license_effective_date));

        ((TextView) editor.findViewById(R.id.edt_restaurant_info_enterprise_certificate_qualification_license)).setText("320400000012345");
        // Publishing uploads the edited number; the wait below ends when the label shows the
        // upload-success string.
        editor.findViewById(R.id.ll_restaurant_info_business_publish).performClick();
        TestServer.waitFor(() -> editor.getString(R.string.upload_success)
                .equals(text(editor, R.id.txt_enterprise_certificate_qualification_license)));
        // The back button finishes the editor; its result code and result intent are then passed
        // back to the alarm screen, as the framework would.
        editor.findViewById(R.id.ll_title_left).performClick();
        shadowOf(a).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(View.GONE, visibility(a, R.id.ll_update));
        assertEquals(1, status("2")); // listed under 已处理 when the list reloads
        assertEquals(0, status("1")); // the food-business permit's alarm stays open
    }

    @Test
    public void licenceUpdateOpensTheEditorOnlyWhenTheEnterpriseIsRead() throws Exception {
        // a record without a business circle still opens the editor; a refused query shows 查询失败 and opens none
        LicenseExpiredController a = open(LicenseExpiredController.class, TestServer.COMPANY, "2", 0);
        // Removing the business circle field checks that a partial enterprise record still opens
        // the editor.
        server.store().find("enterprises", "id", "1").remove("tradingAreaCaption");
        click(a, R.id.ll_update);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(RestaurantBusinessController.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", ((RestaurantInfo) intent.getSerializableExtra("restaurant")).getStrId());

        // With enterprise 1 gone the query is refused: a 查询失败 toast and no new activity.
        server.store().remove("enterprises", "id", "1");
        click(a, R.id.ll_update);
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void healthCertificateAlarmOpensTheStaffEditor() throws Exception {
        // Alarm 9 is a health-certificate alarm tied to person 6.
        LicenseExpiredController a = open(LicenseExpiredController.class, TestServer.COMPANY, "9", 0);
        assertEquals("健康证", text(a, R.id.txt_license_type));
        assertEquals("周涛", text(a, R.id.txt_name));
        assertEquals("2024-03-31", text(a, R.id.txt_useable_time));
        a.findViewById(R.id.ll_update).performClick();
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonInfoController.class.getName(), editor.getComponent().getClassName());
        // The staff editor is opened in mode 3, and the alarm's person is passed in the "person"
        // extra.
        assertEquals(3, editor.getIntExtra("type", 0));
        assertEquals("6", ((Person) editor.getSerializableExtra("person")).getPersonId());
    }

    @Test
    public void regulatorDealsWithOfflineAlarm() throws Exception {
        // The regulator can deal with offline alarm 3; its stored status must end at 1.
        EnterpriseOfflineController a = open(EnterpriseOfflineController.class, TestServer.REGULATOR, "3", 0);
        assertEquals("企业离线超过24小时", text(a, R.id.txt_content));
        click(a, R.id.ll_deal);
        assertEquals("已处理", text(a, R.id.txt_deal_state));
        assertEquals(1, status("3"));
    }

    @Test
    public void regulatorUnregistersOfflineEnterprise() throws Exception {
        // Alarm 19 belongs to enterprise 2, which unregistering marks as loggedOff.
        EnterpriseOfflineController a = open(EnterpriseOfflineController.class, TestServer.REGULATOR, "19", 0);
        click(a, R.id.ll_unregister);
        // A successful unregister closes the detail screen.
        assertTrue(a.isFinishing());
        assertEquals("企业注销成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().find("enterprises", "id", "2").get("loggedOff").getAsBoolean());
    }

    @Test
    public void inspectionAlarmShowsRecordOpensMediaAndIsDealtWith() throws Exception {
        // Added before open, so the detail reply carries this URL. The test only compares the URL
        // string; it never checks that the address answers.
        server.store().find("violations", "id", "1").addProperty("videoUrl", "http://127.0.0.1:1/v.mp4");
        // Opened with from=1, the value the push receiver gives type 6.
        InspectionDetailController a = open(InspectionDetailController.class, TestServer.COMPANY, "6", 1);
        assertEquals("后厨地面有积水", text(a, R.id.txt_question_state));
        // The expected text ends with a space, so it must match exactly as the screen builds it.
        assertEquals("环境卫生不达标 ", text(a, R.id.txt_illegal_type));
        a.findViewById(R.id.img_pic).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(server.store().find("violations", "id", "1").get("imageUrl").getAsString()
                .replace("{host}", "127.0.0.1:" + server.port()), preview.getStringArrayListExtra("list").get(0));
        a.findViewById(R.id.img_record).performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/v.mp4", video.getStringExtra("videoPath"));
        // Dealing with an inspection alarm sets the violation's processingType to 1, as well as
        // the alarm's status.
        click(a, R.id.ll_deal);
        assertEquals("已处理", text(a, R.id.txt_deal_state));
        assertEquals(1, server.store().find("violations", "id", "1").get("processingType").getAsInt());
        assertEquals(1, status("6"));
    }

    @Test
    public void ratAlarmShowsCameraDealsAndPlaysTheClip() throws Exception {
        MfrmAlarmRatViewController a = open(MfrmAlarmRatViewController.class, TestServer.COMPANY, "7", 0);
        assertEquals("后厨1号摄像机", text(a, R.id.alarm_channel_name));
        assertEquals("鼠患报警", text(a, R.id.alarm_type));
        // Starting playback hides the play overlay and shows the 正在回放 status.
        click(a, R.id.video_play_rl);
        assertEquals(View.GONE, visibility(a, R.id.video_play_rl));
        assertEquals("正在回放", text(a, R.id.text_alarm_playback_status));
        // the SDK stand-in's clock is the looper's: the countdown starts at the first position read
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Advancing the clock two seconds lets the player report its first position, which starts
        // the countdown.
        main.idleFor(Duration.ofSeconds(2));
        // The countdown starts at 00:60, so the clip runs 60 seconds.
        TestServer.waitFor(() -> "00:60".equals(text(a, R.id.txt_time)));
        // Sixty-one seconds runs past the clip's end; the overlay must come back and the counter
        // must read 00:00.
        main.idleFor(Duration.ofSeconds(61));
        TestServer.waitFor(() -> visibility(a, R.id.video_play_rl) == View.VISIBLE);
        assertEquals("00:00", text(a, R.id.txt_time));
        // Dealing still works after playback has finished, and it sets the stored status of alarm
        // 7 to 1.
        click(a, R.id.ll_deal);
        assertEquals("已处理", text(a, R.id.txt_deal_state));
        assertEquals(1, status("7"));
    }
}
