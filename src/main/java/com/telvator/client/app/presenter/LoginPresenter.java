package com.telvator.client.app.presenter;

import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telvator.client.app.api.UserApi;
import com.telvator.client.app.base.BasePresenter;
import com.telvator.client.app.interfaces.LoginView;
import com.telvator.client.app.interfaces.bean.Auth;
import com.telvator.client.app.interfaces.bean.LoginInfo;
import com.telvator.client.app.interfaces.bean.SystemSetting;
import com.telvator.client.app.interfaces.bean.User;
import com.telvator.client.app.utils.PreferencesHelper;
import com.telvator.client.app.utils.ToastMgr;
import com.telvator.client.app.utils.Url;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.Utility;
import com.telvator.client.app.utils.retrofit2.observer.ApiFactory;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<LoginView> {

    public void login(String name, final String password) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            ToastMgr.show("用户名和密码不能为空");
            return;
        }
        String imei = Utility.getIMEI(context);
        if (TextUtils.isEmpty(imei)) {
            imei = name + "pad";
        }
        Map<String, String> map = new HashMap<>();
        map.put("authType", "1");
        map.put("username", name);
        map.put("password", password);
        map.put("orgCode", "zsj");
        map.put("clientType", "1");
        map.put("imei", imei);
        map.put("brand", Build.BRAND);
        map.put("os", "android");
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("version", "1.0");
        final String address = address();
        ApiFactory.getFactory().create(UserApi.class)
                .userLogin(address + Url.LOGIN, "XMLHttpRequest", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().connentError();
                        }
                    }

                    @Override
                    public void onNext(LoginInfo data) {
                        if ("200".equals(data.getStatus())) {
                            loadUserData(address, data.getRecord().getAccessToken(), password);
                        } else {
                            ToastMgr.show(data.getMessage());
                        }
                    }
                });
    }

    private void loadUserData(String address, final String token, final String password) {
        UserApi api = ApiFactory.getFactory().create(UserApi.class);
        Observable.zip(api.getUserInfo(address + Url.GET_USER_INFO, token),
                api.getSystemSettingInfo(address + Url.GET_SYS_SETTING, token),
                api.getAuthInfo(address + Url.GET_AUTH_INFO, token, "1"),
                new Func3<User, SystemSetting, Auth, User>() {
                    @Override
                    public User call(User user, SystemSetting systemSetting, Auth auth) {
                        PreferencesHelper.saveData(systemSetting);
                        PreferencesHelper.saveData(auth);
                        return user;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().connentError();
                        }
                    }

                    @Override
                    public void onNext(User user) {
                        User.Record record = user.getRecord();
                        record.setAccessToken(token);
                        record.setPassword(password);
                        UserHelper.saveUser(user);
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("fmc_islogin", true).apply();
                        if (getView() != null) {
                            getView().loginSuccess();
                        }
                    }
                });
    }
}
