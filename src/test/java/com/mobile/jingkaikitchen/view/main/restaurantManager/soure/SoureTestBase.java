package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.view.main.restaurantManager.personManager.PhotoSelectionController;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

import static com.mobile.jingkaikitchen.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Stand-in server per test, and the steps the food source screens share. */
@RunWith(RobolectricTestRunner.class)
public abstract class SoureTestBase {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the caller last started for a result. */
    static ShadowActivity.IntentForResult started(Activity caller, Class<?> screen) {
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void answer(Activity caller, ShadowActivity.IntentForResult request, Activity finished) {
        shadowOf(caller).callOnActivityResult(request.requestCode, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Opens the date dialog of a form row and confirms the given day. */
    static void pickDate(View row, int year, int month, int day) {
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker_time_selector)).updateDate(year, month - 1, day);
        dialog.findViewById(R.id.txt_time_selector_sure).performClick();
    }

    /** Leaves a photo where PhotoSelectionController saves it and answers the form as the camera path does. */
    static void takePhoto(Activity form, String fileName) throws Exception {
        File file = new File(AppMacro.TEMP_PATH, fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).callOnActivityResult(started(form, PhotoSelectionController.class).requestCode, 1, new Intent());
    }

    /** The ingredient list as the home screen or the company picker opens it, once its first page is in. */
    static IngredientListController openIngredients(String companyId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IngredientListController.class);
        intent.putExtra("companyId", companyId);
        IngredientListController screen = start(IngredientListController.class, intent);
        waitFor(() -> rows(list(screen)) > 0);
        return screen;
    }

    /** The list of the ingredient list and of the store list. */
    static ListView list(Activity screen) {
        return screen.findViewById(R.id.ingredient_listview);
    }

    /** A finger drag on the view: down at fromY, move and lift at toY (pull to refresh / up to load more). */
    static void drag(View view, float fromY, float toY) {
        shadowOf(Looper.getMainLooper()).idle(); // lays the list out first
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 40, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 40, toY, 0));
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A tap, then the main looper runs (ButterKnife's bound views take the next tap only after that). */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
