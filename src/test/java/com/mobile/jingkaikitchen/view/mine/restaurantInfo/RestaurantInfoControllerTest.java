/*
 * Tests the company information screen and its sub-screens: storefront, licences, map position,
 * opening hours, scale, type, business circle and business range. openSub opens the information
 * screen, taps a row, stores the request and starts the sub-screen with its intent. answerInfo
 * relays the finished sub-screen's result and returns the RestaurantInfo it sent. Checks read the
 * stored enterprise record "1", and non-address saves also check that its coordinates survive.
 * Server refusals are produced by renaming the record's id to "gone" and restoring it afterwards.
 */
package com.mobile.jingkaikitchen.view.mine.restaurantInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.view.mine.MineTestBase;
import com.mobile.jingkaikitchen.vo.RestaurantInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static com.mobile.jingkaikitchen.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RestaurantInfoControllerTest extends MineTestBase {

    /**
     * Set by openInfo; answerInfo relays results into this screen.
     */
    private RestaurantInfoController info;
    /**
     * The request taken by openSub; answerInfo needs it, and tests reuse its intent to open the
     * same sub-screen again.
     */
    private ShadowActivity.IntentForResult request;

    private JsonObject enterprise() {
        // Looks the record up on each call, so it reflects later writes, and it returns whatever
        // find gives while the id is renamed to "gone".
        return server.store().find("enterprises", "id", "1");
    }

    /** A save that is not the address keeps the company's point (loaded as map coordinates, sent back as GPS). */
    private void assertPointKept() {
        // Coordinates are compared to within 1e-6 degrees.
        assertEquals(31.811256, enterprise().get("latitude").getAsDouble(), 1e-6);
        assertEquals(119.974123, enterprise().get("longitude").getAsDouble(), 1e-6);
    }

    private RestaurantInfoController openInfo() throws Exception {
        info = start(RestaurantInfoController.class);
        // A non-empty name means the company record has loaded and the rows hold its values.
        waitFor(() -> !text(info, R.id.text_restaurant_info_enterprise_name).isEmpty());
        return info;
    }

    /** Company information, then the row that opens the sub-screen, started with the extras it sends. */
    private <T extends Activity> T openSub(int row, Class<T> screen) throws Exception {
        openInfo().findViewById(row).performClick();
        request = started(info, screen);
        return start(screen, request.intent);
    }

    /** The sub-screen's answer reaches the information screen; returns what it sent. */
    private RestaurantInfo answerInfo(Activity sub) {
        answer(info, request, sub);
        // The returned info is read from the sub-screen's result intent, so a sub-screen that set
        // no result data makes this fail.
        return (RestaurantInfo) shadowOf(sub).getResultIntent().getSerializableExtra("restaurantInfo");
    }

    /**
     * Sends no looper idle first, so the target must already be laid out; the move also shifts x
     * from 40 to 60.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, toY, 0));
    }

    private static void inputDialog(String value) {
        // Uses the most recent dialog, so it must follow the tap that opened the input dialog or a
        // refusal that left it open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_input)).setText(value);
        dialog.findViewById(R.id.ll_sure).performClick();
    }

    @Test
    public void companyInformationShowsTheRecordAndSavesACheckedName() throws Exception {
        openInfo();
        assertEquals("味美餐厅（人民路店）", text(info, R.id.text_restaurant_info_enterprise_name));
        assertEquals("91320400MA1W8K3X2R", text(info, R.id.text_restaurant_info_enterprise_credit_code));
        assertEquals("09:00-21:30", text(info, R.id.text_restaurant_info_enterprise_business_hours));
        assertEquals("中型餐馆", text(info, R.id.text_restaurant_info_enterprise_type));
        assertEquals("人民路商圈", text(info, R.id.text_restaurant_info_enterprise_business));

        info.findViewById(R.id.rl_restaurant_info_enterprise_credit_code).performClick();
        // A 5-character credit code is refused on the screen with a toast before anything is sent.
        inputDialog("12345");
        assertEquals(info.getString(R.string.people_credit_code), ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.rl_restaurant_info_enterprise_name).performClick();
        inputDialog("味美#餐厅");
        assertEquals(info.getString(R.string.company_name_is_error), ShadowToast.getTextOfLatestToast());
        // A refused entry leaves the same dialog open, so the valid name goes into it without
        // another tap on the row.
        inputDialog("味美餐厅（新店）");
        waitFor(() -> info.getString(R.string.person_manager_modify_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("味美餐厅（新店）", enterprise().get("caption").getAsString());
        assertPointKept();
        assertEquals("味美餐厅（新店）", text(info, R.id.text_restaurant_info_enterprise_name));
    }

    @Test
    public void storefrontChecksThePhoneThenUploadsPhotoPhoneAndDescription() throws Exception {
        RestaurantOutlookController outlook = openSub(R.id.rl_restaurant_info_enterprise_head, RestaurantOutlookController.class);
        assertEquals("0519-88880001", text(outlook, R.id.edit_phoneNum));
        // A phone number with letters is refused before any upload.
        type(outlook, R.id.edit_phoneNum, "12ab");
        outlook.findViewById(R.id.ll_restaurant_info_outlook_publish).performClick();
        assertEquals(outlook.getString(R.string.phone_number_wrong_message), ShadowToast.getTextOfLatestToast());

        // The retake tap starts PhotoSelectionController for a result, which takePhoto then takes
        // and answers with slot 3.
        outlook.findViewById(R.id.img_restaurant_info_outlook_take_picture_retake).performClick();
        takePhoto(outlook, "picture_restaurant.jpg", 3);
        type(outlook, R.id.edit_phoneNum, "13800138000");
        type(outlook, R.id.edit_content, "新装修的门店");
        outlook.findViewById(R.id.ll_restaurant_info_outlook_publish).performClick();
        waitFor(outlook::isFinishing);
        JsonObject e = enterprise();
        assertEquals("13800138000", e.get("phoneNum").getAsString());
        assertEquals("新装修的门店", e.get("description").getAsString());
        assertTrue(e.get("enterpriseImgUrl").getAsString().contains("/files/"));
        // The storefront's answer carries the same image URL that was stored.
        assertEquals(e.get("enterpriseImgUrl").getAsString(), answerInfo(outlook).getOutLookPhotoUrl());
    }

    /** Enters refusedValue through refusedRow while the server refuses the update, then savedValue through savedRow. */
    private void refuseThenSave(int refusedRow, String refusedValue, int savedRow, String savedValue) throws Exception {
        String ok = info.getString(R.string.person_manager_modify_success);
        String refused = info.getString(R.string.person_manager_modify_error);
        // With no record under id "1" the update cannot find the company, so the server refuses
        // it.
        enterprise().addProperty("id", "gone");
        info.findViewById(refusedRow).performClick();
        inputDialog(refusedValue);
        // Waiting for the refusal before restoring the id keeps the restore from reaching the
        // store ahead of the refused request.
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        server.store().find("enterprises", "id", "gone").addProperty("id", "1");
        info.findViewById(savedRow).performClick();
        inputDialog(savedValue);
        waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusedNameOrCreditCodeIsNotSentWithTheNextSave() throws Exception {
        openInfo();
        refuseThenSave(R.id.rl_restaurant_info_enterprise_name, "味美餐厅（新店）",
                R.id.rl_restaurant_info_enterprise_credit_code, "91320400MA1W8K3X5Y");
        // The credit code saved, but the caption and the shown name keep the old value, so the
        // refused name was not resent.
        assertEquals("91320400MA1W8K3X5Y", enterprise().get("creditCode").getAsString());
        assertEquals("味美餐厅（人民路店）", enterprise().get("caption").getAsString());
        assertEquals("味美餐厅（人民路店）", text(info, R.id.text_restaurant_info_enterprise_name));

        refuseThenSave(R.id.rl_restaurant_info_enterprise_credit_code, "91320400MA1W8K3X7T",
                R.id.rl_restaurant_info_enterprise_name, "味美餐厅（新店）");
        // In reverse order, the refused credit code is not resent with the name, and the screen
        // keeps showing the last saved code.
        assertEquals("味美餐厅（新店）", enterprise().get("caption").getAsString());
        assertEquals("91320400MA1W8K3X5Y", enterprise().get("creditCode").getAsString());
        assertEquals("91320400MA1W8K3X5Y", text(info, R.id.text_restaurant_info_enterprise_credit_code));
    }

    @Test
    public void storefrontOpenedBeforeTheRecordLoadedStillPublishes() throws Exception {
        // The record cannot be loaded, so the storefront screen opens without it.
        enterprise().addProperty("id", "gone");
        // With the record renamed, loading fails with the query-failed toast, and the storefront
        // row is then tapped before any record loaded.
        info = start(RestaurantInfoController.class);
        String failed = info.getString(R.string.compnaylist_request_queryfail);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        info.findViewById(R.id.rl_restaurant_info_enterprise_head).performClick();
        // The id is restored before the storefront screen starts so that its publish reaches a
        // findable record.
        server.store().find("enterprises", "id", "gone").addProperty("id", "1");
        RestaurantOutlookController outlook = start(RestaurantOutlookController.class,
                started(info, RestaurantOutlookController.class).intent);
        outlook.findViewById(R.id.img_restaurant_info_outlook_take_picture_retake).performClick();
        takePhoto(outlook, "picture_restaurant.jpg", 3);
        type(outlook, R.id.edit_phoneNum, "13800138000");
        type(outlook, R.id.edit_content, "新装修的门店");
        outlook.findViewById(R.id.ll_restaurant_info_outlook_publish).performClick();
        waitFor(outlook::isFinishing);
        assertEquals("13800138000", enterprise().get("phoneNum").getAsString());
    }

    @Test
    public void licencesAreCheckedThenUploadedEachUnderItsType() throws Exception {
        RestaurantBusinessController licences = openSub(
                R.id.rl_restaurant_info_enterprise_certificate_qualification, RestaurantBusinessController.class);
        // Publishing an empty form sets one status line per licence kind: the licence number is
        // wrong, the service permit lacks a picture, and the management permit has nothing new.
        licences.findViewById(R.id.ll_restaurant_info_business_publish).performClick();
        assertEquals(licences.getString(R.string.license_code_error), text(licences, R.id.txt_enterprise_certificate_qualification_license));
        assertEquals(licences.getString(R.string.please_add_picture), text(licences, R.id.txt_enterprise_certificate_qualification_service_permit));
        assertEquals(licences.getString(R.string.no_new_data), text(licences, R.id.txt_enterprise_certificate_qualification_management_permit));

        type(licences, R.id.edt_restaurant_info_enterprise_certificate_qualification_license, "91320400MA1W8K3X2R");
        licences.findViewById(R.id.img_restaurant_info_enterprise_certificate_qualification_service_permit_take).performClick();
        // peek checks the photo request's tag 5 without removing it, leaving it for takePhoto.
        assertEquals(5, shadowOf(licences).peekNextStartedActivityForResult().intent.getIntExtra("tag", -1));
        takePhoto(licences, "picture_restaurant_service.jpg", 5);
        type(licences, R.id.edit_restaurant_info_enterprise_certificate_qualification_service_permit, "FW3204001");
        licences.findViewById(R.id.ll_restaurant_info_enterprise_certificate_qualification_service_permit_effective_date).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.date_picker_time_selector)).updateDate(2020, 2, 15);
        date.findViewById(R.id.txt_time_selector_sure).performClick();
        licences.findViewById(R.id.ll_restaurant_info_business_publish).performClick();
        String ok = licences.getString(R.string.upload_success);
        waitFor(() -> ok.equals(text(licences, R.id.txt_enterprise_certificate_qualification_license))
                && ok.equals(text(licences, R.id.txt_enterprise_certificate_qualification_service_permit)));

        JsonObject e = enterprise();
        assertEquals("91320400MA1W8K3X2R", e.get("code").getAsString());
        JsonObject service = null;
        for (JsonElement p : e.getAsJsonArray("permitList")) {
            // The entry with licenceType 2 is the one this test checks as the service permit; if
            // none matched, service stays null and the next line fails.
            if (p.getAsJsonObject().get("licenceType").getAsInt() == 2) {
                service = p.getAsJsonObject();
            }
        }
        assertEquals("FW3204001", service.get("licenceNum").getAsString());
        assertEquals("2020-03-15 00:00:00", service.get("registerDate").getAsString());
        assertTrue(service.get("imgUrl").getAsString().contains("/files/"));

        // Publishing again without a change uploads nothing.
        licences.findViewById(R.id.ll_restaurant_info_business_publish).performClick();
        String same = licences.getString(R.string.no_new_data);
        assertEquals(same, text(licences, R.id.txt_enterprise_certificate_qualification_license));
        assertEquals(same, text(licences, R.id.txt_enterprise_certificate_qualification_service_permit));
        assertEquals(same, text(licences, R.id.txt_enterprise_certificate_qualification_management_permit));

        licences.findViewById(R.id.ll_title_left).performClick();
        // Leaving by the back button gives RESULT_CANCELED here, yet the result intent still
        // carries the updated info read on the next line.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(licences).getResultCode());
        assertEquals("FW3204001", answerInfo(licences).getServiceAllowNum());
    }

    @Test
    public void licenceEditorOpenedByTheLicenceAlarmAnswersOkOnlyAfterAnUpdate() throws Exception {
        openInfo().findViewById(R.id.rl_restaurant_info_enterprise_certificate_qualification).performClick();
        // The request intent gains "from" = 1 and is reused for two separate starts.
        Intent fromAlarm = started(info, RestaurantBusinessController.class).intent.putExtra("from", 1);
        RestaurantBusinessController untouched = start(RestaurantBusinessController.class, fromAlarm);
        untouched.findViewById(R.id.ll_title_left).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(untouched).getResultCode());

        RestaurantBusinessController licences = start(RestaurantBusinessController.class, fromAlarm);
        type(licences, R.id.edt_restaurant_info_enterprise_certificate_qualification_license, "320400000012345");
        licences.findViewById(R.id.ll_restaurant_info_business_publish).performClick();
        waitFor(() -> licences.getString(R.string.upload_success)
                .equals(text(licences, R.id.txt_enterprise_certificate_qualification_license)));
        licences.findViewById(R.id.ll_title_left).performClick();
        // Opened with "from" = 1, the editor answers RESULT_OK only after a successful upload; the
        // untouched one above answered RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, shadowOf(licences).getResultCode());
        assertEquals("320400000012345", enterprise().get("code").getAsString());
    }

    @Test
    public void panningTheMapFillsTheAddressThatIsSavedWithThePoint() throws Exception {
        RestaurantLocationController map = openSub(R.id.rl_restaurant_info_enterprise_position, RestaurantLocationController.class);
        // The location text takes the expected prefix once the starting point's address has been
        // filled.
        waitFor(() -> text(map, R.id.edt_restaurant_info_location).startsWith("北纬"));
        String before = text(map, R.id.edt_restaurant_info_location);
        // The map container's first child takes the drag; 60 pixels down pans the map and should
        // change the address.
        drag(((ViewGroup) map.findViewById(R.id.restaurant_location)).getChildAt(0), 100, 160);
        waitFor(() -> !before.equals(text(map, R.id.edt_restaurant_info_location)));
        String address = text(map, R.id.edt_restaurant_info_location);
        assertTrue(address, address.startsWith("北纬"));

        map.findViewById(R.id.ll_restaurant_info_location_save).performClick();
        waitFor(map::isFinishing);
        JsonObject e = enterprise();
        assertEquals(address, e.get("address").getAsString());
        // The saved latitude must differ from the original yet stay within 0.1 degree of it, as a
        // short pan would leave it.
        assertTrue(Math.abs(e.get("latitude").getAsDouble() - 31.811256) > 1e-6);
        assertTrue(Math.abs(e.get("latitude").getAsDouble() - 31.811256) < 0.1);
        assertEquals(address, answerInfo(map).getLocationStr());
    }

    @Test
    public void savedPointGoesOutWithADecimalPointWhateverTheLocale() throws Exception {
        // The default locale is saved and restored in finally so later tests keep it. In the
        // German locale "%f" formatting writes a comma, for example 31,811256, and the stored
        // point must still equal the original.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            RestaurantLocationController map = openSub(R.id.rl_restaurant_info_enterprise_position,
                    RestaurantLocationController.class);
            waitFor(() -> text(map, R.id.edt_restaurant_info_location).startsWith("北纬"));
            map.findViewById(R.id.ll_restaurant_info_location_save).performClick();
            // Waits for any toast, then checks it is the success message.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(map.getString(R.string.person_manager_modify_success), ShadowToast.getTextOfLatestToast());
            assertTrue(map.isFinishing());
            assertPointKept();
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void openingHoursFromTheWheelsAreSavedAndShown() throws Exception {
        RestaurantOpenTimeController hours = openSub(R.id.rl_restaurant_info_enterprise_business_hours, RestaurantOpenTimeController.class);
        assertEquals("09:00", text(hours, R.id.txt_open_time_starttime_info));
        shadowOf(Looper.getMainLooper()).idle(); // laid out
        View startHour = hours.findViewById(R.id.hour_pv);
        // The wheel is treated as five rows tall, so one item is a fifth of its height.
        float item = startHour.getHeight() / 5f;
        // Dragging up by two items moves the start hour from 09 to 11.
        drag(startHour, 3 * item, item); // two hours later
        assertEquals("11:00", text(hours, R.id.txt_open_time_starttime_info));
        // The end wheels stop at the last hour and minute of the day.
        drag(hours.findViewById(R.id.hour_pv_down), 4 * item, 0);
        // Dragging 40 items past the end leaves the minute wheel at its last value, 59.
        drag(hours.findViewById(R.id.minute_pv_down), 4 * item, -40 * item);
        assertEquals("23:59", text(hours, R.id.txt_open_time_endtime_info));
        hours.findViewById(R.id.ll_open_time_upload).performClick();
        waitFor(hours::isFinishing);
        // Times are stored with the date part 1970-01-01.
        assertEquals("1970-01-01 11:00:00", enterprise().get("startTime").getAsString());
        assertEquals("1970-01-01 23:59:00", enterprise().get("endTime").getAsString());
        assertPointKept();
        answerInfo(hours);
        assertEquals("11:00-23:59", text(info, R.id.text_restaurant_info_enterprise_business_hours));
    }

    @Test
    public void chosenScaleIsSavedWithItsCaption() throws Exception {
        RestaurantScaleController scale = openSub(R.id.rl_restaurant_info_enterprise_size, RestaurantScaleController.class);
        scale.findViewById(R.id.ll_scale_small).performClick();
        scale.findViewById(R.id.ll_scale_update).performClick();
        waitFor(scale::isFinishing);
        // The small scale is stored as 4.
        assertEquals(4, enterprise().get("scale").getAsInt());
        assertPointKept();
        answerInfo(scale);
        assertEquals(scale.getString(R.string.mine_company_scale_small), text(info, R.id.text_restaurant_info_enterprise_scale));
    }

    @Test
    public void companyTypeFromTheServerListIsSaved() throws Exception {
        RestaurantTypeController type = openSub(R.id.rl_restaurant_info_enterprise_type, RestaurantTypeController.class);
        AdapterView<?> list = type.findViewById(R.id.listview);
        // The server list has 6 types, and the first arrives already ticked.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        assertTrue(((com.mobile.jingkaikitchen.vo.CompanyTypeInfo) list.getAdapter().getItem(0)).isSelect());
        // Submitted untouched, the ticked type stays.
        type.findViewById(R.id.btn_scale_update).performClick();
        waitFor(type::isFinishing);
        assertEquals(1, enterprise().get("type").getAsInt());
        assertPointKept();

        // Reopening with the stored request intent checks that a different choice also saves.
        saveThirdType(start(RestaurantTypeController.class, request.intent), 6);
        assertEquals("单位食堂", text(info, R.id.text_restaurant_info_enterprise_type));
    }

    @Test
    public void companyTypeListWithAnItemWithoutIdStillSaves() throws Exception {
        JsonObject noId = new JsonObject();
        noId.addProperty("caption", "其他");
        // Adds a seventh type with no id to the stored list; the third type must still save.
        server.store().find("selectConditions", "id", "enterpriseTypeId").getAsJsonArray("list").add(noId);
        saveThirdType(openSub(R.id.rl_restaurant_info_enterprise_type, RestaurantTypeController.class), 7);
    }

    /** Waits for {@code count} types, ticks the third (单位食堂, type 3) and saves it; checks the store and the answer. */
    private void saveThirdType(RestaurantTypeController type, int count) throws Exception {
        AdapterView<?> list = type.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        // Clicks position 2 with id 2 and no row view, which is the third type.
        list.performItemClick(null, 2, 2);
        type.findViewById(R.id.btn_scale_update).performClick();
        waitFor(type::isFinishing);
        assertEquals(3, enterprise().get("type").getAsInt());
        assertEquals("单位食堂", answerInfo(type).getTypeCaption());
    }

    @Test
    public void businessCircleFromTheServerListIsSaved() throws Exception {
        RestaurantBusinessCircleController circle = openSub(R.id.rl_restaurant_info_enterprise_business,
                RestaurantBusinessCircleController.class);
        AdapterView<?> list = circle.findViewById(R.id.listview_business_circle);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Submitted untouched, the ticked circle stays.
        circle.findViewById(R.id.ll_scale_update).performClick();
        waitFor(circle::isFinishing);
        // Untouched, the circle stored is "1"; choosing the second row then stores "2".
        assertEquals("1", enterprise().get("tradingArea").getAsString());
        assertPointKept();

        RestaurantBusinessCircleController again = start(RestaurantBusinessCircleController.class, request.intent);
        AdapterView<?> list2 = again.findViewById(R.id.listview_business_circle);
        waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 3);
        list2.performItemClick(null, 1, 1);
        again.findViewById(R.id.ll_scale_update).performClick();
        waitFor(again::isFinishing);
        assertEquals("2", enterprise().get("tradingArea").getAsString());
        answerInfo(again);
        assertEquals("南大街商圈", text(info, R.id.text_restaurant_info_enterprise_business));
    }

    @Test
    public void businessRangeShowsTheSavedChoiceAndSavesOneOrSeveral() throws Exception {
        RestaurantManagermentController range = openSub(R.id.rl_restaurant_info_enterprise_management_content,
                RestaurantManagermentController.class);
        AdapterView<?> grid = range.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter().getCount() == 8);
        StringBuilder chosen = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            // Builds one digit per grid item, 1 when ticked, so "11001000" means items 0, 1 and 4
            // are ticked.
            chosen.append(((RestaurantMangermentInfo) grid.getAdapter().getItem(i)).isSelect() ? 1 : 0);
        }
        assertEquals("11001000", chosen.toString());
        // Tapping 0 and 7 toggles them, leaving 1, 4 and 7 ticked, which are stored as [2,5,8],
        // one more than each position.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 7, 7);
        range.findViewById(R.id.ll_scale_update).performClick();
        waitFor(range::isFinishing);
        assertEquals("[2,5,8]", enterprise().get("restaurantRange").toString());

        RestaurantManagermentController one = start(RestaurantManagermentController.class, request.intent);
        AdapterView<?> grid2 = one.findViewById(R.id.grid_view);
        waitFor(() -> grid2.getAdapter().getCount() == 8);
        // The reopened grid starts from the saved 1, 4 and 7; unticking 1 and 4 leaves only 7,
        // stored as [8].
        grid2.performItemClick(null, 1, 1);
        grid2.performItemClick(null, 4, 4);
        one.findViewById(R.id.ll_scale_update).performClick();
        waitFor(one::isFinishing);
        assertEquals(one.getString(R.string.person_manager_modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals("[8]", enterprise().get("restaurantRange").toString());
    }
}
