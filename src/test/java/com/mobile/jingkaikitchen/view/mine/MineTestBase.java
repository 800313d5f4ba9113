/*
 * Sets up each my-page test with a fresh server and the company user logged in before the test
 * body runs, and stops the server afterwards. The helpers start screens through Robolectric's
 * lifecycle and take the last request made for a result. They relay a finished screen's result
 * back, and fake a photo as PhotoSelectionController's camera path leaves it. started() removes
 * the request it returns, so each request is taken once, after the tap that makes it.
 */
package com.mobile.jingkaikitchen.view.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Stand-in server per test with the company user logged in, and the steps the my-page screens share. */
@RunWith(RobolectricTestRunner.class)
public abstract class MineTestBase {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        // Logging in here, before any screen starts, means every screen a subclass starts reads
        // the company user.
        TestServer.login(server, TestServer.COMPANY);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        // The default intent names only the screen and carries no extras.
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume to a visible state, so views
        // and any loading begun on creation are in place.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the caller last started for a result. */
    protected static ShadowActivity.IntentForResult started(Activity caller, Class<?> screen) {
        // getNextStartedActivityForResult pops the queued request, and the class name check fails
        // the test when a different screen was started.
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    protected static void answer(Activity caller, ShadowActivity.IntentForResult request, Activity finished) {
        // The code and data come from the finished screen's shadow; a screen that never set a
        // result gives RESULT_CANCELED and no data.
        shadowOf(caller).callOnActivityResult(request.requestCode, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Leaves a picture where PhotoSelectionController saves it and answers as its camera path does. */
    protected static void takePhoto(Activity form, String fileName, int type) throws Exception {
        File file = new File(AppMacro.TEMP_PATH, fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds 2048 zero bytes rather than an encoded image.
            out.write(new byte[2048]);
        }
        ShadowActivity.IntentForResult request = started(form, PhotoSelectionController.class);
        // Result code 1 equals Activity.RESULT_FIRST_USER; the "type" extra names the picture
        // slot, and the tests pass 3 for the storefront and 5 for the service permit.
        shadowOf(form).callOnActivityResult(request.requestCode, 1, new Intent().putExtra("type", type));
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
