/*
 * Profile view callbacks: user info loaded, one field changed as a key and value, avatar upload
 * result, and database image uploads reported with the record and its index.
 */
package com.telvator.client.app.interfaces;

import com.telvator.client.app.interfaces.bean.User;
import com.telvator.client.app.utils.db.Record;

public interface PresionInfoView {
    void getUserInfoSuccess(User user);

    void modifyUserInfoSuccess(String key, String value);

    void uploadImgForClientSuccess();

    void uploadImgForClientOnError();

    void uploadDBImgOnError();

    void uploadDBImgsuccess(Record record, int index);
}
