/*
 * Tests FristActivity, the launcher entry point. launch starts it, checks that it finishes and
 * returns the class name of the activity it started. On the first run, with empty preferences, it
 * must open login and seed default address, sound, vibrate and wifi-upload choices, and push must
 * be stopped. Once firstOpen is set, it must open the welcome screen and leave the stored choices
 * unchanged.
 */
package com.telvator.client.app.ui.activity.basis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.jpush.android.api.JPushInterface;

import com.telvator.client.app.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FristActivityTest {

    private String launch() {
        Activity activity = Robolectric.buildActivity(FristActivity.class).setup().get();
        // The activity is expected to finish right after handing over to the next screen.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchSeedsDefaultsAndOpensLoginLaterOnesKeepChoicesAndOpenWelcome() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(LoginActivity.class.getName(), launch());
        assertEquals("http://127.0.0.1:6001", prefs.getString("address", ""));
        assertTrue(prefs.getBoolean("sound", false) && prefs.getBoolean("vibrate", false));
        assertFalse(prefs.getBoolean("wifi_up", true));
        // Push must be stopped on first launch, before anyone has signed in.
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));

        // commit writes synchronously, so the next launch sees the firstOpen marker and the
        // changed choices.
        prefs.edit().putString("firstOpen", "1").putString("address", "http://127.0.0.1:7000")
                .putBoolean("sound", false).putBoolean("wifi_up", true).commit();
        assertEquals(WelcomeActivity.class.getName(), launch());
        assertEquals("http://127.0.0.1:7000", prefs.getString("address", ""));
        // The values written above survive the second launch, so defaults are seeded only on the
        // first run.
        assertTrue(!prefs.getBoolean("sound", true) && prefs.getBoolean("wifi_up", false));
    }
}
