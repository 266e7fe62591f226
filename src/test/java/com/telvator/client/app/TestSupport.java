package com.telvator.client.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.telvator.client.app.interfaces.bean.User;
import com.telvator.client.app.utils.UserHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Shared by the tests: waiting for background work, a scripted server, a signed-in user. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; RxJava's io threads run for real meanwhile. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /**
     * Butter Knife lets one click through until the main looper turns again, through a static flag; a
     * test that ends before that turn leaves the flag shut for the next test in the JVM.
     */
    public static void enableClicks() throws Exception {
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A server answering each path (without query) with the JSON mapped to it, "404" JSON otherwise. */
    public static MockWebServer server(final Map<String, String> answers) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = answers.get(request.getRequestUrl().encodedPath());
                return new MockResponse().setBody(body != null ? body : "{\"status\":\"404\",\"message\":\"no route\"}");
            }
        });
        server.start();
        return server;
    }

    /** The state a successful login leaves: address, login flag and the saved user with token and password. */
    public static void signIn(String address, String password) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("address", address).putBoolean("fmc_islogin", true).commit();
        User.Record record = new User.Record();
        record.setId("10001");
        record.setLoginId("admin");
        record.setUserName("张三");
        record.setPassword(password);
        record.setAccessToken("token-1");
        User user = new User();
        user.setRecord(record);
        UserHelper.saveUser(user);
    }
}
