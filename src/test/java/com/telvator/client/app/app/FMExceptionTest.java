/*
 * Checks the crash handler the application installs: an exception thrown on a plain thread is
 * written to the day's log file together with the current activity's name, and a dialog with a 发送
 * button follows. The test then closes that dialog on its own looper thread, and joining that
 * thread is what ends the test.
 */
package com.telvator.client.app.app;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.ui.activity.basis.GuideActivity;
import com.telvator.client.app.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FMExceptionTest {

    @Test
    public void uncaughtExceptionIsLoggedToTheDayLogAndOffersToSendIt() throws Exception {
        // As in a new process: no handler is installed before the application starts.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Calling onCreate again is what installs the handler; the assertion relies on it
        // replacing the null set just above.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof FMException);
        // An activity is started so the log entry can name it; the assertion below looks for
        // GuideActivity in the text.
        Robolectric.buildActivity(GuideActivity.class).setup();
        Thread crashing = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("崩溃测试");
            }
        });
        crashing.start();
        // The uncaught-exception handler runs on the crashing thread before it ends, so after join
        // the log file has been written.
        crashing.join();
        // The name is the current date as eight digits of year, month and day plus .log, under
        // Constant.LOGPATH.
        File log = new File(Constant.LOGPATH, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text, text.contains("GuideActivity") && text.contains("Exception: 崩溃测试"));
        // The dialog appears asynchronously, so the main looper is polled for up to 10 s until it
        // exists.
        TestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发送", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Its buttons end the process: the dialog is closed on its own thread, which then ends.
        Handler handler = ReflectionHelpers.getField(dialog, "mHandler");
        handler.post(new Runnable() {
            public void run() {
                dialog.dismiss();
                // Quitting that looper lets its thread end, so the join below returns.
                Looper.myLooper().quit();
            }
        });
        handler.getLooper().getThread().join();
    }
}
