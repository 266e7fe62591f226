/*
 * Tests ImageEditActivity, which draws on a photo and writes the result back. open saves a white
 * JPEG under the H5 image path and starts the activity with that file name, swipe draws a
 * three-point stroke across the middle, and complete presses OK and decodes the saved file. The
 * checks cover the result code (10 on success, 0 when writing fails or on back), how much the
 * saved width is reduced, whether stroke pixels are red, and that clearing or leaving with back
 * discards strokes.
 */
package com.telvator.client.app.ui.activity.basis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.telvator.client.app.R;
import com.telvator.client.app.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {
    /**
     * Both the test and the activity refer to the same file, edit.jpg under the H5 image folder.
     */
    private final String path = ImageUtils.getH5ImagePath("edit.jpg");
    private ImageEditActivity activity;

    private void open(int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class).putExtra("imageName", "edit.jpg");
        activity = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        View view = activity.findViewById(R.id.paintview);
        // Drawing the paint view once into an offscreen bitmap runs its drawing before any touch
        // is sent.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger stroke across the middle of the view, from and to the given fractions of its width. */
    private void swipe(float from, float to) {
        View view = activity.findViewById(R.id.paintview);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // The points lie at from, the midpoint and to; for 0.25 to 0.75 they are 0.25, 0.5 and
            // 0.75 of the width, all at half the height.
            float x = view.getWidth() * (from + (to - from) * i / 2);
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], x, view.getHeight() / 2f, 0));
        }
    }

    private Bitmap complete(int width) {
        activity.findViewById(R.id.ok_btn).performClick();
        // 10 is the result code reported after a successful save.
        assertEquals(10, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(width, saved.getWidth());
        return saved;
    }

    private static boolean red(Bitmap bitmap, float x) {
        // Samples the pixel at fraction x of the width on the middle row; it counts as red when
        // red is above 200 and green below 80, which allows for JPEG drift.
        int pixel = bitmap.getPixel((int) (bitmap.getWidth() * x), bitmap.getHeight() / 2);
        return Color.red(pixel) > 200 && Color.green(pixel) < 80;
    }

    @Test
    public void drawAndComplete() throws Exception {
        open(1600, 1200);
        swipe(0.25f, 0.75f);
        // A 1600 wide photo is expected to come back 800 wide, with the stroke at its centre.
        assertTrue(red(complete(800), 0.5f));
    }

    @Test
    public void failedWriteAnswersAsAbandoned() throws Exception {
        open(1600, 1200);
        swipe(0.25f, 0.75f);
        // Replacing the photo file with a folder of the same name makes writing the marked photo
        // fail.
        File busy = new File(path, "busy"); // a folder where the marked photo is to be written
        assertTrue(new File(path).delete() && busy.mkdirs());
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals(0, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Removes the folder and then the leftover path, so later tests can write the file again.
        assertTrue(busy.delete() && new File(path).delete());
    }

    @Test
    public void clearPlainCompleteAndBack() throws Exception {
        // A 3000 wide photo is expected to be saved at 1280 wide.
        open(3000, 2000);
        swipe(0.25f, 0.75f);
        // Clearing must erase the first stroke; only the later stroke, around 0.15 of the width,
        // may stay red.
        activity.findViewById(R.id.clear_btn).performClick();
        swipe(0.1f, 0.2f);
        Bitmap saved = complete(1280);
        assertFalse(red(saved, 0.5f));
        assertTrue(red(saved, 0.15f));

        open(3000, 2000);
        // With no stroke at all, completing must still save the photo without any red.
        assertFalse(red(complete(1280), 0.5f));

        open(3000, 2000);
        byte[] photo = Files.readAllBytes(Paths.get(path));
        swipe(0.25f, 0.75f);
        // Back after drawing must report 0 and leave the file byte for byte as it was before the
        // stroke.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertArrayEquals(photo, Files.readAllBytes(Paths.get(path)));
    }
}
