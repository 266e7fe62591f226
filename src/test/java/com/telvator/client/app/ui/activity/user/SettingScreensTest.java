/*
 * Tests the settings hub and the screens it opens: notification help, sound choice, feedback, log
 * upload and about. Each test builds its activity directly with Robolectric and reads results from
 * started intents, views, toasts and the default preferences; the tests that reach the server sign
 * in through signedInServer first. setUp calls enableClicks before every test, and the click
 * helper idles the main looper after each press.
 */
package com.telvator.client.app.ui.activity.user;

import static com.telvator.client.app.TestSupport.enableClicks;
import static com.telvator.client.app.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.telvator.client.app.*;
import com.telvator.client.app.ui.activity.basis.GuideActivity;
import com.telvator.client.app.utils.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.*;

import okhttp3.mockwebserver.*;

/** The settings hub and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private final SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // re-enables Butter Knife's debounced clicks
    }

    /**
     * Starts a server from the answers and signs in against its root URL with the trailing slash
     * removed, so the screen's later requests go to this server with the test token.
     */
    private static MockWebServer signedInServer(Map<String, String> answers) throws Exception {
        MockWebServer server = TestSupport.server(answers);
        String url = server.url("/").toString();
        TestSupport.signIn(url.substring(0, url.length() - 1), "pw");
        return server;
    }

    @Before
    public void setUp() throws Exception {
        enableClicks();
    }

    @Test
    public void settingRowsSwitchesAndLanguage() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Rows and the screens they must open are paired by index.
        int[] rows = {R.id.rl_notify_setting, R.id.rl_feedback, R.id.rl_upload_log, R.id.rl_about, R.id.rl_guide};
        Class<?>[] screens = {NotifySettingActivity.class, FeedBackActivity.class, UploadLogActivity.class, AboutActivity.class, GuideActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        // Each sound row starts the sound screen for a result, with its own type; the name sent
        // back in the result is shown in the row's matching text view.
        int[] soundRows = {R.id.rl_sound_new, R.id.rl_sound_grab, R.id.rl_sound_message};
        int[] soundTexts = {R.id.tv_sound_new, R.id.tv_sound_grab, R.id.tv_sound_message};
        String[] kinds = {"new", "grab", "message"};
        for (int i = 0; i < kinds.length; i++) {
            activity.findViewById(soundRows[i]).performClick();
            Intent sound = shadow.getNextStartedActivityForResult().intent;
            assertEquals(SoundSettingAcitivity.class.getName(), sound.getComponent().getClassName());
            assertEquals(kinds[i], sound.getStringExtra("type"));
            shadow.receiveResult(sound, Activity.RESULT_OK, new Intent().putExtra("name", "铃声" + i));
            assertEquals("铃声" + i, text(activity, soundTexts[i]));
        }
        // After one press each, the preferences hold sound and vibrate false and wifi_up true.
        activity.findViewById(R.id.sw_sound).performClick();
        activity.findViewById(R.id.sw_vibrate).performClick();
        activity.findViewById(R.id.sw_wifi_up).performClick();
        assertFalse(prefs.getBoolean("sound", true) || prefs.getBoolean("vibrate", true) || !prefs.getBoolean("wifi_up", false));
        // Choosing the third language entry stores index 2 and shows English.
        activity.findViewById(R.id.rl_language).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, prefs.getInt("lang", 0));
        assertEquals("English", text(activity, R.id.tv_language));
    }

    @Test
    public void defaultGrabSoundIsSavedAndReturned() {
        // Every media source reports a 500 ms length, so the shadow player can prepare the
        // preview.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Activity activity = Robolectric.buildActivity(SoundSettingAcitivity.class, new Intent().putExtra("type", "grab")).setup().get();
        // Selecting the default item and confirming saves its resource URI and name for the grab
        // type, finishes the screen and returns the name as the result.
        click(activity, R.id.sound_item_rl);
        click(activity, R.id.sound_sure_button);
        String url = prefs.getString("sound_grab_url", "");
        assertEquals("android.resource://com.telvator.client.app/2131165189", url);
        // The URI's last segment is a resource id; resolving it to its entry name checks that it
        // is the sound_grab resource.
        assertEquals("sound_grab", activity.getResources().getResourceEntryName(Integer.parseInt(Uri.parse(url).getLastPathSegment())));
        assertEquals("默认", prefs.getString("sound_grab_name", ""));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("默认", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void previewGoesOnFromItsPositionAfterRecreation() {
        // A 5000 ms source, plus a create listener that records every player and emulates
        // invalid-state errors; the last recorded player is the one the recreated screen uses.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        // A saved grab sound makes that item the one the preview plays.
        prefs.edit().putString("sound_grab_url", "android.resource://com.telvator.client.app/2131165189").commit();
        ActivityController<SoundSettingAcitivity> screen = Robolectric.buildActivity(SoundSettingAcitivity.class, new Intent().putExtra("type", "grab")).setup();
        click(screen.get(), R.id.sound_item_rl);
        // After one second of playback the screen is recreated, and the newest player must be
        // playing from at least 1000 ms, so the position survives recreation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= 1000);
    }

    @Test
    public void notifyTabsFollowPagesAndButtonOpensSettings() {
        Activity activity = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vpager);
        View huawei = activity.findViewById(R.id.tv_huawei), xiaomi = activity.findViewById(R.id.tv_xiaomi);
        View line1 = activity.findViewById(R.id.view_1), line2 = activity.findViewById(R.id.view_2);
        // The first tab is selected on open, with only its underline visible.
        assertTrue(huawei.isSelected() && line1.getVisibility() == View.VISIBLE && line2.getVisibility() == View.GONE);
        // Clicking the second tab moves the pager to page 1 and swaps both the selection and the
        // underline visibility.
        click(activity, R.id.tv_xiaomi);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(xiaomi.isSelected() && !huawei.isSelected() && line2.getVisibility() == View.VISIBLE && line1.getVisibility() == View.GONE);
        pager.setCurrentItem(0); // a swipe back
        // Changing the pager's page alone updates the tabs the same way, so the tab state follows
        // the page and not only the clicks.
        assertTrue(huawei.isSelected() && !xiaomi.isSelected() && line1.getVisibility() == View.VISIBLE && line2.getVisibility() == View.GONE);
        click(activity, R.id.tv_setting);
        // The button opens the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void feedbackIsSentAndClosesOnlyOnSuccess() throws Exception {
        Map<String, String> answers = new HashMap<>();
        // At first the server refuses the feedback with a message.
        answers.put("/api/uc/mobile/feedback", "{\"status\":\"500\",\"message\":\"反馈内容不能为空\"}");
        MockWebServer server = signedInServer(answers);
        Activity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Submitting empty content still sends a request with an empty content parameter; the
        // screen shows the refusal as a toast and stays open.
        click(activity, R.id.submit);
        waitUntil(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("/api/uc/mobile/feedback?content=", server.takeRequest().getPath());

        // After the answer changes to success, the typed text is sent trimmed and percent-encoded
        // as UTF-8 with the token header, and the screen closes.
        answers.put("/api/uc/mobile/feedback", "{\"status\":\"200\"}");
        ((EditText) activity.findViewById(R.id.text)).setText(" 扫码很慢 ");
        click(activity, R.id.submit);
        waitUntil(activity::isFinishing);
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/uc/mobile/feedback?content=%E6%89%AB%E7%A0%81%E5%BE%88%E6%85%A2", request.getPath());
        assertEquals("token-1", request.getHeader("accessToken"));
        server.shutdown();
    }

    @Test
    public void checkedLogsAreUploadedDeletedAndDropped() throws Exception {
        // The answer key keeps the double slash of the path the screen requests.
        MockWebServer server = signedInServer(Collections.singletonMap("/api/uc/mobile//uploadLogs", "{\"status\":\"200\"}"));
        // The log directory is rebuilt so that only the four files written here exist.
        File dir = new File(Constant.LOGPATH);
        FileUtil.deleteFile(dir);
        dir.mkdirs();
        for (String name : new String[]{"20261215.log", "20261216.log", "20261217.log", "app.log"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(name.getBytes());
            }
        }
        Activity activity = Robolectric.buildActivity(UploadLogActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // Three of the four files are listed; app.log is left out.
        assertEquals(3, list.getAdapter().getCount());
        // Every listed row except the one the test keeps is checked, so two files are selected.
        for (int i = 0; i < 3; i++) {
            if (!"20261216.log".equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("filename"))) {
                list.getChildAt(i).findViewById(R.id.uploadlog_check).performClick();
            }
        }
        // The upload button sends each checked file in its own multipart request, deletes it from
        // disk and drops it from the list, leaving one row and two files.
        activity.findViewById(R.id.floating).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("20261216.log", ((Map<?, ?>) list.getAdapter().getItem(0)).get("filename"));
        assertEquals(2, dir.list().length); // 20261216.log and app.log
        String bodies = server.takeRequest().getBody().readUtf8() + server.takeRequest().getBody().readUtf8();
        assertTrue(bodies.contains("name=\"files\"") && bodies.contains("20261215.log") && bodies.contains("20261217.log"));
        assertEquals(2, server.getRequestCount());
        server.shutdown();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aboutShowsVersionBuildTimeAndBackground() throws Exception {
        // A 64 by 48 PNG is saved under the name stored in AboutBG, and the screen must load it as
        // its background.
        try (FileOutputStream out = new FileOutputStream(ImageUtils.getImagePath("about_bg.png"))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs.edit().putString("AboutBG", "about_bg.png").commit();
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version line must show the version name and the build time in the layout the pattern
        // fixes.
        assertTrue(text(activity, R.id.about_version).matches("版本：1\\.0 +构建时间：2026-12-17 08:00"));
        assertEquals(64, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_about)).getDrawable()).getBitmap().getWidth());
    }
}
