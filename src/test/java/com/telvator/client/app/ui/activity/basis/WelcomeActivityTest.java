/*
 * Checks where the welcome screen sends the user and when it refreshes the cached settings. Each
 * launch goes through opened, which builds the activity, waits for it to start another screen and
 * returns that screen's class name. All launches share the default preferences, so each step edits
 * them first. The single test walks three preference states in order against a MockWebServer that
 * answers the settings and auth-module paths.
 */
package com.telvator.client.app.ui.activity.basis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.ui.activity.MainActivity;
import com.telvator.client.app.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Builds and sets up a fresh welcome activity, polls until it has queued a start intent, and
     * requires the activity to be finishing as it hands off; peek only looks at the intent, while
     * getNextStartedActivity takes it off the queue.
     */
    private String opened() throws Exception {
        final Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void refreshesOnlyCachedSettingsWithATokenAndOpensMainOrLogin() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("/api/uc/mobile/sett", "{\"status\":\"200\",\"record\":{\"MOBILE_INDEX_ORG_NAME\":\"新名称\"}}");
        answers.put("/api/uc/user/getAuthModuleAndApps", "{\"status\":\"200\",\"records\":[{\"moduleName\":\"新模块\"}]}");
        MockWebServer server = TestSupport.server(answers);
        String address = server.url("").toString().replaceAll("/$", "");
        // Cached settings without a signed-in user still lead to the login screen.
        prefs.edit().putString("address", address).putString("SystemSetting", "{}").putString("Auth", "{}").commit();
        assertEquals(LoginActivity.class.getName(), opened());
        TestSupport.signIn(address, "secret");
        // Signed in, but with the cached settings removed and the login flag false, the screen
        // also goes to login; the zero request count shows neither case touched the server.
        prefs.edit().remove("SystemSetting").remove("Auth").putBoolean("fmc_islogin", false).commit();
        assertEquals(LoginActivity.class.getName(), opened());
        assertEquals(0, server.getRequestCount());

        // Only with cached settings, a token and the login flag true does it open the main screen
        // and refresh both cached entries in the background, so the test waits until the server's
        // values replace the empty JSON objects.
        prefs.edit().putString("SystemSetting", "{}").putString("Auth", "{}").putBoolean("fmc_islogin", true).commit();
        assertEquals(MainActivity.class.getName(), opened());
        TestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return prefs.getString("SystemSetting", "").contains("新名称") && prefs.getString("Auth", "").contains("新模块");
            }
        });
        // The first recorded request must carry the token the test expects TestSupport.signIn to
        // leave behind.
        assertEquals("token-1", server.takeRequest().getHeader("accessToken"));
        server.shutdown();
    }
}
