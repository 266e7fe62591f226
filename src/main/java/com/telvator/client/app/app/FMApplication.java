/*
 * Sets up process-wide services when the application starts and exposes a shared executor. Crash
 * reporting is configured in every process, but the rest of the setup (singleton, toast and
 * preference helpers, Retrofit base address from manifest meta-data, uncaught-exception handler,
 * X5 web core, lifecycle tracking) runs only when the current process name equals the package
 * name. The lifecycle callbacks count started activities and write an "isforeground" flag to the
 * default SharedPreferences whenever that count leaves or returns to zero. The thread pool is
 * built in a static block when the class loads, before onCreate runs.
 */
package com.telvator.client.app.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.telvator.client.app.utils.PreferencesHelper;
import com.telvator.client.app.utils.ToastMgr;
import com.telvator.client.app.utils.Utility;
import com.telvator.client.app.utils.retrofit2.observer.RetrofitFactory;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 全局
 */
public class FMApplication extends Application {
    private static FMApplication instance;
    /**
     * Holds at most 10 waiting tasks; once it is full the pool grows past its core threads, as
     * worked through at the static block.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);
    public static int messageSoundCount = 0;
    public static final Executor THREAD_POOL_EXECUTOR;
    public int count = 0;//用于监听应用程序是否处于前台还是后才

    @Override
    public void onCreate() {
        super.onCreate();
        // 崩溃上报的用户策略
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
// 设置App的版本
        strategy.setAppVersion("1.0");
// app的包名
        strategy.setAppPackageName("com.telvator.client.app");
// 最后一个参数true表示是否开启调试模式
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
        // getProcessName returns null when the pid is not found, and equals(null) is false, so in
        // that case the main-process setup below is skipped as well.
        String curProcess = getProcessName(this, android.os.Process.myPid());
        if (getPackageName().equals(curProcess)) {
            // instance is assigned only here, so getInstance returns null in secondary processes
            // and before onCreate.
            instance = this;
            ToastMgr.init(instance.getApplicationContext());
            PreferencesHelper.init(getApplicationContext());
            // A trailing slash is appended because Retrofit resolves relative @Url paths against a
            // base URL that must end in "/".
            RetrofitFactory.init(Utility.getMetaData(this, "FMC_DEFAULT_ADDRESS") + "/", getApplicationContext());
            // FMException reads the current default handler when it is constructed, so whatever
            // handler is installed before this line becomes the one it passes unhandled exceptions
            // to.
            Thread.setDefaultUncaughtExceptionHandler(FMException.getExceptionHanlder());
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }

                /**
                 * 预初始化结束
                 * @param b 是否X5内核加载成功，如果false，则为系统内核
                 */
                @Override
                public void onViewInitFinished(boolean b) {

                }
            };
            QbSdk.initX5Environment(getApplicationContext(), cb);
            registerActivityLifecycleCallback();
        }
    }

    /**
     * 监听应用程序是否处于前台还是后台
     */
    private void registerActivityLifecycleCallback() {
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // When moving between activities the next one starts before the previous one
                // stops, so the count goes 1 to 2 to 1 and never hits zero; the flag flips only
                // when the whole app enters or leaves the foreground.
                if (count == 0) {
                    sharedPrefs.edit().putBoolean("isforeground", true).apply();
                    Log.i("devtag", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                }
                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                count--;
                if (count == 0) {
                    sharedPrefs.edit().putBoolean("isforeground", false).apply();
                    Log.i("devtag", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }
        });
    }

    public static FMApplication getInstance() {
        return instance;
    }

    public Executor getExecutor() {
        return THREAD_POOL_EXECUTOR;
    }

    /*
   * 初始化线程池
   */
    static {
        // With 5 core threads, 128 maximum, a 1-second idle timeout for extra threads and the
        // 10-slot queue: 20 tasks submitted at once run 5 on core threads, queue 10 and start 5
        // extra threads; once 128 threads are busy and 10 tasks wait, a further submit is rejected
        // with RejectedExecutionException under the default policy.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
                5, 128, 1, TimeUnit.SECONDS,
                sPoolWorkQueue);
    }

    /**
     * Scans the running-process list for an entry with this pid; returns null if the list is
     * unavailable or holds no such entry.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
