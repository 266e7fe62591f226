/*
 * Tests CaptureActivity by playing the camera's part. Starting the activity must at once request
 * an image capture; scan writes a JPEG to the requested output path and returns RESULT_OK, and the
 * test then reads the activity's result. The Media provider, registered under the "media"
 * authority, answers the file scan that this flow makes. A blank picture must give a toast and a
 * cancelled result, and a picture of a QR code must return the encoded text.
 */
package com.telvator.client.app.ui.activity.basis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    /** Answers the scan of the camera's file:// output that starting the camera asks for. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * The remaining overrides are stubs; only call is used by the flow under test.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Starts the scan, lets the camera save the picture and return. */
    private ShadowActivity scan(Bitmap picture) throws Exception {
        Activity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The JPEG is written to the exact file the activity named in EXTRA_OUTPUT, since the
        // result carries no data.
        try (OutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The null data intent means the activity has to decode the picture from the saved file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void readsQrCodeFromCameraPicture() throws Exception {
        // Must be registered before scan, because starting the camera makes the file scan that
        // Media answers.
        Robolectric.setupContentProvider(Media.class, "media");
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        ShadowActivity blank = scan(picture);
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, blank.getResultCode());
        assertNull(blank.getResultIntent());

        // The QR matrix is the same 400 by 400 size as the picture, so each module maps one-to-one
        // onto the pixels copied below.
        BitMatrix code = new QRCodeWriter().encode("http://h/asset?no=A1", BarcodeFormat.QR_CODE, 400, 400);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ShadowActivity read = scan(picture);
        assertEquals(Activity.RESULT_OK, read.getResultCode());
        assertEquals("http://h/asset?no=A1", read.getResultIntent().getStringExtra("scan_result"));
    }
}
