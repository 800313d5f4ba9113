/*
 * Drives PhotoSelectionController, the photo chooser started with a "tag" extra, through its
 * gallery and camera paths. A gallery pick is answered with a file URI, and the chooser finishes
 * at once with result code 2 and a "code" extra. The code is 0 when the picture was saved, 20 for
 * a file too large, and 21 for a refused format or a JPG that does not decode. The camera path
 * asks for the CAMERA permission, starts a capture and then a crop, and finishes with result code
 * 1. On success the picture is written under AppMacro.TEMP_PATH with a file name chosen by the
 * tag.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.personManager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.CameraUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectionControllerTest {

    /**
     * Builds the chooser with the given tag, as callers start it; tag 1 is used by the person
     * editor and tag 7 by the rating screen.
     */
    private static PhotoSelectionController start(int tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectionController.class);
        intent.putExtra("tag", tag);
        return Robolectric.buildActivity(PhotoSelectionController.class, intent).setup().get();
    }

    /**
     * Always writes PNG bytes of a 640 by 960 bitmap, whatever extension the path has.
     */
    private static File image(String path) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Picks the file from the gallery and returns the chooser's "code" answer. */
    private static int pick(PhotoSelectionController a, File file) {
        a.findViewById(R.id.txt_select_picture).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(a.isFinishing());
        assertEquals(2, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getIntExtra("code", -1);
    }

    @Test
    public void galleryPictureIsSavedUnderTheTagsName() throws Exception {
        File target = new File(AppMacro.TEMP_PATH, "picture_ingredient.jpg");
        // The target is deleted first, so a non-zero length afterwards shows that this run wrote
        // it.
        target.delete();
        PhotoSelectionController a = start(8);

        // Tag 8 saves the picture as picture_ingredient.jpg and echoes 8 back in "type".
        assertEquals(0, pick(a, image(RuntimeEnvironment.getApplication().getCacheDir() + "/pick.png")));
        assertEquals(8, shadowOf(a).getResultIntent().getIntExtra("type", -1));
        assertTrue(target.length() > 0);
    }

    @Test
    public void galleryRefusesTooBigAndWrongFormat() throws Exception {
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // A 6 MB file set only by its length is enough for the size check, which answers 20.
            raf.setLength(6L * 1024 * 1024);
        }
        assertEquals(20, pick(start(1), big));
        // This file holds valid PNG bytes under a .gif name, and the chooser still answers 21.
        assertEquals(21, pick(start(1), image(RuntimeEnvironment.getApplication().getCacheDir() + "/pick.gif")));
    }

    @Test
    public void galleryRefusesAJpgThatDoesNotDecode() throws Exception {
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        // Robolectric's bitmap decoding shadow is told to reject bytes that are not an image, so
        // the text file fails to decode. The finally block turns the default back on for the tests
        // that follow.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        try {
            assertEquals(21, pick(start(1), bad));
        } finally {
            ShadowBitmapFactory.setAllowInvalidImageData(true);
        }
    }

    @Test
    public void cameraPhotoIsAskedForThenCroppedAndSaved() throws Exception {
        // AppMacro's paths and FileProvider's roots are fixed by the first test that used them: align both
        ShadowEnvironment.setExternalStorageDirectory(new File(AppMacro.PICTURE_PATH).getParentFile().getParentFile().toPath());
        // FileProvider keeps its path roots in a static cache, and clearing it makes the provider
        // read them again against the storage directory just set.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        File target = new File(AppMacro.TEMP_PATH, "picture_person.jpg");
        target.delete();
        PhotoSelectionController a = start(1);
        // opening the chooser asks nothing yet; taking a photo asks for the camera first
        assertNull(shadowOf(a).getLastRequestedPermission());
        a.findViewById(R.id.txt_take_picture).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Robolectric does not call onRequestPermissionsResult itself, so the test grants the
        // permission and then delivers the callback by hand, with the request code the activity
        // used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture is expected to land at CameraUtil.getPhotopath(), so a real image is written
        // there before the capture answers RESULT_OK with no data.
        image(CameraUtil.getPhotopath());
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop also answers with no data, and the chooser then saves picture_person.jpg for
        // tag 1.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);

        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("type", -1));
        assertTrue(target.length() > 0);
    }
}
