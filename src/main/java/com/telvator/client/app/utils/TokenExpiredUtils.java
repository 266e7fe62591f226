/*
 * Logs in again with the saved user's credentials when the access token has expired, and stores
 * the new token. handleTokenExpired runs login on a fresh thread and calls the callback only when
 * login succeeds. login fills the form fields, and postLogin posts them URL-encoded to the
 * "address" preference plus "api/uc/login". On status "200" the "record.accessToken" value
 * replaces the token in the saved user and "fmc_islogin" is set true. Any other status forces the
 * login screen or clears data, while exceptions just yield false.
 */
package com.telvator.client.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telvator.client.app.interfaces.bean.User;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * accessToken失效时同时更新token
 */
public class TokenExpiredUtils {
    private FMCLog logger;
    private Context context;
    private SharedPreferences sharedPref;
    private String imei = "";
    private TokenExpiredCallBack callBack;

    public TokenExpiredUtils(Context context, TokenExpiredCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The callback runs on the worker thread, not the main thread, and is never called when login
     * returns false.
     */
    public void handleTokenExpired() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (login()) {
                    callBack.tokenexpiredUpdateSuccess();
                }
            }
        }).start();
    }

    /**
     * Synchronized, so overlapping re-logins on the same instance run one at a time and do not
     * race on the imei field.
     */
    public synchronized boolean login() {
        boolean isSuccess = true;
        // Falls back to the user name plus "pad" when no IMEI is available, e.g. "user1" becomes
        // "user1pad".
        if (TextUtils.isEmpty(Utility.getIMEI(context))) {
            imei = UserHelper.getUserName() + "pad";
        } else {
            imei = Utility.getIMEI(context);
        }
        Map<String, String> map = new HashMap<>();
        map.put("authType", "1");
        map.put("username", UserHelper.getSavedUser().getRecord().getLoginId());
        map.put("password", UserHelper.getSavedUser().getRecord().getPassword());
        map.put("orgCode", "zsj");
        map.put("clientType", "1");
        map.put("imei",imei);
        map.put("brand", android.os.Build.BRAND);
        map.put("os", "android");
        map.put("osVersion", android.os.Build.VERSION.RELEASE);
        map.put("version", "1.0");
        try {
            Response response = postLogin(map);
            JSONObject result = new JSONObject(response.body().string());
            String state = result.optString("status");
            // optString turns a numeric status into text too, so both 200 and "200" count as
            // success.
            if ("200".equalsIgnoreCase(state)) {
                // getJSONObject throws when "record" is absent; the catch below then returns false
                // without sending the user to the login screen.
                String accessToken = result.getJSONObject("record").optString("accessToken");
                User currentUser = UserHelper.getSavedUser();
                User.Record userRecord = currentUser.getRecord();
                userRecord.setAccessToken(accessToken);
                currentUser.setRecord(userRecord);
                UserHelper.saveUser(currentUser);
                XLog.i("登录成功");
                sharedPref.edit().putBoolean("fmc_islogin", true).apply();
            } else {
                XLog.i("登录失败 跳转登录界面:result:" + result.toString() + "status=:" + state + "---message=:" + result.optString("message"));
                isSuccess = false;
                //强制登录
                Utility.startLoginActivityOrClearData(context);
            }
        }catch (Throwable throwable) {
            throwable.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Joins the fields as key=value pairs separated by "&", URL-encoding only the values in UTF-8;
     * HashMap order is unspecified, so the field order can vary. Blocks until the server answers.
     */
    private Response postLogin(Map<String, String> paramsMap) throws IOException {
        StringBuilder tempParams = new StringBuilder();
        int pos = 0;
        for (String key : paramsMap.keySet()) {
            if (pos > 0) {
                tempParams.append("&");
            }
            tempParams.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), "utf-8")));
            pos++;
        }
        String params = tempParams.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), params);
        // An address "X" gives "X/api/uc/login"; an empty address gives "/api/uc/login", which
        // OkHttp's url() rejects with IllegalArgumentException.
        String requestUrl = String.format("%s/%s", sharedPref.getString("address", ""), "api/uc/login");
        Request request = addHeaders().url(requestUrl).post(body).build();
        // A new client is made for each call with a 60-second connect timeout; it does not use the
        // HttpsManager trust setup.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        Call call = client.newCall(request);
        return call.execute();
    }

    private Request.Builder addHeaders() {
        return new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .addHeader("platform", "2")
                .addHeader("phoneModel", Build.MODEL)
                .addHeader("systemVersion", Build.VERSION.RELEASE)
                .addHeader("appVersion", "3.2.0") //版本
                .addHeader("X-Requested-With", "XMLHttpRequest");
    }

    public interface TokenExpiredCallBack {
        void tokenexpiredUpdateSuccess();
    }

}
