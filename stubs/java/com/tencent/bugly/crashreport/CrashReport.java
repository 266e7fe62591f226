// Stand-in for Bugly's CrashReport: reports nowhere, only logs that crash reporting is off.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    /**
     * appId and debug are ignored here, whereas Bugly registers the app under appId.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Log.i("CrashReport", "crash reporting off for " + strategy.appPackageName + " " + strategy.appVersion);
    }

    public static class UserStrategy {
        private String appVersion;
        private String appPackageName;

        public UserStrategy(Context context) {
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }
    }
}
