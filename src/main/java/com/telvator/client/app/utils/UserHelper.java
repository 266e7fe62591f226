/*
 * Wraps the User saved by PreferencesHelper. getSavedUser never returns null, and each getter
 * re-reads and parses the stored JSON, returning an empty string when the record or the field is
 * missing.
 */
package com.telvator.client.app.utils;

import com.telvator.client.app.interfaces.bean.User;

public class UserHelper {

    public static User getSavedUser() {
        User user = PreferencesHelper.getData(User.class);
        return user == null ? new User() : user;
    }

    /**
     * Saving replaces the previously stored user.
     */
    public static void saveUser(User user) {
        PreferencesHelper.saveData(user);
    }

    public static String getToken() {
        User.Record record = getSavedUser().getRecord();
        return record == null ? "" : orEmpty(record.getAccessToken());
    }

    public static String getUserName() {
        User.Record record = getSavedUser().getRecord();
        return record == null ? "" : orEmpty(record.getLoginId());
    }

    public static String getUserId() {
        User.Record record = getSavedUser().getRecord();
        return record == null ? "" : orEmpty(record.getId());
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
