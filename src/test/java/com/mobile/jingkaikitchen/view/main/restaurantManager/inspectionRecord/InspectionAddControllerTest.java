/*
 * Robolectric tests for the screen that builds and uploads an inspection record: a company,
 * violation types, a description, a photo and a video, submitted to the server started for each
 * test. setUp logs in as the regulator, clears the static ADD_INSPECTION_SUCESS flag, and feeds a
 * GPS fix to the location service before the activity is built. This makes the coordinates sent
 * with the record known in advance. Each picker is driven through answer(), which taps a view,
 * checks which activity was started, and feeds back a result as that screen would on finishing.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.BaidDuLocation;
import com.mobile.jingkaikitchen.view.main.restaurantManager.personManager.PhotoSelectionController;
import com.mobile.jingkaikitchen.view.opengl.ui.RecordingActivity;
import com.mobile.jingkaikitchen.vo.CompanyInfo;
import com.mobile.jingkaikitchen.vo.ViolationType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding an inspection record (InspectionAddController), as the record list's add icon opens it. */
@RunWith(RobolectricTestRunner.class)
public class InspectionAddControllerTest {

    private StandInServer server;
    /**
     * The screen under test. It is rebuilt in each setUp, only after the location fix has arrived.
     */
    private InspectionAddController add;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(server, TestServer.REGULATOR);
        // The flag is static and survives between tests, so it is reset here. The upload test
        // expects to find it set to true.
        AppMacro.ADD_INSPECTION_SUCESS = false;
        // the device's position, as the app's location service hears it
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.70);
        here.setLongitude(119.90);
        here.setTime(System.currentTimeMillis());
        // The fix goes through the platform LocationManager shadow. The app reads it back through
        // BaidDuLocation.
        shadowOf(manager).simulateLocation(here);
        // Building the screen only after BaidDuLocation reports a non-zero latitude ensures the
        // fix is in place. The values 31.70 and 119.90 later come back as s_y and s_x.
        TestServer.waitFor(() -> BaidDuLocation.getInstance().getLatitude() != 0);
        add = Robolectric.buildActivity(InspectionAddController.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the view, checks which screen opens for a result, and answers with the data. */
    private Intent answer(int view, Class<?> screen, int resultCode, Intent data) {
        add.findViewById(view).performClick();
        Intent started = shadowOf(add).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // A null data means the caller drives the started screen itself, as the photo step does,
        // so no result is delivered here.
        if (data != null) {
            shadowOf(add).receiveResult(started, resultCode, data);
        }
        // The started Intent is returned so the caller can build that screen from it or answer it
        // later.
        return started;
    }

    private static Intent with(String key, java.io.Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        // Wraps one serializable extra in a Bundle. The company and the type list are answered in
        // this form.
        return new Intent().putExtras(bundle);
    }

    @Test
    public void aFullRecordIsUploadedWithPhotoAndVideo() throws Exception {
        CompanyInfo company = new CompanyInfo();
        company.setId("2");
        company.setCaption("春风面馆");
        // Company id "2" becomes the enterpriseId of the uploaded record.
        answer(R.id.rl_company, InspectionCompanyListControler.class, Activity.RESULT_OK, with("company", company));
        ViolationType type = new ViolationType();
        type.setViolationId("3");
        type.setDescription("生熟食品混放");
        ArrayList<ViolationType> types = new ArrayList<>();
        types.add(type);
        // The type picker answers with a one-element list under "list". The description is shown
        // on screen, and id "3" is sent as violationType.
        answer(R.id.rl_illegal_type, MfrmViolationTypeController.class, Activity.RESULT_OK, with("list", types));
        assertEquals("生熟食品混放", ((TextView) add.findViewById(R.id.txt_illegal_type)).getText().toString());
        ((EditText) add.findViewById(R.id.edit_description)).setText("冷藏柜生熟混放\n已责令整改");

        // the photo comes through the shared picture chooser, from the gallery
        Intent chooser = answer(R.id.img_pic_add, PhotoSelectionController.class, 0, null);
        // The chooser is built from the exact Intent the add screen started, so it has the same
        // extras. Its own gallery request is then answered with a 300x400 PNG in the cache
        // directory.
        PhotoSelectionController photo = Robolectric.buildActivity(PhotoSelectionController.class, chooser).setup().get();
        photo.findViewById(R.id.txt_select_picture).performClick();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scene.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // The chooser's result code and Intent are passed on unchanged. Once the photo is
        // attached, the close icon becomes visible.
        shadowOf(add).receiveResult(chooser, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        assertEquals(View.VISIBLE, add.findViewById(R.id.img_pic_close).getVisibility());

        // The recorder answers with a path only, so a 2048-byte file must exist at that path
        // before the upload reads it.
        File video = new File(AppMacro.RECORDFILE_PATH, "report.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        answer(R.id.img_video_add, RecordingActivity.class, Activity.RESULT_OK, new Intent().putExtra("path", video.getPath()));

        add.findViewById(R.id.btn_upload).performClick();
        // The upload is asynchronous. The screen finishes only after the server has taken the
        // record.
        TestServer.waitFor(add::isFinishing);
        assertEquals("执法记录提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppMacro.ADD_INSPECTION_SUCESS);
        List<JsonObject> violations = server.store().list("violations");
        // The new record is the last one in the store's list, so the server's earlier violations
        // do not affect the checks.
        JsonObject record = violations.get(violations.size() - 1);
        assertEquals("2", record.get("enterpriseId").getAsString());
        assertEquals("3", record.get("violationType").getAsString());
        assertEquals("冷藏柜生熟混放\n已责令整改", record.get("violationDetails").getAsString());
        // A newly added record is stored with processingType 0.
        assertEquals(0, record.get("processingType").getAsInt());
        // Both media files were uploaded, so both stored URLs are non-empty.
        assertFalse(record.get("imageUrl").getAsString().isEmpty());
        assertFalse(record.get("videoUrl").getAsString().isEmpty());
        // Longitude is stored as s_x and latitude as s_y, each compared within 0.001.
        assertEquals(119.90, record.get("s_x").getAsDouble(), 1e-3);
        assertEquals(31.70, record.get("s_y").getAsDouble(), 1e-3);
    }

    @Test
    public void aRefusedPictureIsReportedAndTheCompanyIsRequired() throws Exception {
        // A chooser result with code 2 and extra code 20 must produce the toast asserted below and
        // leave no photo attached.
        answer(R.id.img_pic_add, PhotoSelectionController.class, 2, new Intent().putExtra("code", 20));
        assertEquals("图片不能超过5M", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, add.findViewById(R.id.img_pic_close).getVisibility());

        // Comparing the record count before and after shows that the refused upload adds no
        // record.
        int before = server.store().list("violations").size();
        add.findViewById(R.id.btn_upload).performClick();
        assertEquals("请选择企业", ShadowToast.getTextOfLatestToast());
        // Without a company, the screen shows a warning toast and stays open.
        assertFalse(add.isFinishing());
        assertEquals(before, server.store().list("violations").size());
    }
}
