package com.telvator.client.app.presenter;

import android.content.Context;

import com.telvator.client.app.api.UserApi;
import com.telvator.client.app.base.BasePresenter;
import com.telvator.client.app.interfaces.WelcomeView;
import com.telvator.client.app.interfaces.bean.Auth;
import com.telvator.client.app.interfaces.bean.SystemSetting;
import com.telvator.client.app.utils.PreferencesHelper;
import com.telvator.client.app.utils.Url;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.Utility;
import com.telvator.client.app.utils.retrofit2.observer.ApiFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WelcomePresenter extends BasePresenter<WelcomeView> {

    public void getSystemSettingInfo(final Context context) {
        ApiFactory.getFactory().create(UserApi.class)
                .getSystemSettingInfo(address() + Url.GET_SYS_SETTING, UserHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SystemSetting>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SystemSetting data) {
                        if ("401".equals(data.getStatus())) {
                            Utility.startLoginActivityOrClearData(context);
                        } else if ("200".equals(data.getStatus())) {
                            PreferencesHelper.saveData(data);
                        }
                    }
                });
    }

    public void getAuthInfo() {
        ApiFactory.getFactory().create(UserApi.class)
                .getAuthInfo(address() + Url.GET_AUTH_INFO, UserHelper.getToken(), "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerSubscriber<Auth>() {
                    @Override
                    protected void onAnswer(Auth data) {
                        if ("200".equals(data.getStatus())) {
                            PreferencesHelper.saveData(data);
                        }
                    }
                });
    }
}
