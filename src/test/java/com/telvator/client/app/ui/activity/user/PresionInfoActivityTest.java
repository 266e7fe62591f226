/*
 * Tests the profile screen: showing the user, editing the phone, email and password through
 * dialogs, changing the avatar, and logging out. open signs in against a given MockWebServer,
 * caches an empty settings record, empties the h5_image table and builds the activity; tearDown
 * stops the server that open last received. click, confirm and logout drive the screen and idle
 * the main looper so queued work runs between steps. The logout tests seed two offline photo rows
 * and use their own dispatchers to control the order and outcome of the uploads.
 */
package com.telvator.client.app.ui.activity.user;

import static com.telvator.client.app.TestSupport.enableClicks;
import static com.telvator.client.app.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.*;

import com.telvator.client.app.*;
import com.telvator.client.app.utils.*;
import com.telvator.client.app.utils.db.DBManager;
import com.telvator.client.app.utils.db.Record;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;

import okhttp3.mockwebserver.*;

/** The profile screen. */
@RunWith(RobolectricTestRunner.class)
public class PresionInfoActivityTest {
    private static final String OK = "{\"status\":\"200\"}";
    /**
     * Upload success whose single record id, f9, the tests later expect in the store requests.
     */
    private static final String UPLOADED = "{\"status\":\"200\",\"records\":[{\"id\":\"f9\"}]}";
    /**
     * Field ids of the password dialog in the order confirm fills them: old, new, repeat.
     */
    private static final int[] PASSWORDS = {R.id.et_old_password, R.id.et_new_password, R.id.et_repeat_password};
    private final SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private final Map<String, String> answers = new HashMap<>();
    private final DBManager db = DBManager.getDBManager(RuntimeEnvironment.getApplication());
    private MockWebServer server;
    private PresionInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        enableClicks();
    }

    private void open(MockWebServer server) {
        this.server = server;
        // A URL built from the path "/" ends in a slash, which is cut off before signing in.
        String url = server.url("/").toString();
        TestSupport.signIn(url.substring(0, url.length() - 1), "pw");
        prefs.edit().putString("SystemSetting", "{\"record\":{}}").commit();
        // Empties the offline photo table so the logout tests see only the rows they insert.
        db.deleteRecords(db.getRecords("h5_image", null));
        activity = Robolectric.buildActivity(PresionInfoActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // re-enables Butter Knife's debounced clicks
    }

    /**
     * Opens the dialog behind a row, types the values into the fields in matching order, presses
     * confirm and returns the dialog so callers can check whether it is still open; values needs
     * at least as many entries as fields.
     */
    private Dialog confirm(int row, int[] fields, String... values) {
        click(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(values[i]);
        }
        dialog.findViewById(R.id.dialog_confirm).performClick();
        return dialog;
    }

    /**
     * Presses logout, accepts the confirmation alert, idles the looper and returns the next
     * started intent, which is null while the screen has not yet left.
     */
    private Intent logout() {
        click(R.id.tv_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsUserAndEditsPhoneEmailAndPassword() throws Exception {
        answers.put("/api/uc/mobile/modifyUserInfo", OK);
        answers.put("/api/uc/mobile/modifyPassword", OK);
        open(TestSupport.server(answers));
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_fullname)).getText().toString());
        assertEquals("admin", ((TextView) activity.findViewById(R.id.tv_account)).getText().toString());
        int[] edit = {R.id.dialog_edittext};
        // An empty or a short number is refused and leaves the dialog open.
        for (String bad : new String[]{"", "1234"}) {
            assertTrue(confirm(R.id.rl_phone, edit, bad).isShowing());
            assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
        }
        // An invalid email and mismatched new passwords are refused as well, and none of these
        // reaches the server.
        confirm(R.id.rl_email, edit, "a@b");
        assertEquals("邮箱不合法", ShadowToast.getTextOfLatestToast());
        confirm(R.id.rl_modify_password, PASSWORDS, "pw", "new1", "new2");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        TextView phone = activity.findViewById(R.id.tv_phone);
        // A valid number is sent as query parameters with the token header, shown on the screen
        // and saved to the stored user.
        confirm(R.id.rl_phone, edit, "13800001111");
        waitUntil(() -> "13800001111".equals(phone.getText().toString()));
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/uc/mobile/modifyUserInfo?modifyKey=phone&modifyValue=13800001111", request.getPath());
        assertEquals("token-1", request.getHeader("accessToken"));
        assertEquals("13800001111", UserHelper.getSavedUser().getRecord().getPhone());

        // Matching new passwords are posted as a form with the old and the new value, and the new
        // one replaces the stored password.
        confirm(R.id.rl_modify_password, PASSWORDS, "pw", "new1", "new1");
        waitUntil(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        request = server.takeRequest();
        assertEquals("/api/uc/mobile/modifyPassword", request.getPath());
        assertEquals("oldPassword=pw&newPassword=new1", request.getBody().readUtf8());
        assertEquals("new1", UserHelper.getSavedUser().getRecord().getPassword());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumPictureIsCroppedUploadedAndShown() throws Exception {
        answers.put("/api/file/upload/uploadArray", UPLOADED);
        answers.put("/api/file/upload/replaceToStore", OK);
        open(TestSupport.server(answers));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(ImageUtils.getImagePath("album.png"));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 300 by 200 PNG is written to the file the album result will point to.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(R.id.rl_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent; // the album
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ImageView avatar = activity.findViewById(R.id.my_avatar);
        // The avatar ends up 200 by 200, so the 300 by 200 picture is cut to a square of its
        // shorter side before it is shown.
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 200);
        assertEquals(200, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight());
        // The picture is first uploaded as multipart files, then the returned id f9 is attached as
        // the user's avatar under the owner id 10001 the test expects.
        RecordedRequest upload = server.takeRequest();
        assertEquals("/api/file/upload/uploadArray?accessToken=token-1", upload.getPath());
        assertTrue(upload.getBody().readUtf8().contains("name=\"files\""));
        assertEquals("/api/file/upload/replaceToStore?accessToken=token-1&ownerId=10001&ownerObject=user&ownerType=avatar&ids=f9",
                server.takeRequest().getPath());
    }

    /**
     * Writes two small photo files and matching h5_image rows, each tied to its own task owner;
     * the distinct file contents let a dispatcher tell the two uploads apart.
     */
    private void offlinePhotos() throws IOException {
        for (String name : new String[]{"a", "b"}) {
            try (FileOutputStream out = new FileOutputStream(ImageUtils.getH5ImagePath(name + ".jpg"))) {
                out.write(("photo-" + name).getBytes());
            }
            Record record = new Record("h5_image");
            record.setValue("ownerId", "task-" + name);
            record.setValue("ownerObject", "task");
            record.setValue("ownerType", "photo");
            record.setValue("imageUrl", name + ".jpg");
            db.insert(record);
        }
    }

    @Test
    public void logoutUploadsOfflinePhotosBeforeLeaving() throws Exception {
        // Held until the test releases it, keeping photo a's upload unanswered.
        CountDownLatch release = new CountDownLatch(1);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Every request other than an upload succeeds at once.
                if (!request.getPath().startsWith("/api/file/upload/uploadArray")) {
                    return new MockResponse().setBody(OK);
                }
                if (request.getBody().readUtf8().contains("photo-a")) {
                    release.await(5, TimeUnit.SECONDS); // the first row's photo is answered last
                }
                return new MockResponse().setBody(UPLOADED);
            }
        });
        open(server);
        offlinePhotos();
        // Logout must not leave while an upload is pending: there is no intent right after
        // confirming, and still none once photo b's row is gone and only photo a's row remains.
        assertNull(logout());
        waitUntil(() -> db.getRecords("h5_image", null).size() == 1);
        assertNull("Login opened while a photo was still uploading", shadowOf(activity).getNextStartedActivity());
        // Releasing photo a lets its upload finish; only when both rows are gone does the login
        // screen open and the login flag clear.
        release.countDown();
        waitUntil(() -> db.getRecords("h5_image", null).isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.getBoolean("fmc_islogin", true));
        Set<String> paths = new HashSet<>();
        // The first four request paths go into a set because their order is not fixed; the set
        // must hold a commit for each photo under its own owner with id f9, and each photo file
        // must be deleted.
        for (int i = 0; i < 4; i++) {
            paths.add(server.takeRequest().getPath());
        }
        for (String name : new String[]{"a", "b"}) {
            assertTrue(paths.contains("/api/file/upload/commitToStore?accessToken=token-1&ownerId=task-" + name + "&ownerObject=task&ownerType=photo&ids=f9"));
            assertFalse(new File(ImageUtils.getH5ImagePath(name + ".jpg")).exists());
        }
    }

    @Test
    public void refusedOfflinePhotoLogsOutOnceAndKeepsItsRow() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/api/file/upload/uploadArray")) {
                    return new MockResponse().setBody(OK);
                }
                // Photo a's upload is refused with status 500, while photo b's succeeds.
                return new MockResponse().setBody(request.getBody().readUtf8().contains("photo-a") ? "{\"status\":\"500\"}" : UPLOADED);
            }
        });
        open(server);
        offlinePhotos();
        // Counts login starts: one if logout returns an intent right away, plus any queued
        // afterwards.
        int logins = logout() != null ? 1 : 0;
        waitUntil(() -> db.getRecords("h5_image", null).size() == 1);
        // Only the refused photo's row is kept.
        assertEquals("a.jpg", db.getRecords("h5_image", null).get(0).getString("imageUrl"));
        // Takes every remaining started intent; across both checks the total must be exactly one.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            logins++;
        }
        assertEquals("Login opens once", 1, logins);
    }

    @Test
    public void opensSettingsAndLogsOutWithoutPhotos() throws Exception {
        answers.put("/api/logout", OK);
        open(TestSupport.server(answers));
        // The title bar's right button opens the settings screen.
        activity.findViewById(R.id.titlebar_right).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With no offline photos, logout leaves at once and clears the login flag; the logout
        // request with the token header is awaited for up to five seconds.
        assertEquals(LoginActivity.class.getName(), logout().getComponent().getClassName());
        assertFalse(prefs.getBoolean("fmc_islogin", true));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/logout", request.getPath());
        assertEquals("token-1", request.getHeader("accessToken"));
    }
}
