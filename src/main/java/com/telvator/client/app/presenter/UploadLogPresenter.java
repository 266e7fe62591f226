package com.telvator.client.app.presenter;

import com.telvator.client.app.api.UserApi;
import com.telvator.client.app.base.BaseData;
import com.telvator.client.app.base.BasePresenter;
import com.telvator.client.app.interfaces.UploadLogView;
import com.telvator.client.app.utils.Constant;
import com.telvator.client.app.utils.ToastMgr;
import com.telvator.client.app.utils.Url;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.retrofit2.observer.ApiFactory;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadLogPresenter extends BasePresenter<UploadLogView> {

    public void uploadLog(String fileName, final int i) {
        final File file = new File(Constant.LOGPATH, fileName);
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), file);
        ApiFactory.getFactory().create(UserApi.class)
                .uploadLog(address() + Url.UPLOAD_LOG, UserHelper.getToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerSubscriber<BaseData>() {
                    @Override
                    protected void onAnswer(BaseData data) {
                        if ("200".equals(data.getStatus())) {
                            if (getView() != null) {
                                getView().uploadLogSuccess(file, i);
                            }
                        } else if (!"401".equals(data.getStatus())) {
                            ToastMgr.show(data.getMessage());
                        }
                    }
                });
    }
}
