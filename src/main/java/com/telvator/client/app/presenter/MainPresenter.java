package com.telvator.client.app.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.telvator.client.app.api.UserApi;
import com.telvator.client.app.base.BaseData;
import com.telvator.client.app.base.BasePresenter;
import com.telvator.client.app.interfaces.MainView;
import com.telvator.client.app.interfaces.bean.IconBean;
import com.telvator.client.app.interfaces.bean.MessageNum;
import com.telvator.client.app.interfaces.bean.NewVervion;
import com.telvator.client.app.ui.views.wedgets.GPSCustomDialog;
import com.telvator.client.app.utils.DateUtil;
import com.telvator.client.app.utils.UpdateApkManager;
import com.telvator.client.app.utils.Url;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.Utility;
import com.telvator.client.app.utils.retrofit2.observer.ApiFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainPresenter extends BasePresenter<MainView> {

    public void checkAppVersion(final Activity activity) {
        final String address = address();
        ApiFactory.getFactory().create(UserApi.class)
                .checkNewVersion(address + Url.CHECKNEWVERSION, UserHelper.getToken(), "android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerSubscriber<NewVervion>() {
                    @Override
                    protected void onAnswer(NewVervion data) {
                        if ("200".equals(data.getStatus()) && getView() != null) {
                            final NewVervion.Record record = data.getRecord();
                            String[] versionStr = ((String) Utility.getMetaData(activity, "FMC_VERSION_TIME")).split("_");
                            if (DateUtil.dateToStamp(record.getVersionTime()) > DateUtil.dateToStamp(versionStr[1])) {
                                final GPSCustomDialog dialog = new GPSCustomDialog(activity, "发现新版本 " + record.getVersionName() + "，是否更新？");
                                dialog.setClicklistener(new GPSCustomDialog.ClickListenerInterface() {
                                    @Override
                                    public void doConfirm() {
                                        dialog.dismiss();
                                        new UpdateApkManager().downloadApk(activity, address + record.getApkUrl(), record.getVersionTime());
                                    }

                                    @Override
                                    public void doCancel() {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }
                });
    }

    public void getMessageNum() {
        ApiFactory.getFactory().create(UserApi.class)
                .getMessageNum(address() + Url.GET_MESSAGENUM, UserHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerSubscriber<MessageNum>() {
                    @Override
                    protected void onAnswer(MessageNum data) {
                        if ("200".equals(data.getStatus()) && getView() != null) {
                            getView().getMessageNumSuccess(data.getRecord());
                        }
                    }
                });
    }

    public void getMyTaskNum(final boolean isRefresh) {
        ApiFactory.getFactory().create(UserApi.class)
                .getMyTaskNum(address() + Url.GET_MY_TASKNUM, UserHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerSubscriber<MessageNum>() {
                    @Override
                    protected void onFailure() {
                        if (getView() != null) {
                            getView().getMyTaskNumError(isRefresh);
                        }
                    }

                    @Override
                    protected void onAnswer(MessageNum data) {
                        if (getView() == null) {
                            return;
                        }
                        if ("200".equals(data.getStatus())) {
                            getView().getMyTaskNumSuccess(data.getRecord(), isRefresh);
                        } else {
                            getView().getMyTaskNumError(isRefresh);
                        }
                    }
                });
    }

    public void sendHeart() {
        ApiFactory.getFactory().create(UserApi.class)
                .sendHeartBeat(address() + Url.SEND_HEARTBEAT, UserHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerSubscriber<BaseData>() {
                    @Override
                    protected void onFailure() {
                        if (getView() != null) {
                            getView().sendHeartBeatError();
                        }
                    }

                    @Override
                    protected void onAnswer(BaseData data) {
                        if (getView() != null) {
                            getView().sendHeartBeatSuccess();
                        }
                    }
                });
    }

    public void getIconUrl() {
        ApiFactory.getFactory().create(UserApi.class)
                .getIconUrl(address() + Url.PROFILE_PHOTO, UserHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerSubscriber<IconBean>() {
                    @Override
                    protected void onAnswer(IconBean data) {
                        if ("200".equals(data.getStatus()) && !TextUtils.isEmpty(data.getRecord()) && getView() != null) {
                            getView().getIconUrlSuccess(data.getRecord());
                        }
                    }
                });
    }
}
