/*
 * Opens the camera app to take one photo into the H5 image folder under the name passed as the
 * "imagename" extra, then finishes with OK or CANCELED. The name is saved across recreation so the
 * result handler still finds the file.
 */
package com.telvator.client.app.utils.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.telvator.client.app.utils.ImageUtils;

import java.io.File;

public class CameraActivity extends Activity {
    private static final int TAKE_PHOTO = 1;
    private String imageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated after being killed, the camera is not launched again;
        // only the name is restored.
        if (savedInstanceState != null) {
            imageName = savedInstanceState.getString("imagename");
        } else {
            imageName = getIntent().getStringExtra("imagename");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtils.getH5ImagePath(imageName))));
            startActivityForResult(intent, TAKE_PHOTO);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagename", imageName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        File photo = new File(ImageUtils.getH5ImagePath(imageName));
        // An empty or missing file counts as failure even with RESULT_OK, and the leftover file is
        // deleted.
        if (resultCode == RESULT_OK && photo.length() > 0) {
            setResult(RESULT_OK);
        } else {
            photo.delete();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
