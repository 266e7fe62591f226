package com.telvator.client.app.presenter;

import android.os.Bundle;

import com.telvator.client.app.api.UserApi;
import com.telvator.client.app.base.BasePresenter;
import com.telvator.client.app.interfaces.H5View;
import com.telvator.client.app.interfaces.bean.PhotoUploadBean;
import com.telvator.client.app.interfaces.bean.UploadImage;
import com.telvator.client.app.utils.TokenExpiredUtils;
import com.telvator.client.app.utils.Url;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.retrofit2.observer.ApiFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class H5Presenter extends BasePresenter<H5View> {

    public PhotoUploadBean getBase64SuccessList(Bundle bundle, String type) {
        PhotoUploadBean.Photo photo = new PhotoUploadBean.Photo();
        photo.setBase64(bundle.getString("result"));
        photo.setFileSize(bundle.getLong("fileSize"));
        photo.setTimeStamp(bundle.getLong("timeStamp"));
        List<PhotoUploadBean.Photo> photos = new ArrayList<>();
        photos.add(photo);
        PhotoUploadBean photoUploadBean = new PhotoUploadBean();
        photoUploadBean.setCode(bundle.getInt("code"));
        photoUploadBean.setPhotos(photos);
        return photoUploadBean;
    }

    public void uploadImgForClient(String imagePath) {
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), new File(imagePath));
        ApiFactory.getFactory().create(UserApi.class)
                .uploadImgForClient(address() + Url.UPLOAD_IMG, UserHelper.getToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerSubscriber<UploadImage>() {
                    @Override
                    protected void onFailure() {
                        if (getView() != null) {
                            getView().uploadImgForClientOnError(2);
                        }
                    }

                    @Override
                    protected void onAnswer(UploadImage data) {
                        if (getView() == null) {
                            return;
                        }
                        if ("200".equals(data.getStatus())) {
                            getView().uploadImgForClientSuccess(data, data.getRecords().get(0).getUrl());
                        } else {
                            getView().uploadImgForClientOnError(2);
                        }
                    }
                });
    }

    public PhotoUploadBean getUploadImageSuccessList(UploadImage data) {
        List<PhotoUploadBean.Photo> photos = new ArrayList<>();
        for (UploadImage.RecordsBean record : data.getRecords()) {
            PhotoUploadBean.Photo photo = new PhotoUploadBean.Photo();
            photo.setId(record.getId());
            photo.setUrl(record.getUrl());
            photos.add(photo);
        }
        PhotoUploadBean photoUploadBean = new PhotoUploadBean();
        photoUploadBean.setCode(1);
        photoUploadBean.setPhotos(photos);
        return photoUploadBean;
    }

    public void getAccessToken() {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new TokenExpiredUtils(context, null).login();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean success) {
                        if (getView() == null) {
                            return;
                        }
                        if (success) {
                            getView().getAccessTokenSuccess(UserHelper.getToken());
                        } else {
                            getView().getAccessTokenOnError();
                        }
                    }
                });
    }
}
