package com.mobile.jingkaikitchen.view.main.restaurantManager.personManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.vo.Person;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    private PersonInfoController start(Person person, int type, int from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfoController.class);
        intent.putExtra("person", person);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        return Robolectric.buildActivity(PersonInfoController.class, intent).setup().get();
    }

    /** A person as the staff list passes it (fields of the seeded record). */
    private Person seeded(String id) {
        JsonObject r = server.store().find("persons", "id", id);
        Person p = new Person();
        p.setPersonId(id);
        p.setStrName(Store.str(r, "name"));
        p.setStrTelNum(Store.str(r, "phoneNum"));
        p.setAge(r.has("age") ? r.get("age").getAsInt() : 0);
        p.setSex(r.has("sex") ? r.get("sex").getAsInt() : 0);
        p.setCardNum(Store.str(r, "cardNum"));
        p.setSerialNumber(Store.str(r, "serialNumber"));
        p.setStrCertificateEffectiveDate(Store.str(r, "effectiveTimeEnd"));
        p.setImgUrl(Store.str(r, "imgUrl").replace("{host}", "127.0.0.1:" + server.port()));
        return p;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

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
        TestServer.waitFor(a::isFinishing);
    }

    private static Person resultPerson(Activity a) {
        return (Person) shadowOf(a).getResultIntent().getSerializableExtra("person");
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void addHealthCertificateHolderWithChosenPhoto() throws Exception {
        PersonInfoController a = start(null, 3, 0);
        type(a, R.id.et_person_info_name, "赵敏");
        type(a, R.id.et_person_info_age, "30");
        ((RadioButton) a.findViewById(R.id.rb_person_info_female)).setChecked(true);
        type(a, R.id.et_person_info_card_num, "320402199401011111");
        type(a, R.id.et_person_info_serial_number, "JKZ2025000200");
        type(a, R.id.et_person_info_tel, "13900000200");
        type(a, R.id.txt_person_info_effective_date, "2031-05-01");
        a.findViewById(R.id.img_person_info_picture).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoSelectionController.class.getName(), chooser.getComponent().getClassName());
        assertEquals(1, chooser.getIntExtra("tag", -1));
        file("picture_person.jpg", 4096);
        shadowOf(a).receiveResult(chooser, Activity.RESULT_FIRST_USER, new Intent());

        publishAndWait(a);

        assertEquals(0, shadowOf(a).getResultCode());
        Person added = resultPerson(a);
        JsonObject r = server.store().find("persons", "id", added.getPersonId());
        assertEquals("赵敏", Store.str(r, "name"));
        assertEquals("1", Store.str(r, "sex"));
        assertEquals("30", Store.str(r, "age"));
        assertEquals("2031-05-01", Store.str(r, "effectiveTimeEnd"));
        assertEquals("1", Store.str(r, "enterpriseId"));
        assertTrue(added.getImgUrl().startsWith("http://"));
    }

    @Test
    public void editHealthCertificateHolder() throws Exception {
        PersonInfoController a = start(seeded("4"), 3, 0);
        assertEquals("王小红", ((TextView) a.findViewById(R.id.et_person_info_name)).getText().toString());
        type(a, R.id.et_person_info_tel, "13700000004");

        publishAndWait(a);

        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("13700000004", resultPerson(a).getStrTelNum());
        assertEquals("13700000004", Store.str(server.store().find("persons", "id", "4"), "phoneNum"));
    }

    @Test
    public void deleteHealthCertificateHolderAfterConfirm() throws Exception {
        PersonInfoController a = start(seeded("5"), 3, 0);
        a.findViewById(R.id.txt_person_info_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
        TestServer.waitFor(a::isFinishing);

        assertEquals(1, shadowOf(a).getResultCode());
        assertNull(server.store().find("persons", "id", "5"));
    }

    @Test
    public void addCateringRepresentative() throws Exception {
        PersonInfoController a = start(null, 2, 0);
        type(a, R.id.et_person_info_name, "周经理");
        type(a, R.id.et_person_info_tel, "13600000002");

        publishAndWait(a);

        assertEquals(0, shadowOf(a).getResultCode());
        JsonObject r = server.store().find("persons", "id", resultPerson(a).getPersonId());
        assertEquals("周经理", Store.str(r, "name"));
        assertEquals("2", Store.str(r, "postType"));
    }

    @Test
    public void tooManyOfficersShowsTheServersLimit() throws Exception {
        int before = server.store().list("persons").size();
        PersonInfoController a = start(null, 1, 0);
        type(a, R.id.et_person_info_name, "第三位");
        type(a, R.id.et_person_info_tel, "13600000003");
        a.findViewById(R.id.btn_person_info_publish).performClick();
        TestServer.waitFor(() -> str(R.string.add_people_max_num_tip).equals(toast()));

        assertFalse(a.isFinishing());
        assertEquals(before, server.store().list("persons").size());
    }

    @Test
    public void editAndDeleteFoodSafetyOfficer() throws Exception {
        PersonInfoController a = start(seeded("1"), 1, 0);
        type(a, R.id.et_person_info_name, "张明明");
        publishAndWait(a);
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("张明明", Store.str(server.store().find("persons", "id", "1"), "name"));

        PersonInfoController b = start(seeded("2"), 1, 0);
        b.findViewById(R.id.txt_person_info_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        TestServer.waitFor(b::isFinishing);
        assertEquals(1, shadowOf(b).getResultCode());
        assertNull(server.store().find("persons", "id", "2"));
    }

    @Test
    public void renewingFromLicenceAlarmAnswersOkAndRefreshesAlarms() throws Exception {
        final List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.mobile.jingkaikitchen.view.alarm"));
        PersonInfoController a = start(seeded("6"), 3, 1);
        type(a, R.id.txt_person_info_effective_date, "2032-03-31");

        publishAndWait(a);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("2032-03-31", Store.str(server.store().find("persons", "id", "6"), "effectiveTimeEnd"));
        TestServer.waitFor(() -> !broadcasts.isEmpty());
        assertTrue(broadcasts.get(0).getBooleanExtra("isNeedRefresh", false));
    }

    @Test
    public void certificateEndDateBeforeTodayIsRefused() throws Exception {
        PersonInfoController a = start(seeded("4"), 3, 0);
        type(a, R.id.txt_person_info_effective_date, "2020-01-01");
        a.findViewById(R.id.btn_person_info_publish).performClick();

        assertEquals(str(R.string.please_input_true_time), toast());
        assertFalse(a.isFinishing());
        assertEquals("2030-12-31", Store.str(server.store().find("persons", "id", "4"), "effectiveTimeEnd"));
    }

    @Test
    public void photoSizeAndFormatAreChecked() throws Exception {
        PersonInfoController a = start(seeded("4"), 3, 0);
        PersonInfoView view = (PersonInfoView) a.findViewById(R.id.activity_person_info_view);
        view.setPictureImg(file("big.jpg", 6L * 1024 * 1024).getPath());
        a.findViewById(R.id.btn_person_info_publish).performClick();
        assertEquals(str(R.string.comparison_photo_size), toast());

        view.setPictureImg(file("photo.gif", 4096).getPath());
        a.findViewById(R.id.btn_person_info_publish).performClick();
        assertEquals(str(R.string.comparison_photo_format), toast());

        // the chooser's own answers for the gallery (resultCode 2, code 20 / 21)
        a.findViewById(R.id.img_person_info_picture).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(chooser, 2, new Intent().putExtra("code", 20));
        assertEquals(str(R.string.comparison_photo_size), toast());
        a.findViewById(R.id.img_person_info_picture).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 2, new Intent().putExtra("code", 21));
        assertEquals(str(R.string.comparison_photo_format), toast());
        assertFalse(a.isFinishing());
    }
}
