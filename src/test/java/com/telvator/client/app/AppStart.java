/*
 * The loop in start alternates with waitForStartedActivity, which turns the main looper and polls
 * for a newly started activity; printTexts then walks the final view tree depth first.
 */
package com.telvator.client.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvator.client.app.ui.activity.basis.FristActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on its Robolectric host: creates FMApplication from the manifest, launches the
 * launcher activity, follows each activity the current screen starts until one stays, then prints
 * that screen's visible texts and saves it as target/screen.png. Run by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setup runs create, start and resume, so a first screen that starts the next one from
        // those callbacks or a posted task is caught by the first wait.
        Activity activity = Robolectric.buildActivity(FristActivity.class).setup().get();
        Intent next;
        while ((next = waitForStartedActivity()) != null) {
            // The started Intent names its target by class name; asSubclass throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Passing the Intent keeps its extras for the new screen; the previous activity is not
            // finished here, it only stops being the one inspected.
            activity = Robolectric.buildActivity(screen, next).setup().get();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size from the 360x640 dp qualifiers, and
        // NATIVE graphics mode makes draw paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if the target directory does
        // not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static Intent waitForStartedActivity() throws InterruptedException {
        // 30 rounds with 100 ms sleeps give each screen about 3 s of wall time to start another;
        // returning null means the current screen stayed.
        for (int i = 0; i < 30; i++) {
            // Runs the main-looper tasks that are due, so work the current screen posted gets its
            // turn before the poll.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree, even children that are themselves marked
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
