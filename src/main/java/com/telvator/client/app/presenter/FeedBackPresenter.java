package com.telvator.client.app.presenter;

import com.telvator.client.app.api.UserApi;
import com.telvator.client.app.base.BaseData;
import com.telvator.client.app.base.BasePresenter;
import com.telvator.client.app.interfaces.FeedBackView;
import com.telvator.client.app.utils.ToastMgr;
import com.telvator.client.app.utils.Url;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.retrofit2.observer.ApiFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedBackPresenter extends BasePresenter<FeedBackView> {

    public void submit(String content) {
        ApiFactory.getFactory().create(UserApi.class)
                .feedback(address() + Url.FEEDBACK, UserHelper.getToken(), content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerSubscriber<BaseData>() {
                    @Override
                    protected void onAnswer(BaseData data) {
                        if ("200".equals(data.getStatus())) {
                            ToastMgr.show("提交成功");
                            if (getView() != null) {
                                getView().submitSuccess();
                            }
                        } else if (!"401".equals(data.getStatus())) {
                            ToastMgr.show(data.getMessage());
                        }
                    }
                });
    }
}
