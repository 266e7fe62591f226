/*
 * Drives H5Activity through the JsInterface it registers on its WebView under the name android,
 * calling its methods as page script would, and checks the outcomes: the last javascript: URL
 * loaded back into the WebView, the activities started, files written, h5_image rows and
 * preferences. A MockWebServer answers login, upload and download paths per test, and open signs
 * in with the server's base address and password secret before each test. The photo test also runs
 * CameraActivity itself and hands its result back to H5Activity, covering the take, edit, and
 * upload-or-keep path.
 */
package com.telvator.client.app.ui.activity;

import static com.telvator.client.app.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.telvator.client.app.R;
import com.telvator.client.app.TestSupport;
import com.telvator.client.app.h5.JsInterface;
import com.telvator.client.app.ui.activity.basis.*;
import com.telvator.client.app.ui.activity.user.*;
import com.telvator.client.app.utils.*;
import com.telvator.client.app.utils.camera.CameraActivity;
import com.telvator.client.app.utils.db.DBManager;
import com.telvator.client.app.utils.db.Record;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;
import java.time.Duration;
import java.util.*;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5ActivityTest {
    private final Map<String, String> answers = new HashMap<>();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private final DBManager db = DBManager.getDBManager(RuntimeEnvironment.getApplication());
    private MockWebServer server;
    private String page;
    private H5Activity activity;
    private JsInterface js;

    @Before
    public void open() throws Exception {
        server = TestSupport.server(answers);
        page = server.url("/h5/").toString();
        TestSupport.signIn(page.substring(0, page.length() - 4), "secret");
        db.deleteRecords(db.getRecords("h5_image", null));
        // Makes the first onPageFinished ask the page to clear its storage;
        // clearStorageNavigationAndTestAddress checks that the flag is then reset.
        prefs.edit().putBoolean("clearLocalStorage", true).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
                .putExtra("h5_title", "任务").putExtra("hideH5Header", true).putExtra("h5_url", page);
        activity = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        // Ten ms of looper time lets delayed setup work run before the WebView is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Tests call the bridge methods directly rather than through page script.
        js = (JsInterface) shadowOf(web()).getJavascriptInterface("android");
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private WebView web() {
        // The WebView is the first child of the web_framlayout frame.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.web_framlayout)).getChildAt(0);
    }

    private String url() {
        // Idling first runs any posted loadUrl calls, so the last loaded URL is current.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web()).getLastLoadedUrl();
    }

    private Intent next(Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pageTokenAndScan() throws Exception {
        assertEquals(page, url());
        // getAccessToken logs in again with the saved password and passes the new token to the
        // named callback.
        answers.put("/api/uc/login", "{\"status\":\"200\",\"record\":{\"accessToken\":\"token-2\"}}");
        js.getAccessToken("cb");
        waitUntil(() -> "javascript:cb('token-2')".equals(url()));
        // The login request body carries the saved password as password=secret.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("password=secret"));

        // A failed login clears the saved token and sends the user to LoginActivity.
        answers.put("/api/uc/login", "{\"status\":\"500\",\"message\":\"用户名或密码错误\"}");
        js.getAccessToken("cb");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        next(LoginActivity.class);
        assertEquals("", UserHelper.getToken());

        js.openScan("onScan");
        Intent scan = next(CaptureActivity.class);
        // A cancelled scan loads nothing, so the last URL is still the token callback.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:cb('token-2')", url());
        // The scanned URL's no parameter goes to the callback with its single quote escaped, so
        // A'1 arrives as 'A\'1'.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", "http://h/a?no=A'1"));
        assertEquals("javascript:onScan('A\\'1')", url());
    }

    @Test
    public void downloadAsksThenSavesAndOpensFile() throws Exception {
        answers.put("/files/7", "report-bytes");
        // The file is saved under the first argument's last segment, report.pdf, with its body
        // fetched from /files/7.
        js.downloadFile("/files/7/report.pdf", "/files/7", "android");
        shadowOf(Looper.getMainLooper()).idle();
        // The download starts only after the confirm button of the dialog it shows is clicked.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        final File file = new File(Constant.DOWNLOADPATH, "report.pdf");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view Intent's MIME type follows the .pdf extension.
        assertEquals("application/pdf", view.getType());
        assertEquals("report-bytes", new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    /** The phone's media store, asked by Android to scan the file:// output that it creates before the camera starts. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * call answers with an empty Bundle so the scan request succeeds; the other operations do
         * nothing.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** CameraActivity run with H5Activity's Intent: the camera app answers, H5Activity gets CameraActivity's result. */
    private int cameraAnswers(Intent camera, int answer) {
        // setup runs CameraActivity, which starts the camera app right away; answering that
        // request makes CameraActivity finish with a result code.
        CameraActivity cameraActivity = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        shadowOf(cameraActivity).receiveResult(shadowOf(cameraActivity).getNextStartedActivity(), answer, null);
        assertTrue(cameraActivity.isFinishing());
        int result = shadowOf(cameraActivity).getResultCode();
        // Passing the original Intent lets Robolectric match the request code H5Activity used when
        // it started CameraActivity.
        shadowOf(activity).receiveResult(camera, result, null);
        return result;
    }

    /** takePhoto through the camera: the photo is saved, the edit screen is asked for. */
    private Intent shoot(String type, String offline, String callback) throws Exception {
        js.takePhoto(type, "9", "order", "photo", "o1", callback, offline);
        Intent camera = next(CameraActivity.class);
        // Writes a 640x480 JPEG under the name CameraActivity was given, as the camera app would.
        try (OutputStream out = new FileOutputStream(ImageUtils.getH5ImagePath(camera.getStringExtra("imagename")))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertEquals(Activity.RESULT_OK, cameraAnswers(camera, Activity.RESULT_OK));
        Intent edit = next(ImageEditActivity.class);
        assertEquals(camera.getStringExtra("imagename"), edit.getStringExtra("imageName"));
        return edit;
    }

    /** The edit completed: the JSON the page got, plus the photo's path as "file". */
    private JSONObject edited(Intent edit, String callback) throws Exception {
        // Result code 10 completes the edit, while code 0 abandons it, as the photo test shows.
        shadowOf(activity).receiveResult(edit, 10, new Intent());
        waitUntil(() -> url().startsWith("javascript:" + callback + "('"));
        // Cuts javascript:, the callback name and (' from the front, 11 plus 2 plus the name's
        // length, and ') from the end, so javascript:p1('{...}') leaves {...}.
        return new JSONObject(url().substring(callback.length() + 13, url().length() - 2))
                .put("file", ImageUtils.getH5ImagePath(edit.getStringExtra("imageName")));
    }

    private static String photo(JSONObject sent, String key) throws Exception {
        return sent.getJSONArray("photos").getJSONObject(0).getString(key);
    }

    @Test
    public void photoThumbnailUploadOrOffline() throws Exception {
        // Registers the media-store provider so the scan request Android makes for the camera
        // output succeeds.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        js.takePhoto("1", "9", "order", "photo", "o1", "p0", "true");
        Intent backedOut = next(CameraActivity.class);
        File empty = new File(ImageUtils.getH5ImagePath(backedOut.getStringExtra("imagename")));
        // A cancelled camera deletes the empty file created beforehand and starts no edit screen.
        assertEquals(Activity.RESULT_CANCELED, cameraAnswers(backedOut, Activity.RESULT_CANCELED));
        assertFalse(empty.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent abandoned = shoot("1", "true", "p0");
        // Result 0 from the edit screen deletes the photo and loads no callback, so the last URL
        // is still the page.
        shadowOf(activity).receiveResult(abandoned, 0, new Intent());
        assertFalse(new File(ImageUtils.getH5ImagePath(abandoned.getStringExtra("imageName"))).exists());
        assertEquals(page, url());

        // Type 1 answers code 2 with the photo inline as base64; it sends no upload, since the
        // first request recorded below is type 2's.
        JSONObject thumb = edited(shoot("1", "true", "p1"), "p1");
        assertEquals(2, thumb.getInt("code"));
        assertTrue(photo(thumb, "base64").length() > 100);

        // Type 2 uploads: on success the code is 1, the server's url is returned and the local
        // file is deleted.
        answers.put("/api/file/upload/uploadArray", "{\"status\":\"200\",\"records\":[{\"id\":\"f1\",\"url\":\"/files/f1\"}]}");
        JSONObject sent = edited(shoot("2", "true", "p2"), "p2");
        assertEquals(1, sent.getInt("code"));
        assertEquals("/files/f1", photo(sent, "url"));
        assertTrue(server.takeRequest().getPath().startsWith("/api/file/upload/uploadArray?accessToken=token-1"));
        assertFalse(new File(sent.getString("file")).exists());

        // A failed upload with offline true keeps the file and saves an h5_image row with the
        // owner id and the same timeStamp the page received, answering code 2.
        answers.put("/api/file/upload/uploadArray", "{\"status\":\"500\",\"message\":\"上传失败\"}");
        JSONObject kept = edited(shoot("2", "true", "p3"), "p3");
        assertEquals(2, kept.getInt("code"));
        Record row = db.getRecords("h5_image", null).get(0);
        assertEquals(kept.getString("file"), ImageUtils.getH5ImagePath(row.getString("imageUrl")));
        assertEquals("o1", row.getString("ownerId"));
        assertEquals(row.getString("timeStamp"), photo(kept, "timeStamp"));
        assertTrue(new File(kept.getString("file")).exists());

        // With the server down and offline false, the photo is deleted and no row is added, so
        // only the row from the failed upload remains.
        server.shutdown();
        JSONObject dropped = edited(shoot("2", "false", "p4"), "p4");
        assertEquals(2, dropped.getInt("code"));
        assertEquals(1, db.getRecords("h5_image", null).size());
        assertFalse(new File(dropped.getString("file")).exists());
    }

    @Test
    public void localDataLanguageAndPictures() {
        // The saved text comes back escaped for a javascript: string: O'Neil becomes O\'Neil and
        // the newline becomes \n.
        js.saveH5DataToLocal("task.json", "{\"t\":\"O'Neil\nA1\"}", "onSaved");
        assertEquals("javascript:onSaved('true')", url());
        js.getH5DataForLocal("task.json", "u1", "onData");
        assertEquals("javascript:onData('u1','{\"t\":\"O\\'Neil\\nA1\"}')", url());
        // After the delete, the callback gets an empty string.
        js.deleteH5DataForLocal("task.json");
        js.getH5DataForLocal("task.json", "u1", "onData");
        assertEquals("javascript:onData('u1','')", url());

        Locale system = Locale.getDefault();
        // Each row is the system locale, the saved lang and the expected answer: lang 0 follows
        // the system, giving 1 for Chinese and 2 for English, while lang 1 or 2 overrides it.
        Object[][] cases = {{Locale.ENGLISH, 0, "2"}, {Locale.CHINA, 0, "1"}, {Locale.CHINA, 2, "2"}, {Locale.ENGLISH, 1, "1"}};
        for (Object[] c : cases) {
            Locale.setDefault((Locale) c[0]);
            prefs.edit().putInt("lang", (Integer) c[1]).commit();
            js.getNativeCurrentLanguage("onLang");
            assertEquals("javascript:onLang('" + c[2] + "')", url());
        }
        // The default locale is JVM-wide, so it is restored for later tests.
        Locale.setDefault(system);

        // The 8 base64 characters after the comma give the 6 bytes the saved file holds, under
        // owner o7.
        js.getBasePicture("order", "o7", "photo", "data:image/jpeg;base64,/9j/AAEC");
        Record row = db.getRecords("h5_image", null).get(0);
        assertEquals("o7", row.getString("ownerId"));
        File picture = new File(ImageUtils.getH5ImagePath(row.getString("imageUrl")));
        assertEquals(6, picture.length());
        // delPhoto finds the row by its timeStamp and removes both the row and the file.
        js.delPhoto(row.getString("timeStamp"));
        assertTrue(db.getRecords("h5_image", null).isEmpty());
        assertFalse(picture.exists());

        js.uploadedOfflineData("1");
        assertEquals("1", prefs.getString("uploadedOfflineData", null));
        js.reloadWebview();
        assertEquals(page, url());
    }

    @Test
    public void clearStorageNavigationAndTestAddress() {
        // Finishing the page while clearLocalStorage is set runs clearCacheForApp in the page and
        // resets the flag.
        shadowOf(web()).getWebViewClient().onPageFinished(web(), page);
        assertEquals("javascript:clearCacheForApp()", url());
        assertFalse(prefs.getBoolean("clearLocalStorage", true));
        // gotoLogin clears the saved token and opens LoginActivity.
        js.gotoLogin();
        next(LoginActivity.class);
        assertEquals("", UserHelper.getToken());
        js.back();
        assertTrue(activity.isFinishing());

        // Without h5_url and with this title, the activity loads nothing and shows a field for a
        // test address.
        activity = Robolectric.buildActivity(H5Activity.class, new Intent().putExtra("h5_title", "输入测试地址")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertNull(url());
        ((EditText) activity.findViewById(R.id.edittext_search)).setText("http://127.0.0.1:9/t ");
        activity.findViewById(R.id.bt_search).performClick();
        // The entered address is trimmed before it is loaded.
        assertEquals("http://127.0.0.1:9/t", url());
        activity.findViewById(R.id.bt_save).performClick();
        // bt_save stores the trimmed address under h5_test.
        assertEquals("http://127.0.0.1:9/t", prefs.getString("h5_test", null));
    }
}
