/*
 * Tests the staff editor, PersonInfoController, against a local test server logged in as the
 * company account. The editor is reached the way the app reaches it: the staff list,
 * PersonManagerViewController, starts it for a result, and backToList hands the editor's result
 * code and intent back to that list. The tests cover adding each kind of person, editing and
 * deleting, the server's per-kind limit, renewing from a licence alarm, refusing a past end date
 * and checking photo size and format. Each test checks the server's store and, where it matters,
 * the list row once the result comes back.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.personManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.view.alarm.alarmlicense.LicenseExpiredController;
import com.mobile.jingkaikitchen.vo.AlarmInfo;
import com.mobile.jingkaikitchen.vo.Person;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoControllerTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Logs in as the company account, and added records are expected to carry enterpriseId
        // "1".
        TestServer.login(server, TestServer.COMPANY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Both fields are set by fromList and read by backToList, so backToList must follow a fromList
     * in the same test; a second fromList replaces both.
     */
    private PersonManagerViewController list;
    private ShadowActivity.IntentForResult request;

    /** Opens the staff list as the home screen does, then the editor from an add button (row < 0) or a row. */
    private PersonInfoController fromList(int viewId, int row) throws Exception {
        // The list is built with no extras, as the home screen starts it.
        list = Robolectric.buildActivity(PersonManagerViewController.class).setup().get();
        // All three lists must have rows before any click, because the rows arrive from the server
        // after setup returns.
        TestServer.waitFor(() -> rows(R.id.list_person_manager_emdical_certificate).getCount() > 0
                && rows(R.id.list_person_manager_food_safety).getCount() > 0
                && rows(R.id.list_person_manager_restaurant_head).getCount() > 0);
        // A negative row means viewId is an add button; otherwise viewId is a list, and row is
        // used as both the clicked position and the id.
        if (row < 0) {
            list.findViewById(viewId).performClick();
        } else {
            rows(viewId).performItemClick(null, row, row);
        }
        // The editor is built from the intent the list asked to start for a result, and request is
        // kept so the result can be sent back against that same intent.
        request = shadowOf(list).getNextStartedActivityForResult();
        return Robolectric.buildActivity(PersonInfoController.class, request.intent).setup().get();
    }

    private ListView rows(int listId) {
        return (ListView) list.findViewById(listId);
    }

    /** Hands the finished editor's answer back to the list and gives the list's person at the position. */
    private Person backToList(Activity editor, int listId, int position) {
        // The editor's result is delivered against the original request intent, so the list's
        // result handler sees its own request. The row at position is then read, for example
        // position 3 for a fourth holder added to a list of three.
        shadowOf(list).receiveResult(request.intent, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
        return (Person) rows(listId).getItemAtPosition(position);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Makes a file of exactly size bytes in AppMacro.TEMP_PATH by setting its length, so that only
     * its name and size are under the test's control.
     */
    private static File file(String name, long size) throws Exception {
        File f = new File(AppMacro.TEMP_PATH, name);
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
        return f;
    }

    private void publishAndWait(Activity a) throws Exception {
        a.findViewById(R.id.btn_person_info_publish).performClick();
        // Publishing finishes the editor only once the server has answered, so the test waits for
        // isFinishing before reading results.
        TestServer.waitFor(a::isFinishing);
    }

    private static Person resultPerson(Activity a) {
        return (Person) shadowOf(a).getResultIntent().getSerializableExtra("person");
    }

    /**
     * Returns null when no toast has been shown yet.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void addHealthCertificateHolderWithChosenPhoto() throws Exception {
        PersonInfoController a = fromList(R.id.img_person_manager_emdical_certificate_add, -1);
        type(a, R.id.et_person_info_name, "赵敏");
        type(a, R.id.et_person_info_age, "30");
        ((RadioButton) a.findViewById(R.id.rb_person_info_female)).setChecked(true);
        type(a, R.id.et_person_info_card_num, "320402199401011111");
        type(a, R.id.et_person_info_serial_number, "JKZ2025000200");
        type(a, R.id.et_person_info_tel, "13900000200");
        type(a, R.id.txt_person_info_effective_date, "2099-05-01");
        a.findViewById(R.id.img_person_info_picture).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoSelectionController.class.getName(), chooser.getComponent().getClassName());
        // Tag 1 is the person-photo tag, which PhotoSelectionControllerTest shows saving to
        // picture_person.jpg.
        assertEquals(1, chooser.getIntExtra("tag", -1));
        // The file is placed where the chooser would have saved it before the chooser's answer is
        // delivered. At 4096 bytes it stays under the size limit that photoSizeAndFormatAreChecked
        // trips.
        file("picture_person.jpg", 4096);
        shadowOf(a).receiveResult(chooser, Activity.RESULT_FIRST_USER, new Intent());

        publishAndWait(a);

        // A result code of 0 marks an add; edits answer 2 and deletes answer 1 in the tests below.
        assertEquals(0, shadowOf(a).getResultCode());
        Person added = resultPerson(a);
        JsonObject r = server.store().find("persons", "id", added.getPersonId());
        assertEquals("赵敏", Store.str(r, "name"));
        // The female radio button is stored as sex "1".
        assertEquals("1", Store.str(r, "sex"));
        assertEquals("30", Store.str(r, "age"));
        assertEquals("2099-05-01", Store.str(r, "effectiveTimeEnd"));
        assertEquals("1", Store.str(r, "enterpriseId"));
        assertTrue(added.getImgUrl().startsWith("http://"));
        // The list held three holders, so the new one is the row at position 3.
        assertEquals("赵敏", backToList(a, R.id.list_person_manager_emdical_certificate, 3).getStrName());
    }

    @Test
    public void editAndDeleteHealthCertificateHolder() throws Exception {
        // Row 0 of the holder list is the person with id "4" in the store.
        PersonInfoController a = fromList(R.id.list_person_manager_emdical_certificate, 0);
        assertEquals("王小红", ((TextView) a.findViewById(R.id.et_person_info_name)).getText().toString());
        type(a, R.id.et_person_info_tel, "13700000004");
        publishAndWait(a);
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("13700000004", Store.str(server.store().find("persons", "id", "4"), "phoneNum"));
        assertEquals("13700000004", backToList(a, R.id.list_person_manager_emdical_certificate, 0).getStrTelNum());

        // A fresh list and request are made for the delete, and row 1 is the person with id "5".
        PersonInfoController b = fromList(R.id.list_person_manager_emdical_certificate, 1);
        b.findViewById(R.id.txt_person_info_delete).performClick();
        // Deleting asks for confirmation first, and the dialog's ok button carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        TestServer.waitFor(b::isFinishing);
        assertEquals(1, shadowOf(b).getResultCode());
        assertNull(server.store().find("persons", "id", "5"));
        // After the delete, the former row 2 moves up to row 1 and the count drops from 3 to 2.
        assertEquals("周涛", backToList(b, R.id.list_person_manager_emdical_certificate, 1).getStrName());
        assertEquals(2, rows(R.id.list_person_manager_emdical_certificate).getCount());
    }

    @Test
    public void addCateringRepresentative() throws Exception {
        PersonInfoController a = fromList(R.id.img_person_manager_restaurant_head_add, -1);
        type(a, R.id.et_person_info_name, "周经理");
        type(a, R.id.et_person_info_tel, "13600000002");

        publishAndWait(a);

        assertEquals(0, shadowOf(a).getResultCode());
        JsonObject r = server.store().find("persons", "id", resultPerson(a).getPersonId());
        assertEquals("周经理", Store.str(r, "name"));
        // A person added from the restaurant-head add button is stored with postType "2".
        assertEquals("2", Store.str(r, "postType"));
        assertEquals("周经理", backToList(a, R.id.list_person_manager_restaurant_head, 1).getStrName());
    }

    @Test
    public void tooManyOfficersShowsTheServersLimit() throws Exception {
        // The person count is taken first so the test can show that the refused add stored
        // nothing.
        int before = server.store().list("persons").size();
        PersonInfoController a = fromList(R.id.img_person_manager_food_safety_add, -1);
        type(a, R.id.et_person_info_name, "第三位");
        type(a, R.id.et_person_info_tel, "13600000003");
        a.findViewById(R.id.btn_person_info_publish).performClick();
        // The food-safety list already holds two officers, and the expected answer is the limit
        // tip toast, not a finished editor.
        TestServer.waitFor(() -> str(R.string.add_people_max_num_tip).equals(toast()));

        assertFalse(a.isFinishing());
        assertEquals(before, server.store().list("persons").size());
    }

    @Test
    public void editAndDeleteFoodSafetyOfficer() throws Exception {
        PersonInfoController a = fromList(R.id.list_person_manager_food_safety, 0);
        type(a, R.id.et_person_info_name, "张明明");
        publishAndWait(a);
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("张明明", Store.str(server.store().find("persons", "id", "1"), "name"));

        PersonInfoController b = fromList(R.id.list_person_manager_food_safety, 1);
        b.findViewById(R.id.txt_person_info_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        TestServer.waitFor(b::isFinishing);
        assertEquals(1, shadowOf(b).getResultCode());
        assertNull(server.store().find("persons", "id", "2"));
    }

    @Test
    public void renewingFromLicenceAlarmAnswersOkAndRefreshesAlarms() throws Exception {
        // Collects local broadcasts on the alarm action so the test can check that the renewal
        // asks the alarm list to refresh.
        final List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.mobile.jingkaikitchen.view.alarm"));
        // the health-certificate alarm as the alarm list opens it
        AlarmInfo info = new AlarmInfo();
        // Alarm id "9" matches the store's alarm record id 9, which is checked below.
        info.setAlarmId("9");
        info.setAlarmtType(9);
        LicenseExpiredController alarm = Robolectric.buildActivity(LicenseExpiredController.class,
                new Intent().putExtra("alarmInfo", info)).setup().get();
        // The alarm screen loads its person from the server, and txt_name is filled once that load
        // is done.
        TestServer.waitFor(() -> ((TextView) alarm.findViewById(R.id.txt_name)).length() > 0);
        alarm.findViewById(R.id.ll_update).performClick();
        // This intent builds the editor and is later used again to return the editor's result to
        // the alarm screen.
        ShadowActivity.IntentForResult update = shadowOf(alarm).getNextStartedActivityForResult();
        PersonInfoController a = Robolectric.buildActivity(PersonInfoController.class, update.intent).setup().get();
        type(a, R.id.txt_person_info_effective_date, "2099-03-31");

        publishAndWait(a);

        // Opened from an alarm, the editor answers RESULT_OK instead of the list's 0, 1 or 2
        // codes.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The alarm refers to the person with id "6", whose end date is the one renewed.
        assertEquals("2099-03-31", Store.str(server.store().find("persons", "id", "6"), "effectiveTimeEnd"));
        // the renewed certificate's alarm is listed under 已处理 when the list reloads
        assertEquals("1", Store.str(server.store().find("alarms", "id", "9"), "operateStatus"));
        TestServer.waitFor(() -> !broadcasts.isEmpty());
        assertTrue(broadcasts.get(0).getBooleanExtra("isNeedRefresh", false));
        // Once the alarm screen gets RESULT_OK back, it hides its update row.
        shadowOf(alarm).receiveResult(update.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals(View.GONE, alarm.findViewById(R.id.ll_update).getVisibility());
    }

    @Test
    public void certificateEndDateBeforeTodayIsRefused() throws Exception {
        PersonInfoController a = fromList(R.id.list_person_manager_emdical_certificate, 0);
        // The past date is refused before anything is sent, so the toast is checked at once and
        // the stored end date stays as it was.
        type(a, R.id.txt_person_info_effective_date, "2020-01-01");
        a.findViewById(R.id.btn_person_info_publish).performClick();

        assertEquals(str(R.string.please_input_true_time), toast());
        assertFalse(a.isFinishing());
        assertEquals("2026-12-31", Store.str(server.store().find("persons", "id", "4"), "effectiveTimeEnd"));
    }

    @Test
    public void photoSizeAndFormatAreChecked() throws Exception {
        PersonInfoController a = fromList(R.id.list_person_manager_emdical_certificate, 0);
        // a photo over 5 MB where the chooser leaves it
        a.findViewById(R.id.img_person_info_picture).performClick();
        // A 6 MB file is over the size limit; the editor refuses it when publish is clicked, not
        // when the photo comes back.
        file("picture_person.jpg", 6L * 1024 * 1024);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_FIRST_USER, new Intent());
        a.findViewById(R.id.btn_person_info_publish).performClick();
        assertEquals(str(R.string.comparison_photo_size), toast());

        // the chooser's own answers for the gallery (resultCode 2, code 20 / 21)
        a.findViewById(R.id.img_person_info_picture).performClick();
        // Result code 2 with "code" 20 is the chooser's answer for a file too big, and 21 is its
        // answer for a wrong format; the editor shows the matching toast straight away.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 2, new Intent().putExtra("code", 20));
        assertEquals(str(R.string.comparison_photo_size), toast());
        a.findViewById(R.id.img_person_info_picture).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 2, new Intent().putExtra("code", 21));
        assertEquals(str(R.string.comparison_photo_format), toast());
        assertFalse(a.isFinishing());
        // The phone number is unchanged, which shows that none of the refused attempts reached the
        // server.
        assertEquals("13912340004", Store.str(server.store().find("persons", "id", "4"), "phoneNum"));
    }
}
