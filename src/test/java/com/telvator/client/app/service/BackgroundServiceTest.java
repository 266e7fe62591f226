/*
 * Runs LocationService and UploadImageService against a MockWebServer. setUp scripts successful
 * upload answers, signs in, subscribes to H5UploadImage events on RxBus, and seeds the h5_image
 * table with two rows whose files a.jpg and b.jpg exist on disk. LocationService is checked
 * through the GPS last-known location it is given and the recordGps request bodies it sends;
 * UploadImageService through the sequence of bus events, the requests it makes and what is left in
 * the table and on disk. tearDown unsubscribes so one test's events do not land in the next test's
 * list.
 */
package com.telvator.client.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.interfaces.bean.H5UploadImage;
import com.telvator.client.app.utils.ImageUtils;
import com.telvator.client.app.utils.db.DBManager;
import com.telvator.client.app.utils.db.Record;
import com.telvator.client.app.utils.retrofit2.subscriber.RxBus;
import com.telvator.client.app.utils.retrofit2.subscriber.RxBusSubscriber;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Subscription;

/** LocationService's reports; UploadImageService's uploads of the photos saved offline. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DBManager db = DBManager.getDBManager(app);
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Filled on the thread the service sends from, since RxBus delivers on the sender's thread;
     * read by the polling conditions.
     */
    private final List<String> events = new ArrayList<>();
    private MockWebServer server;
    private Subscription subscription;

    @Before
    public void setUp() throws Exception {
        // Each upload is answered with file id f1, which the following commitToStore call then
        // binds to the row's owner fields.
        answers.put("/api/file/upload/uploadArray", "{\"status\":\"200\",\"records\":[{\"id\":\"f1\"}]}");
        answers.put("/api/file/upload/commitToStore", "{\"status\":\"200\"}");
        server = TestSupport.server(answers);
        TestSupport.signIn(server.url("/").toString().replaceAll("/$", ""), "pw");
        subscription = RxBus.getDefault().toObservable(H5UploadImage.class).subscribe(new RxBusSubscriber<H5UploadImage>() {
            @Override
            protected void receive(H5UploadImage data) {
                // Each event becomes its type and count, e.g. uploadImageIng 1 when one photo is
                // still pending.
                events.add(data.getUploadImageType() + " " + data.getImageCount());
            }
        });
        // Removes rows left by earlier tests so exactly the two seeded photos are pending.
        db.deleteRecords(db.getRecords("h5_image", null));
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            Record record = new Record("h5_image");
            record.setValue("ownerId", "o1");
            record.setValue("ownerObject", "task");
            record.setValue("ownerType", "photo");
            record.setValue("imageUrl", name);
            db.insert(record);
            // Each file holds its own name as bytes, which lets the upload test find a.jpg or
            // b.jpg in the request body.
            try (FileOutputStream out = new FileOutputStream(ImageUtils.getH5ImagePath(name))) {
                out.write(name.getBytes());
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        // RxBus is a process-wide singleton, so without unsubscribing this test's subscriber would
        // keep receiving events in later tests.
        subscription.unsubscribe();
        server.shutdown();
    }

    private void locate(double longitude, double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        // The service reports the last-known GPS fix set here.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private void assertReported(double longitude, double latitude) throws Exception {
        // Waits up to 5 s because the report is sent off the main thread.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/uc/staff/recordGps?accessToken=token-1", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        // The 1e-9 tolerance allows only rounding differences after the values pass through JSON.
        assertEquals(longitude, body.getDouble("longitude"), 1e-9);
        assertEquals(latitude, body.getDouble("latitude"), 1e-9);
    }

    private void upload(final String lastEvent) throws Exception {
        // startCommand with flags 0 and start id 1, then polls until the given event has been
        // received.
        Robolectric.buildService(UploadImageService.class).create().startCommand(0, 1);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains(lastEvent);
            }
        });
    }

    @Test
    public void locationReportedEachCycleUntilDestroyed() throws Exception {
        locate(121.47, 31.23);
        // gpsTime 30 is the reporting period in seconds, as the 30-second clock advance below
        // shows.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class,
                new Intent().putExtra("gpsTime", "30")).create().startCommand(0, 1);
        // The first report goes out as soon as the looper runs, with no delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertReported(121.47, 31.23);
        locate(121.5, 31.3);
        // Advancing the looper clock 30 s triggers the next cycle, which picks up the newly set
        // location.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertReported(121.5, 31.3);
        service.destroy();
        // After destroy, 60 s of looper time, two periods, must produce no request at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void offlinePhotosUploadedBoundAndDeleted() throws Exception {
        // Two pending photos give counts 2, 1 and 0 as they are uploaded one at a time, then a
        // completion event with 0 left.
        upload("uploadImageComplete 0");
        assertEquals("[uploadImageIng 2, uploadImageIng 1, uploadImageIng 0, uploadImageComplete 0]", events.toString());
        assertTrue(db.getRecords("h5_image", null).isEmpty());
        assertFalse(new File(ImageUtils.getH5ImagePath("a.jpg")).exists());
        // Requests come in pairs per photo: an uploadArray carrying the file, then a commitToStore
        // that binds id f1 to ownerId o1, ownerObject task and ownerType photo.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            RecordedRequest sent = server.takeRequest(1, TimeUnit.SECONDS);
            assertEquals("/api/file/upload/uploadArray?accessToken=token-1", sent.getPath());
            assertTrue(sent.getBody().readUtf8().contains(name));
            assertEquals("/api/file/upload/commitToStore?accessToken=token-1&ownerId=o1&ownerObject=task&ownerType=photo&ids=f1",
                    server.takeRequest(1, TimeUnit.SECONDS).getPath());
        }
    }

    @Test
    public void photosKeptOnMobileWhenWifiOnlyAndWhenUploadFails() throws Exception {
        // With wifi_up set and the active network reported as mobile, the service sends no request
        // and emits uploadImageIsWifiUp with both photos still pending.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wifi_up", true).commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        upload("uploadImageIsWifiUp 2");
        assertEquals(0, server.getRequestCount());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wifi_up", false).commit();
        // A 500 status on upload leaves both rows and files in place, and the service still ends
        // with uploadImageComplete 2.
        answers.put("/api/file/upload/uploadArray", "{\"status\":\"500\",\"message\":\"上传失败\"}");
        // The events list still holds the first run's events, so the poll waits for this run's
        // completion event.
        upload("uploadImageComplete 2");
        assertEquals(2, db.getRecords("h5_image", null).size());
        assertTrue(new File(ImageUtils.getH5ImagePath("a.jpg")).exists());
    }
}
