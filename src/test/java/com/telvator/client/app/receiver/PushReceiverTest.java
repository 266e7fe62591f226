/*
 * Drives PushReceiver with JPush broadcasts that carry a JSON extra, then reads back notification
 * id 1, its sound and its tap Intent; a MockWebServer with per-path scripted answers records the
 * receipt, heartbeat, unread-count and read calls. setUp resets the static sound counter and the
 * activity stack so one test's state does not reach the next in the same JVM, then signs in
 * against the server. Each broadcast helper idles the main looper afterwards, and waitForRequests
 * keeps request lines across polls so later checks still see earlier requests.
 */
package com.telvator.client.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.app.AppManager;
import com.telvator.client.app.app.FMApplication;
import com.telvator.client.app.ui.activity.H5Activity;
import com.telvator.client.app.ui.activity.MainActivity;
import com.telvator.client.app.ui.activity.basis.FristActivity;
import com.telvator.client.app.ui.activity.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** PushReceiver's notification, sound, receipt and heartbeat; NotificationBroadcastReceiver's tap. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    /**
     * Prefix of android.resource Uris for this package; the assertions append a resource id as a
     * number and compare the whole Uri as text.
     */
    private static final String RES = "android.resource://com.telvator.client.app/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * A ConcurrentHashMap because the server's dispatcher thread reads the answers while a test
     * changes them.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Grows over every waitForRequests call in a test, since takeRequest hands out each recorded
     * request only once.
     */
    private final StringBuilder paths = new StringBuilder();
    private MockWebServer server;
    private String address;

    @Before
    public void setUp() throws Exception {
        // Static counter shared by all messages; without the reset a count left by a previous test
        // would change which sound this test hears.
        FMApplication.messageSoundCount = 0;
        // Empties the static activity stack; the tap test relies on no activity being current so
        // that a tap relaunches the app. The loop ends once currentActivity returns null.
        while (AppManager.getAppManager().currentActivity() != null) {
            AppManager.getAppManager().removeActivity(AppManager.getAppManager().currentActivity());
        }
        server = TestSupport.server(answers);
        address = server.url("/").toString().replaceAll("/$", "");
        TestSupport.signIn(address, "pw");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered through the main looper, so idling is what actually runs
        // onReceive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the extra as JPush delivers it, with id 42, the title and the url fixed; the
     * arguments are spliced in unescaped, so they must not contain double quotes.
     */
    private void push(String type, String importance, String subTitle) {
        send(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.EXTRA",
                "{\"id\":\"42\",\"type\":\"" + type + "\",\"title\":\"3号梯困人\",\"subTitle\":\"" + subTitle
                        + "\",\"importance\":\"" + importance + "\",\"url\":\"http://h/h5/msg#/detail\"}"));
    }

    private Notification after(long millis) {
        // Advances the main-looper clock so delayed notification work runs, then reads
        // notification id 1, the id every message in these tests is checked under.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private String sound(String type, String importance) {
        push(type, importance, "");
        // String.valueOf turns a null sound into the text null, so a missing sound fails the
        // comparison instead of throwing.
        return String.valueOf(after(1000).sound);
    }

    private void tap(String url) {
        send(new Intent(app, NotificationBroadcastReceiver.class).setAction("notification_clicked")
                .putExtra("messageId", "42").putExtra("messageUrl", url));
    }

    private String startedH5Url() {
        // Consumes started intents in order, skipping those for other activities, and returns the
        // h5_url of the first H5Activity intent, or null when none is left.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(H5Activity.class.getName())) {
                return next.getStringExtra("h5_url");
            }
        }
        return null;
    }

    private void waitForRequests(final String... wanted) throws Exception {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Takes every request already recorded, waiting 10 ms for each, and logs path with
                // query plus the accessToken header, e.g.
                // /api/uc/msg/receipt?receiptNo=10001&id=42 token-1.
                for (RecordedRequest request; (request = server.takeRequest(10, TimeUnit.MILLISECONDS)) != null; ) {
                    paths.append(request.getPath()).append(' ').append(request.getHeader("accessToken")).append('\n');
                }
                for (String path : wanted) {
                    // A substring match, so a wanted entry may be only a prefix of a longer logged
                    // line.
                    if (paths.indexOf(path) < 0) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    @Test
    public void messagePostsNotificationAndSendsReceipt() throws Exception {
        push("待办", "", "");
        Notification notification = after(1000);
        assertEquals("待办", shadowOf(notification).getContentTitle());
        assertEquals("3号梯困人", shadowOf(notification).getContentText());
        assertEquals(RES + "2131165190", String.valueOf(notification.sound));
        assertEquals("http://h/h5/msg?accessToken=token-1#/detail",
                shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("messageUrl"));
        // The receipt is sent off the main thread, with receiptNo taken from the signed-in user's
        // id 10001.
        waitForRequests("/api/uc/msg/receipt?receiptNo=10001&id=42 token-1");
    }

    @Test
    public void soundFollowsKindImportanceAndSavedChoice() {
        // Saved choices apply per kind: 待办 uses sound_new_url, 抢单 uses sound_grab_url and 公告 uses
        // sound_message_url.
        prefs.edit().putString("sound_new_url", "content://new").putString("sound_grab_url", "content://grab")
                .putString("sound_message_url", "content://message").commit();
        assertEquals("content://new", sound("待办", ""));
        assertEquals("content://grab", sound("抢单", ""));
        assertEquals("content://message", sound("公告", ""));
        // Without saved choices each kind falls back to its own resource, and importance 1 on a 待办
        // message picks yet another one.
        prefs.edit().remove("sound_new_url").remove("sound_grab_url").remove("sound_message_url").commit();
        assertEquals(RES + "2131165189", sound("抢单", ""));
        assertEquals(RES + "2131165188", sound("公告", ""));
        assertEquals(RES + "2131165186", sound("待办", "1"));
    }

    @Test
    public void emptyMessageOrSoundOffStillNotifies() {
        // An empty extra still posts a notification, using the same resource as a 公告 message with
        // no saved choice.
        send(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.EXTRA", ""));
        Notification empty = after(1000);
        assertEquals(RES + "2131165188", String.valueOf(empty.sound));
        // Sends the tap Intent saved in the notification, as a user tap would; this step has no
        // assertion of its own.
        send(shadowOf(empty.contentIntent).getSavedIntent()); // tapped
        // With the sound preference off the message is still shown, but the notification carries
        // no sound.
        prefs.edit().putBoolean("sound", false).commit();
        push("待办", "", "");
        Notification silent = after(1000);
        assertEquals("3号梯困人", shadowOf(silent).getContentText());
        assertNull(silent.sound);
    }

    @Test
    public void messagesWithinTheWindowShareOneSound() {
        // A second message 500 ms after the first gets a sound resource that none of the
        // single-message cases use.
        push("待办", "", "");
        after(500);
        push("抢单", "", "");
        assertEquals(RES + "2131165187", String.valueOf(after(500).sound));
    }

    @Test
    public void loginConflictSendsHeartbeatAndMainRefreshesCount() throws Exception {
        // MainActivity is alive so that it can refresh the unread count; the subTitle text is what
        // makes this push a login conflict.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        push("公告", "", "您的账号登录冲突");
        waitForRequests("/api/uc/mobile/heartbeat", "/api/uc/msg/noReadCount");
        main.destroy();
    }

    @Test
    public void tapRelaunchesClosedAppOrOpensMessageMarksReadAndLogsInOn401() throws Exception {
        // With no activity on the stack, a tap sets ActivityIsExist to false and restarts the app
        // at FristActivity instead of opening the message.
        tap("http://h/h5/msg#/detail");
        assertFalse(prefs.getBoolean("ActivityIsExist", true));
        assertEquals(FristActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Push is stopped first so the assertion below shows that MainActivity's setup resumes it.
        JPushInterface.stopPush(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(JPushInterface.isPushStopped(app));
        // One second of looper time lets MainActivity open the url from the earlier tap, which it
        // does after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("http://h/h5/msg#/detail", startedH5Url());
        // While the app is running, a tapped url is opened as given, without a token added.
        tap("http://h/h5/other");
        assertEquals("http://h/h5/other", startedH5Url());
        // A null url falls back to the saved address plus /h5/mytask with the token and
        // #/myMessage, and message 42 is marked read.
        tap(null);
        assertEquals(address + "/h5/mytask?accessToken=token-1#/myMessage", startedH5Url());
        waitForRequests("/api/uc/msg/read?receiptNo=10001&ids=42 token-1");
        // A 401 answer to the read call sends the user to LoginActivity; the test polls because
        // the read call runs off the main thread.
        answers.put("/api/uc/msg/read", "{\"status\":\"401\",\"message\":\"登录已失效\"}");
        tap(null);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
            }
        });
        main.destroy();
    }
}
