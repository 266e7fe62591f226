/*
 * Tests GuideActivity's four-page guide. startFromGuide sets the lang preference, checks the page
 * count and the drawables for that language, moves to the last page, presses start and returns the
 * intent started next. The stored address and login flag decide where start leads: to connection
 * setup, to login, or to no new activity at all.
 */
package com.telvator.client.app.ui.activity.basis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.telvator.client.app.R;
import com.telvator.client.app.ui.activity.user.ConnectSettingActivity;
import com.telvator.client.app.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * lang selects the image set (2 gives the English pictures, 1 the default ones); firstPicture
     * is the first page's background and startPicture the start button's image.
     */
    private Intent startFromGuide(int lang, int firstPicture, int startPicture) {
        prefs.edit().putInt("lang", lang).commit();
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_vp);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(firstPicture, shadowOf(pager.getChildAt(0).getBackground()).getCreatedFromResId());
        // Jumps straight to the fourth page, without animation, so the start button is on screen.
        pager.setCurrentItem(3, false);
        ImageView start = (ImageView) pager.findViewById(R.id.guide_last_btn);
        assertEquals(startPicture, shadowOf(start.getDrawable()).getCreatedFromResId());
        start.performClick();
        assertTrue(activity.isFinishing());
        // The activity finishes in every case; the returned intent is null when nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fourPagesInTheLocaleAndStartOpensConnectSettingOrLogin() {
        // With no stored address, start leads to connection setup.
        assertEquals(ConnectSettingActivity.class.getName(), startFromGuide(2, R.mipmap.guide_english1,
                R.mipmap.start_experience_english).getComponent().getClassName());
        // Once an address is stored, start leads to login instead.
        prefs.edit().putString("address", "http://127.0.0.1:7000").commit();
        assertEquals(LoginActivity.class.getName(), startFromGuide(1, R.mipmap.guide1,
                R.mipmap.start_experience).getComponent().getClassName());
        prefs.edit().putBoolean("fmc_islogin", true).commit();
        // When already signed in, start opens nothing and only finishes.
        assertNull(startFromGuide(1, R.mipmap.guide1, R.mipmap.start_experience));
    }
}
