/*
 * Robolectric tests that drive MainActivity against a local MockWebServer whose replies come from
 * the answers map, keyed by request path. setUp signs in against that server and stores a system
 * setting and one app module, and each test then starts the activity through start and checks
 * views, dialogs, toasts, started intents and preferences. Tests change entries in answers partway
 * through and expect later requests to get the new bodies. waitFor and TestSupport.waitUntil poll
 * for results, because the network replies arrive asynchronously.
 */
package com.telvator.client.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvator.client.app.R;
import com.telvator.client.app.TestSupport;
import com.telvator.client.app.interfaces.bean.Auth;
import com.telvator.client.app.interfaces.bean.H5UploadImage;
import com.telvator.client.app.interfaces.bean.SystemSetting;
import com.telvator.client.app.ui.activity.user.LoginActivity;
import com.telvator.client.app.ui.views.wedgets.ChangePasswordDialog;
import com.telvator.client.app.ui.views.wedgets.GPSCustomDialog;
import com.telvator.client.app.ui.views.wedgets.HintModifyPasswordDialog;
import com.telvator.client.app.utils.PreferencesHelper;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.retrofit2.subscriber.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Request path to JSON reply body; handed to TestSupport.server and changed by the tests to
     * alter later replies.
     */
    private final Map<String, String> answers = new HashMap<>();
    private MockWebServer server;
    private String address;

    @Before
    public void setUp() throws Exception {
        TestSupport.enableClicks();
        answers.put("/api/uc/msg/noReadCount", ok("\"5\""));
        answers.put("/api/uc/mobile/getTodoTaskNumber", ok("\"7\""));
        answers.put("/api/uc/mobile/getNewVersion", version("0.9", "2026-12-01 08:00"));
        answers.put("/api/uc/user/profilePhoto", ok("\"\""));
        answers.put("/api/uc/mobile/modifyPassword", ok("null"));
        server = TestSupport.server(answers);
        // Drops the trailing slash, so that address plus "/h5/..." in the assertions has exactly
        // one slash between host and path.
        address = server.url("").toString().replaceAll("/$", "");
        // The password given here decides the weak-password check; "Good#2026" raises no prompt,
        // while the weak-password test signs in again with "123456".
        TestSupport.signIn(address, "Good#2026");
        Gson gson = new Gson();
        // Supplies the MOBILE_INDEX_ORG_NAME that the home title is expected to show.
        PreferencesHelper.saveData(gson.fromJson("{\"record\":{\"MOBILE_INDEX_ORG_NAME\":\"维保中心\"}}", SystemSetting.class));
        // One module named 工单 holding one app whose URL carries a #/myMessage fragment; the
        // open-page assertion expects the token to be placed before that fragment.
        PreferencesHelper.saveData(gson.fromJson("{\"records\":[{\"moduleName\":\"工单\",\"apps\":["
                + "{\"appName\":\"我的消息\",\"appUrl\":\"/h5/mytask/#/myMessage\"}]}]}", Auth.class));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void homeShowsSettingsModulesCountsAndOpensPages() throws Exception {
        MainActivity main = start(true);
        TextView tasks = (TextView) main.findViewById(R.id.tv_task_number);
        // Both numbers come from setUp: 7 to-do tasks shown in the view, and 5 unread messages
        // saved under message_number.
        waitFor(tasks, "7", "5");
        assertEquals("维保中心", ((TextView) main.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("工单", ((TextView) main.findViewById(R.id.moudle_name)).getText().toString());
        TextView badge = (TextView) main.findViewById(R.id.moudle_app_badge);
        assertEquals("5", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The first request the server recorded must carry the signed-in token in its accessToken
        // header.
        assertEquals("token-1", server.takeRequest().getHeader("accessToken"));

        answers.put("/api/uc/msg/noReadCount", ok("\"6\""));
        answers.put("/api/uc/mobile/getTodoTaskNumber", ok("\"9\""));
        // Passing null is enough to trigger a reload; the new answers (9 tasks, 6 messages) must
        // reach both the view and the preference.
        main.onRefresh(null);
        waitFor(tasks, "9", "6");

        ((View) badge.getParent().getParent()).performClick();
        // The click goes to the badge's grandparent, the app tile, and the started page's h5_url
        // must put accessToken=token-1 into the query ahead of the #/myMessage fragment.
        assertEquals(address + "/h5/mytask/?accessToken=token-1#/myMessage", shadowOf(main).getNextStartedActivity().getStringExtra("h5_url"));
        main.findViewById(R.id.ll_repository).performClick();
        // The repository entry opens a fixed knowledge-base page that is not part of the stored
        // Auth modules.
        assertEquals(address + "/h5/report/?accessToken=token-1#/kbm/index", shadowOf(main).getNextStartedActivity().getStringExtra("h5_url"));
        // With a strong password and start(true), no dialog may have been shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void weakPasswordPromptLeadsToPasswordChange() throws Exception {
        // Replaces the sign-in from setUp, so the password check run by start(true) finds a weak
        // password.
        TestSupport.signIn(address, "123456");
        start(true);
        // Starting the activity itself must raise the hint, with no click needed.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof HintModifyPasswordDialog);
        hint.findViewById(R.id.dialog_confirm).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        assertTrue(change instanceof ChangePasswordDialog);

        // The repeat differs by its last character, so the mismatch toast is expected and no
        // request is made.
        changePassword(change, "123456", "Abc12345", "Abc1234");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        changePassword(change, "123456", "Abc12345", "Abc12345");
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // takeRequest blocks until a request arrives, so this loop skips the count and version
        // calls that were recorded earlier and stops at the modifyPassword call.
        RecordedRequest request;
        do {
            request = server.takeRequest();
        } while (!request.getPath().startsWith("/api/uc/mobile/modifyPassword"));
        // The old and new passwords are sent form-encoded in the body.
        assertEquals("oldPassword=123456&newPassword=Abc12345", request.getBody().readUtf8());
        // After success the saved user record must hold the new password.
        assertEquals("Abc12345", UserHelper.getSavedUser().getRecord().getPassword());
    }

    @Test
    public void newerVersionIsOffered() throws Exception {
        // Replaces the 0.9 answer from setUp with 2.0, which is expected to lead to an update
        // offer.
        answers.put("/api/uc/mobile/getNewVersion", version("2.0", "2026-12-18 08:00"));
        // start(false) skips the password check, so the latest dialog can only be the version
        // offer.
        start(false);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof GPSCustomDialog;
            }
        });
        // The offer dialog must name the new version.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString().contains("2.0"));

        // External storage is reported as mounted and /files/apk (the apkUrl from version) is
        // given a known body before the download is confirmed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        answers.put("/files/apk", "apk-bytes");
        final Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.dialog_confirm).performClick();
        // Waits until a different dialog has replaced the offer once the download finishes.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != offer;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // The install intent is started from the application, not from the activity.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the install intent points at must hold exactly the body that was served, so the
        // download wrote it to disk.
        assertEquals("apk-bytes", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void uploadBarHeartbeatBannerAndExpiredToken() throws Exception {
        // A 401 status with no record in place of the to-do count should sign the user out.
        answers.put("/api/uc/mobile/getTodoTaskNumber", "{\"status\":\"401\",\"message\":\"登录已失效\"}");
        final MainActivity main = start(false);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        // The token is cleared, and the login flag reads false even though the default passed here
        // is true.
        assertEquals("", UserHelper.getToken());
        assertFalse(prefs.getBoolean("fmc_islogin", true));
        View bar = main.findViewById(R.id.ll_main_upload_image);
        TextView text = (TextView) main.findViewById(R.id.tv_main_upload_image);
        // Upload progress arrives as RxBus events: "ing" shows the bar with the count, "IsWifiUp"
        // rewords it for waiting on wifi, and "Complete" hides the bar and toasts.
        send("uploadImageIng", 3);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("当前有3张图片正在上传中", text.getText().toString());
        send("uploadImageIsWifiUp", 2);
        assertEquals("当前有2张图片待连接wifi后上传...", text.getText().toString());
        send("uploadImageComplete", 0);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("离线图片上传完成", ShadowToast.getTextOfLatestToast());

        // Shutting the server down makes later requests fail, so the lost-connection broadcast
        // leads to the loading-failed banner.
        server.shutdown();
        // A disconnected wifi NetworkInfo put into a CONNECTIVITY_ACTION broadcast stands for
        // losing the network.
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, lost));
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.main_loading_failed).getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * setup runs the activity through create, start and resume; isCheckPsd decides whether the
     * weak-password check runs.
     */
    private MainActivity start(boolean checkPassword) {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("isCheckPsd", checkPassword)).setup().get();
    }

    /**
     * Waits until the view shows taskCount and the message_number preference equals messageCount,
     * because the two values come from separate requests.
     */
    private void waitFor(final TextView tasks, final String taskCount, final String messageCount) throws Exception {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return taskCount.equals(tasks.getText().toString()) && messageCount.equals(prefs.getString("message_number", ""));
            }
        });
    }



    /**
     * Fills all three password fields and presses confirm, leaving the dialog's own validation to
     * decide.
     */
    private static void changePassword(Dialog dialog, String old, String updated, String repeat) {
        ((EditText) dialog.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText(updated);
        ((EditText) dialog.findViewById(R.id.et_repeat_password)).setText(repeat);
        dialog.findViewById(R.id.dialog_confirm).performClick();
    }

    /**
     * Posts an upload event on the default RxBus, the same path the activity listens on.
     */
    private static void send(String type, int count) {
        H5UploadImage event = new H5UploadImage();
        event.setUploadImageType(type);
        event.setImageCount(count);
        RxBus.getDefault().send(event);
    }


    /**
     * Wraps a JSON record in a status 200 reply; for example, ok("\"5\"") gives
     * {"status":"200","record":"5"}.
     */
    private static String ok(String record) {
        return "{\"status\":\"200\",\"record\":" + record + "}";
    }

    /**
     * Builds a version reply whose apkUrl, /files/apk, is the path the download test later serves.
     */
    private static String version(String name, String time) {
        return ok("{\"versionName\":\"" + name + "\",\"versionTime\":\"" + time + "\",\"apkUrl\":\"/files/apk\"}");
    }
}
