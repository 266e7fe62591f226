package com.telvator.client.app.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.telvator.client.app.api.UserApi;
import com.telvator.client.app.base.BaseData;
import com.telvator.client.app.utils.Url;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.Utility;
import com.telvator.client.app.utils.XLog;
import com.telvator.client.app.utils.retrofit2.observer.ApiFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationService extends Service {
    private Handler handler = new Handler();
    private long cycle;

    private Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            sendLocation();
            handler.postDelayed(this, cycle);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        cycle = Long.parseLong(intent.getStringExtra("gpsTime")) * 1000;
        handler.removeCallbacks(reportTask);
        handler.post(reportTask);
        return START_NOT_STICKY;
    }

    private void sendLocation() {
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            XLog.e("LocationService", "没有定位权限:" + e.getMessage());
        }
        if (location == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("longitude", location.getLongitude());
        map.put("latitude", location.getLatitude());
        map.put("time", System.currentTimeMillis());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        String address = PreferenceManager.getDefaultSharedPreferences(this).getString("address", "");
        ApiFactory.getFactory().create(UserApi.class)
                .sendRecordGps(address + Url.RECORD_GPS, UserHelper.getToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        XLog.e("LocationService", "位置上报失败:" + e);
                    }

                    @Override
                    public void onNext(BaseData data) {
                        if ("401".equals(data.getStatus())) {
                            Utility.startLoginActivityOrClearData(LocationService.this);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(reportTask);
        super.onDestroy();
    }
}
