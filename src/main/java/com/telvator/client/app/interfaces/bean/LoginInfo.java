/*
 * Login response. The access token string is in the nested record.
 */
package com.telvator.client.app.interfaces.bean;

import com.telvator.client.app.base.BaseData;

public class LoginInfo extends BaseData {
    private Record record;

    public Record getRecord() {
        return record;
    }

    public static class Record {
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }
}
