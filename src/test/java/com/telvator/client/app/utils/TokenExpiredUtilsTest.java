/*
 * Checks TokenExpiredUtils.login in three rounds against a MockWebServer: a 200 answer stores the
 * new token and sets fmc_islogin, a server that has been shut down makes login() return false yet
 * keeps the token and starts no activity, and a 500 answer clears the token and the flag and opens
 * LoginActivity. The rounds share one utils object, one answers map and the default preferences,
 * so their order matters: the second round checks for the token the first one stored.
 */
package com.telvator.client.app.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TokenExpiredUtilsTest {

    @Test
    public void loginRenewsTheTokenOrSendsTheUserToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Map<String, String> answers = new HashMap<>();
        answers.put("/api/uc/login", "{\"status\":\"200\",\"record\":{\"accessToken\":\"token-2\"}}");
        MockWebServer server = TestSupport.server(answers);
        TestSupport.signIn(server.url("").toString().replaceAll("/$", ""), "secret");
        // The flag starts false so that the later assertTrue proves login() set it.
        prefs.edit().putBoolean("fmc_islogin", false).commit();
        TokenExpiredUtils utils = new TokenExpiredUtils(app, null);

        assertTrue(utils.login());
        RecordedRequest request = server.takeRequest();
        String form = request.getBody().readUtf8();
        assertEquals("POST /api/uc/login HTTP/1.1", request.getRequestLine());
        assertTrue(form, form.contains("username=admin") && form.contains("password=secret"));
        assertEquals("token-2", UserHelper.getToken());
        assertTrue(prefs.getBoolean("fmc_islogin", false));

        server.shutdown();
        // Connecting now fails; the asserts after this line show that a network failure neither
        // clears the token nor opens the login screen.
        assertFalse(utils.login());
        assertEquals("token-2", UserHelper.getToken());
        assertNull(shadowOf(app).getNextStartedActivity());

        answers.put("/api/uc/login", "{\"status\":\"500\",\"message\":\"用户名或密码错误\"}");
        server = TestSupport.server(answers);
        // The test passes only if login() reads the server from the address preference, so that
        // preference is pointed at the new server before the third round.
        prefs.edit().putString("address", server.url("").toString().replaceAll("/$", "")).commit();
        assertFalse(utils.login());
        assertTrue(UserHelper.getToken().isEmpty() && !prefs.getBoolean("fmc_islogin", true));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        server.shutdown();
    }
}
