package com.telvator.client.app.presenter;

import com.telvator.client.app.api.UserApi;
import com.telvator.client.app.base.BaseData;
import com.telvator.client.app.base.BasePresenter;
import com.telvator.client.app.interfaces.PresionInfoView;
import com.telvator.client.app.interfaces.bean.UploadImage;
import com.telvator.client.app.utils.ImageUtils;
import com.telvator.client.app.utils.ToastMgr;
import com.telvator.client.app.utils.Url;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.db.Record;
import com.telvator.client.app.utils.retrofit2.observer.ApiFactory;

import java.io.File;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PresionInfoPresenter extends BasePresenter<PresionInfoView> {
    // One upload at a time, so the offline photos answer in the order of their indexes.
    private static final Scheduler UPLOADS = Schedulers.from(Executors.newSingleThreadExecutor());

    public void modifyUserInfo(final String key, final String value) {
        ApiFactory.getFactory().create(UserApi.class)
                .modifyUserInfo(address() + Url.MODIFY_USER_INFO, UserHelper.getToken(), key, value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerSubscriber<BaseData>() {
                    @Override
                    protected void onAnswer(BaseData data) {
                        if ("200".equals(data.getStatus())) {
                            if (getView() != null) {
                                getView().modifyUserInfoSuccess(key, value);
                            }
                        } else if (!"401".equals(data.getStatus())) {
                            ToastMgr.show(data.getMessage());
                        }
                    }
                });
    }

    public void uploadDBImg(final Record record, final int index) {
        File file = new File(ImageUtils.getH5ImagePath(record.getString("imageUrl")));
        uploadAndStore(file, Url.UPLOAD_FILES_SERVICE, record.getString("ownerId"), record.getString("ownerObject"), record.getString("ownerType"))
                .subscribe(new ServerSubscriber<BaseData>() {
                    @Override
                    protected void onFailure() {
                        if (getView() != null) {
                            getView().uploadDBImgOnError();
                        }
                    }

                    @Override
                    protected void onAnswer(BaseData data) {
                        if (getView() == null) {
                            return;
                        }
                        if ("200".equals(data.getStatus())) {
                            getView().uploadDBImgsuccess(record, index);
                        } else {
                            getView().uploadDBImgOnError();
                        }
                    }
                });
    }

    public void logout() {
        ApiFactory.getFactory().create(UserApi.class)
                .logout(address() + Url.LOGOUT, "XMLHttpRequest", UserHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseData data) {

                    }
                });
    }

    public void uploadImgForClient() {
        File file = new File(ImageUtils.getImagePath("tempsrcavatar.jpg"));
        uploadAndStore(file, Url.REPLACE_TOSTORE, UserHelper.getUserId(), "user", "avatar")
                .subscribe(new ServerSubscriber<BaseData>() {
                    @Override
                    protected void onFailure() {
                        if (getView() != null) {
                            getView().uploadImgForClientOnError();
                        }
                    }

                    @Override
                    protected void onAnswer(BaseData data) {
                        if (getView() == null) {
                            return;
                        }
                        if ("200".equals(data.getStatus())) {
                            getView().uploadImgForClientSuccess();
                        } else {
                            getView().uploadImgForClientOnError();
                        }
                    }
                });
    }

    /**
     * Uploads the file, then binds it to its owner through storeUrl; a refused upload is answered
     * as it came, without the second call.
     */
    private Observable<BaseData> uploadAndStore(File file, final String storeUrl, final String ownerId,
                                                final String ownerObject, final String ownerType) {
        final String address = address();
        final String token = UserHelper.getToken();
        final UserApi api = ApiFactory.getFactory().create(UserApi.class);
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        return api.uploadImgForClient(address + Url.UPLOAD_IMG, token, body)
                .flatMap(new Func1<UploadImage, Observable<BaseData>>() {
                    @Override
                    public Observable<BaseData> call(UploadImage data) {
                        if (!"200".equals(data.getStatus())) {
                            return Observable.<BaseData>just(data);
                        }
                        StringBuilder ids = new StringBuilder();
                        for (UploadImage.RecordsBean bean : data.getRecords()) {
                            if (ids.length() > 0) {
                                ids.append(",");
                            }
                            ids.append(bean.getId());
                        }
                        return api.uploadImgForServer(address + storeUrl, token, token, ownerId, ownerObject, ownerType, ids.toString());
                    }
                })
                .subscribeOn(UPLOADS)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
