/*
 * Robolectric tests drive RecordingActivity through an ActivityController and read its recorder
 * client's private camera, filter and MediaRecorder by reflection to check their state. Each test
 * registers fake cameras with ShadowCamera before it starts the activity, and the third test shows
 * that the camera list affects whether the screen stays open. The main path fires the preview
 * surface callback, clicks record to start the MediaRecorder, ticks the activity's countdown timer
 * to move the time labels, and clicks again to stop. The ok or close button then finishes the
 * screen with a result.
 */
package com.mobile.jingkaikitchen.view.opengl.ui;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.macro.AppMacro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording the inspection video (RecordingActivity), as the add screen opens it for a result. */
@RunWith(RobolectricTestRunner.class)
public class RecordingActivityTest {

    /**
     * Kept in a field so that tests can call destroy on the activity after their checks.
     */
    private ActivityController<RecordingActivity> controller;

    @Before
    public void setUp() {
        // An address is set before each start; the first test expects the watermark filter to
        // exist, and the third shows a missing back camera closes the screen even with this set.
        AppMacro.ADDRESS = "人民路1号";
        // The default device has a back camera at index 0 and a front camera at index 1.
        cameras(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /** Camera 0 faces as given, camera 1 faces front. */
    private static void cameras(int firstFacing) {
        // Clearing first lets a second call within a test replace the list made in setUp rather
        // than add to it, which the third test relies on.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo first = new Camera.CameraInfo();
        first.facing = firstFacing;
        first.orientation = 90;
        ShadowCamera.addCameraInfo(0, first);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * setup() takes the activity through create, start and resume, and the controller is stored
     * for the later destroy.
     */
    private RecordingActivity start() {
        controller = Robolectric.buildActivity(RecordingActivity.class).setup();
        return controller.get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsTheBackCameraAndOkReturnsTheFile() {
        RecordingActivity a = start();
        // The camera is read before destroy so that its released state can still be checked
        // afterwards.
        Camera camera = ReflectionHelpers.getField(a.mRecorderClient, "camera");
        assertNotNull(ReflectionHelpers.getField(a.mRecorderClient, "hardVideoFilter")); // the address watermark
        // the system's call once the preview view has its surface
        a.mTextureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        assertTrue(shadowOf(camera).isPreviewing());
        // The first click on the record button starts recording; the second click stops it.
        a.findViewById(R.id.img_record).performClick();
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(a.mRecorderClient, "mediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(AppMacro.RECORDFILE_PATH + "report.mp4", recorder.getOutputPath());
        assertEquals(MediaRecorder.VideoSource.CAMERA, recorder.getVideoSource());
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, recorder.getAudioSource());

        CountDownTimer timer = ReflectionHelpers.getField(a, "countDownTimer");
        // A tick with 6400 ms left shows 6400/1000 = 6 whole seconds, and after the stop the
        // result label shows 10 − 6 = 4 seconds.
        shadowOf(timer).invokeTick(6400);
        assertEquals("00:06", text(a, R.id.txt_recording_time));
        a.findViewById(R.id.img_record).performClick();
        // Stopping releases the recorder, not just stops it, so it cannot be restarted.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        // The ok and close buttons show only once recording has stopped.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bottom_deal_btns).getVisibility());
        assertEquals("00:04", text(a, R.id.txt_record_over_time));

        // Ok returns the recorded file's path under "path", the same path the recorder wrote to.
        a.findViewById(R.id.ll_deal_ok).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(AppMacro.RECORDFILE_PATH + "report.mp4", shadowOf(a).getResultIntent().getStringExtra("path"));
        // the system's destroy releases the client and its camera
        controller.destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void theTimerStopsAtTenSecondsAndCloseReturnsNoFile() {
        // No surface callback is fired here, so recording starts without the preview check.
        RecordingActivity a = start();
        a.findViewById(R.id.img_record).performClick();
        CountDownTimer timer = ReflectionHelpers.getField(a, "countDownTimer");
        // A last tick with 400 ms left and then finish make the result label show the full 10
        // seconds.
        shadowOf(timer).invokeTick(400);
        shadowOf(timer).invokeFinish();
        assertEquals("00:10", text(a, R.id.txt_record_over_time));

        // Close also returns RESULT_OK, so a caller can tell it apart from ok only by the missing
        // "path" extra.
        a.findViewById(R.id.img_close).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(shadowOf(a).getResultIntent().hasExtra("path"));
        controller.destroy();
    }

    @Test
    public void withoutABackCameraTheScreenClosesEvenWithAnAddress() {
        // Both cameras face front, so start shows the prepare-failed toast and finishes at once.
        cameras(Camera.CameraInfo.CAMERA_FACING_FRONT);
        RecordingActivity a = start();
        assertEquals("StreamingClient prepare failed", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aDeviceWithOnlyABackCameraOpensTheScreen() {
        // A single back camera at index 0 is enough; no front camera is needed for the screen to
        // stay open and record.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        RecordingActivity a = start();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.img_record).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING,
                shadowOf((MediaRecorder) ReflectionHelpers.getField(a.mRecorderClient, "mediaRecorder")).getState());
    }
}
