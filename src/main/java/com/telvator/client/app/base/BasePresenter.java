/*
 * Presenter base holding a detachable view reference, the application context, and the server
 * address read from preferences, plus a password-change request shared by screens. Requests run on
 * the io scheduler and deliver on the main thread to a ServerSubscriber. The subscriber turns a
 * "401" status into a login redirect before passing the answer on, and routes errors to onFailure.
 */
package com.telvator.client.app.base;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telvator.client.app.api.UserApi;
import com.telvator.client.app.app.FMApplication;
import com.telvator.client.app.interfaces.bean.User;
import com.telvator.client.app.utils.ToastMgr;
import com.telvator.client.app.utils.Url;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.Utility;
import com.telvator.client.app.utils.retrofit2.observer.ApiFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BasePresenter<V> {
    /**
     * Application context rather than an activity's, so it outlives any attached view.
     */
    protected final Context context = FMApplication.getInstance();
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    protected V getView() {
        // Returns null after detachView, so callbacks that arrive later must check it.
        return view;
    }

    protected String address() {
        // Base server address. Endpoint paths from Url are appended to it.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("address", "");
    }

    /**
     * Shared by the home screen's weak-password prompt and the profile screen.
     */
    public void modifyPassword(String oldPassword, final String newPassword, String repeatPassword) {
        // These checks stop before any request is made: first for empty fields, then for a
        // mismatch between the new and the repeated password.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(repeatPassword)) {
            ToastMgr.show("密码不能为空");
            return;
        }
        if (!newPassword.equals(repeatPassword)) {
            ToastMgr.show("两次输入的密码不一致");
            return;
        }
        ApiFactory.getFactory().create(UserApi.class)
                .modifyPassword(address() + Url.MODIFY_PASSWORD, UserHelper.getToken(), oldPassword, newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerSubscriber<BaseData>() {
                    @Override
                    protected void onAnswer(BaseData data) {
                        // On "200", the saved user's password is replaced so the stored
                        // credentials match the server. On "401" nothing is shown, because
                        // ServerSubscriber has already redirected to login. Any other status shows
                        // the server's message.
                        if ("200".equals(data.getStatus())) {
                            User user = UserHelper.getSavedUser();
                            user.getRecord().setPassword(newPassword);
                            UserHelper.saveUser(user);
                            ToastMgr.show("密码修改成功");
                        } else if (!"401".equals(data.getStatus())) {
                            ToastMgr.show(data.getMessage());
                        }
                    }
                });
    }

    /** A "401" answer sends the user to Login, then still reaches onAnswer. */
    protected abstract class ServerSubscriber<T extends BaseData> extends Subscriber<T> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // Every error goes to onFailure, which does nothing unless a subclass overrides it.
            onFailure();
        }

        @Override
        public void onNext(T data) {
            if ("401".equals(data.getStatus())) {
                Utility.startLoginActivityOrClearData(context);
            }
            // Called for every status, including "401", so each onAnswer has to handle that case.
            onAnswer(data);
        }

        protected void onFailure() {

        }

        protected abstract void onAnswer(T data);
    }
}
