/*
 * Handles taps on the push notifications that PushReceiver posts. When the user is logged in, it
 * reports the message as read to the server. It then either cold-starts the app with the target
 * page saved in preferences, or, if activities are still open, replaces any open H5Activity with a
 * new one showing that page. The context and preferences are kept in fields during onReceive so
 * the asynchronous read-status callback can use them afterwards.
 */
package com.telvator.client.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telvator.client.app.api.UserApi;
import com.telvator.client.app.app.AppManager;
import com.telvator.client.app.base.BaseData;
import com.telvator.client.app.ui.activity.H5Activity;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.Utility;
import com.telvator.client.app.utils.retrofit2.observer.ApiFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    private String messageId;
    private String messageReceipt = "false";
    private String messageUrl;
    private Context context;
    private SharedPreferences defaultSharedPreferences;
    /**
     * Status string the server returns for an expired token; any response carrying it sends the
     * user to the login screen.
     */
    public static final String TOKEN_ERROR_STATUS = "401";

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String action = intent.getAction();
        int activitySize = AppManager.getAppManager().getActivitySize(); //获取当前Activity的数量

        // These extras are set by PushReceiver on the click intent; messageUrl already has the
        // access token appended there, and an empty value falls back to the default message page
        // built below.
        messageId = intent.getStringExtra("messageId");
        messageReceipt = intent.getStringExtra("messageReceipt");
        messageUrl = intent.getStringExtra("messageUrl");

        //点击通知栏
        if (action.equals("notification_clicked") && defaultSharedPreferences.getBoolean("fmc_islogin", false)) {

            //更新已阅状态API
            if (!TextUtils.isEmpty(UserHelper.getToken()) && !TextUtils.isEmpty(messageId)) {
                // Sent without waiting for the reply, so navigation below proceeds at once; the
                // reply only matters when it reports status 401.
                messageRead();
            }

            if (activitySize == 0) {    //界面销毁就启动应用
                String packageName = context.getApplicationInfo().packageName;
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                /**
                 * 把ActivityIsExist标识重置为false，并存入消息推送地址，
                 * 供应用启动后的界面读取并跳转。
                 */
                defaultSharedPreferences.edit().putBoolean("ActivityIsExist", false).apply();//重置为false
                defaultSharedPreferences.edit().putString("messageUrl", messageUrl).apply();//存放跳转地址
                // NEW_TASK is required because a receiver context has no activity task of its own;
                // the launcher intent starts the app from its entry screen.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launchIntent);
            } else { //界面未销毁，把存在的H5Activity的界面关闭，再启动H5Activity
                boolean existH5Activity = AppManager.isActivityExist(H5Activity.class);
                if (existH5Activity) {
                    // Closing the open H5Activity first keeps the pushed page from stacking on top
                    // of an older web view.
                    AppManager.getAppManager().finishActivity(H5Activity.class);//关闭指定的H5Activity
                }
                defaultSharedPreferences.edit().putBoolean("ActivityIsExist", true).apply();//重置为true
                if (!TextUtils.isEmpty(UserHelper.getToken())) {    //当token不为空时，才启动H5Activity
                    //启动指定的Activity
                    Intent intents = new Intent();
                    intents.putExtra("h5_title", "推送消息");
                    intents.putExtra("hideH5Header", false);
                    if (TextUtils.isEmpty(messageUrl)) {
                        // With no URL in the push, builds the message-list page from the stored
                        // server address and current token, e.g. address "X" and token "T" give
                        // "X/h5/mytask?accessToken=T#/myMessage".
                        String address = defaultSharedPreferences.getString("address", "") + "/h5/mytask?accessToken=" + UserHelper.getToken() + "#/myMessage";//跳转消息的默认H5页面
                        intents.putExtra("h5_url", address);
                    } else {
                        intents.putExtra("h5_url", messageUrl);
                    }
                    intents.setClass(context, H5Activity.class);
                    // Needed here too, since startActivity is called on the receiver's context
                    // rather than an activity.
                    intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intents);
                }
            }
        }
    }

    /**
     * 更新已阅状态API
     */
    private void messageRead() {
        // Posts the read mark to the stored address plus "/api/uc/msg/read", running the call on
        // an IO thread and delivering results on the main thread so the login redirect runs on the
        // UI thread; messageId must be numeric text because Long.parseLong parses it, and errors
        // and completion are ignored.
        ApiFactory.getFactory().create(UserApi.class)
                .sendMessageRead(defaultSharedPreferences.getString("address", "") + "/api/uc/msg/read", UserHelper.getToken(), UserHelper.getUserId(), Long.parseLong(messageId))
                //线程转换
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
                    public void onNext(BaseData result) {
                        //token过期时跳转登录
                        if (result.getStatus().equals(TOKEN_ERROR_STATUS)) {
                            // Uses the context saved in onReceive, since the callback arrives
                            // after onReceive has returned.
                            Utility.startLoginActivity(context);
                        }
                    }
                });
    }

}
