/*
 * Authorization response listing modules. Each module has a display name and its apps, and each
 * app has a name and a URL. MoudleAdapter shows one row per module and appends appUrl to the
 * stored server address.
 */
package com.telvator.client.app.interfaces.bean;

import com.telvator.client.app.base.BaseData;

import java.util.List;

public class Auth extends BaseData {
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {
        private String moduleName;
        private List<AppsBean> apps;

        public String getModuleName() {
            return moduleName;
        }

        public List<AppsBean> getApps() {
            return apps;
        }
    }

    public static class AppsBean {
        private String appName;
        private String appUrl;

        public String getAppName() {
            return appName;
        }

        public String getAppUrl() {
            return appUrl;
        }
    }
}
