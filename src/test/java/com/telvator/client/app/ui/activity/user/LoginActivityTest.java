/*
 * Tests the login screen against a MockWebServer that answers the login, user-info, settings and
 * auth-module paths from a shared map. setUp empties the h5_image table and starts the server;
 * each test then points the saved address at it through the default preferences. click fills the
 * two fields and presses the button on one reused activity, while login forces a new activity and
 * waits for the next screen the application starts. The tests change map entries after the server
 * has started and expect the new answers to be used.
 */
package com.telvator.client.app.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvator.client.app.R;
import com.telvator.client.app.TestSupport;
import com.telvator.client.app.interfaces.bean.Auth;
import com.telvator.client.app.interfaces.bean.SystemSetting;
import com.telvator.client.app.ui.activity.MainActivity;
import com.telvator.client.app.ui.views.wedgets.LoginBottomDialog;
import com.telvator.client.app.utils.ImageUtils;
import com.telvator.client.app.utils.PreferencesHelper;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.db.DBManager;
import com.telvator.client.app.utils.db.Record;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Path-to-body answers handed to TestSupport.server; an entry replaced later in a test is
     * still expected to take effect.
     */
    private final Map<String, String> answers = new HashMap<>();
    private MockWebServer server;
    /**
     * Server root URL without its trailing slash, in the form the tests store under the address
     * preference.
     */
    private String address;
    /**
     * Reused by click across calls within one test; login clears it so that each successful login
     * starts on a new screen.
     */
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        DBManager db = DBManager.getDBManager(app);
        // Removes every h5_image row left by earlier tests, so the row counts asserted later start
        // from zero.
        db.deleteRecords(db.getRecords("h5_image", null));
        answers.put("/api/uc/login", "{\"status\":\"200\",\"record\":{\"accessToken\":\"tk-9\"}}");
        answers.put("/api/uc/user/getUserInfo", "{\"status\":\"200\",\"record\":{\"id\":\"7\",\"loginId\":\"admin\"}}");
        answers.put("/api/uc/mobile/sett", "{\"status\":\"200\",\"record\":{\"MOBILE_INDEX_ORG_NAME\":\"维保中心\"}}");
        answers.put("/api/uc/user/getAuthModuleAndApps", "{\"status\":\"200\",\"records\":[{\"moduleName\":\"工单\",\"apps\":[]}]}");
        server = TestSupport.server(answers);
        address = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loginSavesStateOpensMainAndClearsH5DataOfAnotherAccount() throws Exception {
        // last_login_name and last_address describe the previous session; logging in again with
        // the same name at the same address is the case that keeps the H5 data.
        prefs.edit().putString("address", address).putString("last_login_name", "admin")
                .putString("last_address", address).commit();
        // An h5_image row and its file on disk give the account-change cleanup something to
        // remove.
        Record row = new Record("h5_image");
        row.setValue("imageUrl", "a.jpg");
        DBManager.getDBManager(app).insert(row);
        File photo = new File(ImageUtils.getH5ImagePath("a.jpg"));
        assertTrue(photo.createNewFile());

        // A successful login opens the main screen with isCheckPsd true and sends the name and
        // password as a form body.
        Intent main = login("admin", "secret1");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isCheckPsd", false));
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/uc/login", request.getPath());
        String form = request.getBody().readUtf8();
        assertTrue(form, form.contains("username=admin") && form.contains("password=secret1"));
        // The token, the password, the settings record and the auth modules from the answers are
        // all persisted, and the login flag and the firstOpen entry are set.
        assertEquals("tk-9", UserHelper.getToken());
        assertEquals("secret1", UserHelper.getSavedUser().getRecord().getPassword());
        assertEquals("维保中心", PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_INDEX_ORG_NAME());
        assertEquals("工单", PreferencesHelper.getData(Auth.class).getRecords().get(0).getModuleName());
        assertTrue(prefs.getBoolean("fmc_islogin", false));
        assertFalse(prefs.getString("firstOpen", "").isEmpty());
        // Same account at the same address: the row survives and no local-storage clear is
        // requested.
        assertEquals(1, DBManager.getDBManager(app).getRecords("h5_image", null).size());
        assertFalse(prefs.getBoolean("clearLocalStorage", false));

        // A different name at the same address deletes the H5 rows and their files, sets
        // clearLocalStorage and records the new name while keeping the address.
        login("lisi", "secret1");
        assertEquals(0, DBManager.getDBManager(app).getRecords("h5_image", null).size());
        assertFalse(photo.exists());
        assertTrue(prefs.getBoolean("clearLocalStorage", false));
        assertEquals("lisi", prefs.getString("last_login_name", ""));
        assertEquals(address, prefs.getString("last_address", ""));
    }

    @Test
    public void refusedOrFailedLoginStaysWithMessageOrConnectionDialog() throws Exception {
        // From here on the login answer is a refusal carrying a message; it only matters once an
        // address is saved.
        answers.put("/api/uc/login", "{\"status\":\"500\",\"message\":\"用户名或密码错误\"}");
        // With no saved address the click never reaches the server and shows the connection dialog
        // asking for an address instead.
        click("admin", "secret1");
        assertConnectDialog(R.string.need_input_connect_address);

        prefs.edit().putString("address", address).commit();
        // An empty password is refused locally with a toast.
        click("admin", "");
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
        // The server's refusal message appears as a toast, and a request count of one shows that
        // the two earlier clicks sent nothing.
        click("admin", "wrong");
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(1, server.getRequestCount());

        // With the server stopped the request fails: the same dialog appears with the
        // connection-error text, no screen is started and the login flag stays false.
        server.shutdown();
        click("admin", "secret1");
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertConnectDialog(R.string.msg_connect_error);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(prefs.getBoolean("fmc_islogin", false));
    }

    /**
     * Requires the latest dialog to be a showing LoginBottomDialog with the given message
     * resource, then dismisses it so that a later isShowing wait cannot pass on this old dialog.
     */
    private void assertConnectDialog(int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginBottomDialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(message), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.dismiss();
    }

    /**
     * Creates the activity only on first use, so successive clicks within one test share its
     * state.
     */
    private void click(String name, String password) {
        if (activity == null) {
            activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        }
        ((EditText) activity.findViewById(R.id.login_username)).setText(name);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
    }

    /**
     * Starts a fresh activity, clicks, and polls the application's started-activity queue until an
     * intent appears. The intent is passed out through a one-element array because the anonymous
     * Callable may only use effectively final locals.
     */
    private Intent login(String name, String password) throws Exception {
        activity = null;
        click(name, password);
        final Intent[] next = new Intent[1];
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}
