/*
 * Reads a barcode or QR code from a still photo. The activity asks a camera app to save a picture
 * at the "scan.jpg" image path, then decodes that file with ZXing and returns the text as the
 * "scan_result" extra with RESULT_OK. A cancelled capture ends with RESULT_CANCELED, and so does a
 * photo with no readable code, after a toast.
 */
package com.telvator.client.app.ui.activity.basis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.telvator.client.app.utils.ImageUtils;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {
    private static final int TAKE_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera is launched only on first creation; after a recreation the earlier request is
        // still pending and its result still arrives.
        if (savedInstanceState == null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtils.getImagePath("scan.jpg"))));
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, because TAKE_PICTURE is the only request this activity
        // makes.
        if (resultCode == RESULT_OK) {
            String text = decode(ImageUtils.getImagePath("scan.jpg"));
            if (text != null) {
                Intent intent = new Intent();
                intent.putExtra("scan_result", text);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    private String decode(String path) {
        // decodeFile gives null when the file is absent or unreadable as an image, and that
        // becomes a "no code" result.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The array holds one ARGB int per pixel, so a 4000x3000 photo needs 12 million ints,
        // about 48 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied out, so the bitmap is freed before the slower decode.
        bitmap.recycle();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
