// Stand-in for TakePhoto's TakePhotoImpl: takes the picture with the phone's camera app, then centre-crops it to the options' aspect and compresses a copy itself.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TException;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TakePhotoImpl implements TakePhoto {
    private static final int CAPTURE_REQUEST = 0x7A01;

    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;
    private Uri outPutUri;
    private File captureFile;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null || !savedInstanceState.containsKey("takephoto_capture")) {
            return;
        }
        captureFile = new File(savedInstanceState.getString("takephoto_capture"));
        outPutUri = savedInstanceState.getParcelable("takephoto_output");
        cropOptions = new CropOptions.Builder()
                .setAspectX(savedInstanceState.getInt("takephoto_aspect_x"))
                .setAspectY(savedInstanceState.getInt("takephoto_aspect_y"))
                .create();
        compressConfig = new CompressConfig.Builder()
                .setMaxSize(savedInstanceState.getInt("takephoto_max_size"))
                .setMaxPixel(savedInstanceState.getInt("takephoto_max_pixel"))
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (captureFile == null) {
            return;
        }
        outState.putString("takephoto_capture", captureFile.getPath());
        outState.putParcelable("takephoto_output", outPutUri);
        outState.putInt("takephoto_aspect_x", cropOptions.getAspectX());
        outState.putInt("takephoto_aspect_y", cropOptions.getAspectY());
        outState.putInt("takephoto_max_size", compressConfig.getMaxSize());
        outState.putInt("takephoto_max_pixel", compressConfig.getMaxPixel());
    }

    /**
     * showCompressDialog is ignored in this stub; TakePhoto's own implementation shows a progress
     * dialog while it compresses when this is true.
     */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        File output = new File(outPutUri.getPath());
        output.getParentFile().mkdirs();
        captureFile = new File(output.getParentFile(), "capture_" + output.getName());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        activity.startActivityForResult(intent, CAPTURE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAPTURE_REQUEST) {
            return;
        }
        File captured = captureFile;
        captureFile = null;
        if (resultCode == Activity.RESULT_OK) {
            try {
                cropAndCompress(new FileInputStream(captured));
            } catch (IOException e) {
                listener.takeFail(null, e.getMessage());
            }
            captured.delete();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            captured.delete();
            listener.takeCancel();
        }
    }

    /**
     * TakePhoto's own onCrop opens a crop screen and answers later through onActivityResult; this
     * stub crops and compresses at once, so takeSuccess or the TException comes before onCrop
     * returns.
     */
    @Override
    public void onCrop(Uri imageUri, Uri outPutUri, CropOptions options) throws TException {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        try {
            cropAndCompress(activity.getContentResolver().openInputStream(imageUri));
        } catch (IOException e) {
            throw new TException(e.getMessage());
        }
    }

    private void cropAndCompress(InputStream in) throws IOException {
        Bitmap source = BitmapFactory.decodeStream(in);
        in.close();
        if (source == null) {
            throw new IOException("无法读取图片");
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = width * cropOptions.getAspectY() / cropOptions.getAspectX();
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * cropOptions.getAspectX() / cropOptions.getAspectY();
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        File original = new File(outPutUri.getPath());
        original.getParentFile().mkdirs();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        write(out, original);

        Bitmap scaled = cropped;
        int longer = Math.max(cropWidth, cropHeight);
        if (longer > compressConfig.getMaxPixel()) {
            float scale = (float) compressConfig.getMaxPixel() / longer;
            scaled = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropWidth * scale)), Math.max(1, Math.round(cropHeight * scale)), true);
        }
        int quality = 100;
        out.reset();
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File compressed = new File(original.getParentFile(), "compress_" + original.getName());
        write(out, compressed);
        listener.takeSuccess(new TResult(new TImage(original.getPath(), compressed.getPath())));
    }

    private static void write(ByteArrayOutputStream data, File file) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        try {
            data.writeTo(fos);
        } finally {
            fos.close();
        }
    }
}
