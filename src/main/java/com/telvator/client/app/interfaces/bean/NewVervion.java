/*
 * Version check response. The record holds a version name, a version time and an APK download URL,
 * all kept as strings.
 */
package com.telvator.client.app.interfaces.bean;

import com.telvator.client.app.base.BaseData;

public class NewVervion extends BaseData {
    private Record record;

    public Record getRecord() {
        return record;
    }

    public static class Record {
        private String versionName;
        private String versionTime;
        private String apkUrl;

        public String getVersionName() {
            return versionName;
        }

        public String getVersionTime() {
            return versionTime;
        }

        public String getApkUrl() {
            return apkUrl;
        }
    }
}
