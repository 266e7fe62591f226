/*
 * Resolves image paths under the image, H5 image and H5 thumbnail folders, names new images, and
 * reads, rotates, shrinks or writes image data. Each path getter creates its folder first, so
 * callers can write to the returned path at once. compressAndSave works in place on a photo in the
 * H5 image folder.
 */
package com.telvator.client.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ImageUtils {
    private static final int MAX_SIZE = 1280;
    private static final Random random = new Random();

    public static String getImagePath(String name) {
        return getPath(Constant.IMAGEPATH, name);
    }

    public static String getH5ImagePath(String name) {
        return getPath(Constant.H5IMAGEPATH, name);
    }

    public static String getH5ImageThumPath(String name) {
        return getPath(Constant.H5THUMPATH, name);
    }

    private static String getPath(String folder, String name) {
        new File(folder).mkdirs();
        return folder + "/" + name;
    }

    public static String getImageName(Context context) {
        // Names are the current time to the millisecond, an underscore and a random number from
        // 1000 to 9999, so two photos taken in the same millisecond rarely collide.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "_" + (1000 + random.nextInt(9000));
    }

    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to degrees; mirrored and unknown orientations, as
            // well as unreadable files, give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Returns a new bitmap rotated by angle degrees over its full area; the filter flag
        // smooths the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void compressAndSave(Context context, String imageName) {
        String path = getH5ImagePath(imageName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // For a 4000x3000 photo this asks for 4000/1280 = 3; the decoder may use a power of two,
        // and the scaling below then caps the longest side at 1280.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIZE);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            XLog.i("compressAndSave: cannot decode " + path);
            return;
        }
        float scale = (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Images already within 1280 pixels are not enlarged.
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        try {
            // The shrunk JPEG overwrites the original file at the same path.
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            XLog.i("compressAndSave:" + e);
        }
    }

    public static void base64ToBitmap(String base64, String path) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                FileOutputStream out = new FileOutputStream(path);
                // Whatever the source format, the image is re-encoded as JPEG at quality 100;
                // nothing is written when the bytes do not decode to an image.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            }
        } catch (Exception e) {
            XLog.i("base64ToBitmap:" + e);
        }
    }

    public static void base64ToImage(String base64, String path) {
        try {
            // Everything up to the first comma is dropped, so a data URI such as
            // "data:image/png;base64,..." keeps only its payload; without a comma, indexOf gives
            // -1 and the whole string is decoded. The bytes are written as they are, with no
            // re-encoding.
            byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
            FileOutputStream out = new FileOutputStream(path);
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            XLog.i("base64ToImage:" + e);
        }
    }
}
