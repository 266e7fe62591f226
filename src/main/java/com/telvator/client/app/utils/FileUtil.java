/*
 * Groups file helpers for logs, recursive deletion, thumbnails, size text and per-user JSON data.
 * The H5 data methods all resolve names through getH5DataFile, so saving, reading and deleting
 * share one folder per login id. readText is also used by the crash report to read the day's log.
 */
package com.telvator.client.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
    private static final int THUMB_SIZE = 200;

    public static void deleteLogFiles() {
        File[] files = new File(Constant.LOGPATH).listFiles();
        if (files == null) {
            return;
        }
        // The cutoff is the day seven days ago, written as yyyyMMdd; because that pattern sorts as
        // text in date order, a plain compareTo picks out older logs.
        String oldest = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L));
        for (File file : files) {
            String name = file.getName();
            // Only names of exactly eight digits plus ".log" are touched, so other files in the
            // folder stay.
            if (name.matches("\\d{8}\\.log") && name.substring(0, 8).compareTo(oldest) < 0) {
                file.delete();
            }
        }
    }

    public static void deleteOneFile(String path) {
        new File(path).delete();
    }

    /**
     * Children are deleted first because File.delete does not remove a non-empty directory; for a
     * plain file, listFiles returns null and the file is deleted directly.
     */
    public static void deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static String encodeBase64FileToThum(String imageName) throws Exception {
        String path = ImageUtils.getH5ImagePath(imageName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size, which sets the sample factor for the real
        // decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // For a 4000x3000 photo this is 4000/200 = 20; the decoder may round it to a power of two,
        // and the scaling below then brings the longest side to exactly 200.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMB_SIZE);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        float scale = (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] bytes = baos.toByteArray();
        // The same JPEG bytes are saved as the thumbnail file and returned as Base64; NO_WRAP
        // keeps the result on one line.
        FileOutputStream out = new FileOutputStream(ImageUtils.getH5ImageThumPath(imageName));
        out.write(bytes);
        out.close();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /**
     * Example: 500 gives "500B", 1536 gives "1.50KB", 3145728 gives "3.00MB".
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String saveH5DataToLocal(String fileName, String data) {
        try {
            File file = getH5DataFile(fileName);
            file.getParentFile().mkdirs();
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(data);
            writer.close();
            // Success and failure are reported as the strings "true" and "false" rather than as a
            // boolean.
            return "true";
        } catch (Exception e) {
            XLog.i("saveH5DataToLocal:" + e);
            return "false";
        }
    }

    public static String getH5DataForLocal(String fileName) {
        return readText(getH5DataFile(fileName));
    }

    static String readText(File file) {
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int count;
            while ((count = in.read(buf)) > 0) {
                out.write(buf, 0, count);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any read failure, including a missing file, gives an empty string.
            return "";
        }
    }

    public static void deleteH5DataForLocal(String fileName) {
        deleteFile(getH5DataFile(fileName));
    }

    private static File getH5DataFile(String fileName) {
        return new File(Constant.JSONPATH + '/' + UserHelper.getUserName(), fileName);
    }
}
