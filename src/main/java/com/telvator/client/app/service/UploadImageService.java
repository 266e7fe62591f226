/*
 * Uploads the offline images queued in the local "h5_image" table, one record at a time, on a
 * worker thread that each start command launches, then stops the service on the main thread. Each
 * record's file first goes to the client upload endpoint, and the ids it returns are then bound to
 * the record's owner through the server endpoint. A record is removed through
 * Utility.deleteH5Image only when both calls report status "200" or when its file is missing.
 * Progress counts go out as H5UploadImage events.
 */
package com.telvator.client.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telvator.client.app.api.UserApi;
import com.telvator.client.app.base.BaseData;
import com.telvator.client.app.interfaces.bean.H5UploadImage;
import com.telvator.client.app.interfaces.bean.UploadImage;
import com.telvator.client.app.utils.ImageUtils;
import com.telvator.client.app.utils.NetworkUtils;
import com.telvator.client.app.utils.Url;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.Utility;
import com.telvator.client.app.utils.XLog;
import com.telvator.client.app.utils.db.DBManager;
import com.telvator.client.app.utils.db.Record;
import com.telvator.client.app.utils.retrofit2.observer.ApiFactory;
import com.telvator.client.app.utils.retrofit2.subscriber.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 进度在主线程经RxBus发出：首页的订阅直接更新界面
 */
public class UploadImageService extends Service {
    /**
     * The no-argument Handler binds to the thread that creates the service, which is the main
     * thread for a Service. It moves stopSelf and every event off the worker thread.
     */
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The network calls below block, so the whole pass runs on its own thread, and stopSelf is
        // posted back only after the pass ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadImages();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopSelf();
                    }
                });
            }
        }).start();
        // With START_NOT_STICKY, a process killed mid-pass does not recreate the service, and
        // unsent records wait for the next start.
        return START_NOT_STICKY;
    }

    private void uploadImages() {
        List<Record> records = DBManager.getDBManager(this).getRecords("h5_image", null);
        // remaining counts down as records leave the queue. Example: with 3 records where the
        // second fails, the events are Ing 3, Ing 2, Ing 1, then Complete 1.
        int remaining = records.size();
        if (remaining == 0) {
            return;
        }
        // With "wifi_up" on and no Wi-Fi, nothing is uploaded, and subscribers get the queued
        // count under uploadImageIsWifiUp.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("wifi_up", false) && !NetworkUtils.isWifi(this)) {
            send("uploadImageIsWifiUp", remaining);
            return;
        }
        send("uploadImageIng", remaining);
        UserApi userApi = ApiFactory.getFactory().create(UserApi.class);
        String address = PreferenceManager.getDefaultSharedPreferences(this).getString("address", "");
        String token = UserHelper.getToken();
        for (Record record : records) {
            File file = new File(ImageUtils.getH5ImagePath(record.getString("imageUrl")));
            // A missing file can never upload, so it is dropped as if it had been sent. A failed
            // upload leaves its record for a later pass.
            if (!file.exists() || upload(userApi, address, token, record, file)) {
                Utility.deleteH5Image(this, record);
                remaining--;
                send("uploadImageIng", remaining);
            }
        }
        send("uploadImageComplete", remaining);
    }

    private boolean upload(UserApi userApi, String address, String token, Record record, File file) {
        try {
            // The JPEG body goes to address + UPLOAD_IMG, and toBlocking().first() waits for the
            // single response.
            UploadImage uploadImage = userApi.uploadImgForClient(address + Url.UPLOAD_IMG, token, RequestBody.create(MediaType.parse("image/jpeg"), file))
                    .toBlocking().first();
            if (!"200".equals(uploadImage.getStatus())) {
                return false;
            }
            // The stored-file ids are joined with commas, for example ["a","b"] becomes "a,b", and
            // sent with the record's owner fields.
            List<String> ids = new ArrayList<>();
            for (UploadImage.RecordsBean bean : uploadImage.getRecords()) {
                ids.add(bean.getId());
            }
            BaseData data = userApi.uploadImgForServer(address + Url.UPLOAD_FILES_SERVICE, token, token, record.getString("ownerId"),
                    record.getString("ownerObject"), record.getString("ownerType"), TextUtils.join(",", ids))
                    .toBlocking().first();
            return "200".equals(data.getStatus());
        } catch (Exception e) {
            XLog.e("UploadImageService", "离线图片上传失败:" + e);
            return false;
        }
    }

    /**
     * The handler runs posts in sequence, so events arrive in the order the counts were sent.
     */
    private void send(final String type, final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                H5UploadImage h5UploadImage = new H5UploadImage();
                h5UploadImage.setUploadImageType(type);
                h5UploadImage.setImageCount(count);
                RxBus.getDefault().send(h5UploadImage);
            }
        });
    }
}
