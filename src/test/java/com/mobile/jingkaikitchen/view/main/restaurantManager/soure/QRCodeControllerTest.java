/*
 * Checks that a barcode seen by the scanner screen ends up in the ingredient form's commodity code
 * field. frame() paints an EAN-13 symbol into an NV21 buffer sized to the camera's preview. The
 * test opens the form and follows its scan button to QRCodeController. It fires the fake surface
 * callbacks so the camera starts previewing, feeds it one frame, then relays the scanner's result
 * back to the form.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.TestServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static com.mobile.jingkaikitchen.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QRCodeControllerTest extends SoureTestBase {

    /** A preview frame (NV21) showing the EAN-13 code upright on a portrait screen, i.e. turned in the sensor's frame. */
    private static byte[] frame(String code, int width, int height) throws Exception {
        // The bars are requested height*3/4 long and width/3 tall, then painted transposed. For a
        // 640x480 preview that is a 360 by 213 matrix placed at left (640-213)/2 = 213 and top
        // (480-360)/2 = 60.
        BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, height * 3 / 4, width / 3);
        byte[] nv21 = new byte[width * height * 3 / 2];
        // Only the first width*height bytes (the luma plane) receive dark bars; the chroma half
        // keeps the light fill of 200.
        Arrays.fill(nv21, (byte) 200);
        int left = (width - bars.getHeight()) / 2;
        int top = (height - bars.getWidth()) / 2;
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    // Matrix column x becomes frame row top+x and matrix row y becomes frame
                    // column left+y, so the symbol's long axis runs down the frame.
                    nv21[(top + x) * width + left + y] = 10;
                }
            }
        }
        return nv21;
    }

    @Test
    public void scannedCodeFillsTheIngredientForm() throws Exception {
        TestServer.login(server, TestServer.COMPANY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        IngredientAddController form = start(IngredientAddController.class,
                new Intent(RuntimeEnvironment.getApplication(), IngredientAddController.class));
        form.findViewById(R.id.img_commodity_code_scan).performClick();
        ShadowActivity.IntentForResult request = started(form, QRCodeController.class);
        QRCodeController scanner = start(QRCodeController.class, request.intent);

        SurfaceView surface = scanner.findViewById(R.id.surface_qrcode_preview);
        // The fake surface holder never creates a surface by itself, so each registered callback
        // is told by hand; only then is the camera expected to be previewing.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // Taking the size from the camera keeps the painted frame's dimensions equal to what the
        // preview callback expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("6901234567892", size.width, size.height));
        waitFor(scanner::isFinishing);

        answer(form, request, scanner);
        assertEquals("6901234567892", text(form, R.id.edt_commodity_code));
    }
}
