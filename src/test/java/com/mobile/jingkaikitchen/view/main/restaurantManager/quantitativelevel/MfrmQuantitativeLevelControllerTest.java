/*
 * Walks a regulator through rating a company on MfrmQuantitativeLevelController, opened with a
 * "companyId" extra. The screen loads three levels into a horizontal list and refuses to publish
 * with a toast, first while no level is picked and then while no photo is set. The photo comes
 * from PhotoSelectionController with tag 7 and is read from picture_quantitate_level.jpg under
 * AppMacro.TEMP_PATH. Once a photo is set, clicking it opens a preview instead. Publishing sets
 * the company's level in the server's store and records a history entry for the chosen level.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.quantitativelevel;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.view.main.restaurantManager.personManager.PhotoSelectionController;
import com.mobile.jingkaikitchen.view.publicclient.HorizontalListView;
import com.mobile.jingkaikitchen.view.publicclient.PicturePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import standin.StandInServer;
import standin.Store;

import static com.mobile.jingkaikitchen.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MfrmQuantitativeLevelControllerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The login happens inside the test, since the regulator account is the one this screen
        // needs.
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The regulator picks company 2 in the company list (fromWhere 7), and the rating goes to that company. */
    @Test
    public void regulatorRatesThePickedCompany() throws Exception {
        TestServer.login(server, TestServer.REGULATOR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MfrmQuantitativeLevelController.class);
        intent.putExtra("companyId", "2");
        final MfrmQuantitativeLevelController a =
                Robolectric.buildActivity(MfrmQuantitativeLevelController.class, intent).setup().get();
        final HorizontalListView levels = (HorizontalListView) a.findViewById(R.id.scroll_view_security);
        // The levels come from the server, so the test waits until the adapter exists and holds
        // all three.
        waitFor(() -> levels.getAdapter() != null && levels.getAdapter().getCount() == 3);

        // The level is checked before the photo, so the first publish shows the level toast and
        // the second shows the photo toast.
        a.findViewById(R.id.ll_quantitative_level_info_publish).performClick();
        assertEquals(a.getString(R.string.security_rating_select), ShadowToast.getTextOfLatestToast().toString());
        // Position 1 is chosen so it can be matched against the store's appraiseLevels entry at
        // index 1 below.
        levels.performItemClick(null, 1, 1);
        a.findViewById(R.id.ll_quantitative_level_info_publish).performClick();
        assertEquals(a.getString(R.string.please_add_pic), ShadowToast.getTextOfLatestToast().toString());

        a.findViewById(R.id.img_level_take_picture).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoSelectionController.class.getName(), chooser.getComponent().getClassName());
        assertEquals(7, chooser.getIntExtra("tag", -1));
        // The 2048-byte file is created before the chooser's answer, because the screen reads the
        // picture from this path.
        File pic = new File(AppMacro.TEMP_PATH, "picture_quantitate_level.jpg");
        pic.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(pic, "rw")) {
            f.setLength(2048);
        }
        // Result code 2 with "code" 0 is the chooser's answer for a saved picture.
        shadowOf(a).receiveResult(chooser, 2, new Intent().putExtra("code", 0));
        // With a photo set, the same button starts PicturePreviewActivity, passing a "list" whose
        // first path is the saved file.
        a.findViewById(R.id.img_level_take_picture).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(AppMacro.TEMP_PATH + "picture_quantitate_level.jpg", preview.getStringArrayListExtra("list").get(0));

        a.findViewById(R.id.ll_quantitative_level_info_publish).performClick();
        waitFor(a::isFinishing);
        JsonObject level = server.store().list("appraiseLevels").get(1);
        JsonObject company = server.store().find("enterprises", "id", "2");
        // The company's level must equal that of the level picked at index 1, and the history for
        // that level's id must name company "2".
        assertEquals(Store.str(level, "appraiseLevel"), Store.str(company, "appraiseLevel"));
        assertEquals("2", Store.str(server.store().findAll("appraiseHistories", "appraiseId", Store.str(level, "id")).get(0), "enterpriseId"));
    }
}
