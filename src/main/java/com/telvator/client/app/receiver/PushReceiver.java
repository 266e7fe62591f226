/*
 * Receives JPush custom messages and connection-state broadcasts. For a custom message it parses
 * the JSON extra into fields, sends a delivery receipt, and one second later posts a notification.
 * The notification's sound depends on message type, importance and how many messages arrived in
 * that window, counted in the static FMApplication.messageSoundCount shared across deliveries.
 * Tapping the notification broadcasts to NotificationBroadcastReceiver with the message id,
 * receipt flag and tokenized URL. When any activity is open an "uploadMessageNumber" event goes
 * out on RxBus, and a subtitle containing "登录冲突" triggers a heartbeat request.
 */
package com.telvator.client.app.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.telvator.client.app.R;
import com.telvator.client.app.api.UserApi;
import com.telvator.client.app.app.AppManager;
import com.telvator.client.app.app.FMApplication;
import com.telvator.client.app.base.BaseData;
import com.telvator.client.app.interfaces.bean.H5UploadImage;
import com.telvator.client.app.utils.Url;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.Utility;
import com.telvator.client.app.utils.XLog;
import com.telvator.client.app.utils.retrofit2.observer.ApiFactory;
import com.telvator.client.app.utils.retrofit2.subscriber.RxBus;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description:接收极光推送的自定义消息
 */
public class PushReceiver extends BroadcastReceiver {
    /**
     * Server status meaning the token has expired; receipt and heartbeat replies carrying it open
     * the login screen.
     */
    public static final String TOKEN_ERROR_STATUS = "401";
    private String messageTitle;
    private String messageSubtitle;
    private String messageId;
    private String messageReceipt = "false";  //消息中的receipt字段
    private String messageUrl = "";  //点击通知后打开的H5地址
    private String messageType;  //接收消息类型
    private String importance;  //当前消息通知的重要程度，1为极其重要
    private Context context;
    private SharedPreferences defaultSharedPreferences;

    /**
     * Created with the current thread's looper, so both delayed runnables in processCustomMessage
     * run on the thread that built this receiver.
     */
    Handler handler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Bundle bundle = intent.getExtras();

        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {    //自定义消息
            // The message is parsed and its notification scheduled first; the RxBus event is only
            // sent when the activity count shows at least one screen open.
            processCustomMessage(context, bundle);
            int activitySize = AppManager.getAppManager().getActivitySize();
            if (activitySize != 0) {
                H5UploadImage h5UploadImage = new H5UploadImage();
                h5UploadImage.setUploadImageType("uploadMessageNumber");
                RxBus.getDefault().send(h5UploadImage);
            }
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {    //接收长连接状态
            // Connection changes are only logged; the extra defaults to false when absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            XLog.i("[MyReceiver]" + intent.getAction() + " connected:" + connected, context);
        }
    }

    /**
     * 消息送达回执
     */
    private void messageReceipt() {
        // Posts the delivery receipt to the stored address plus Url.H5_MESSAGE_RECEIPT on an IO
        // thread, observing on the main thread; every outcome is logged, and messageId must be
        // numeric text for Long.parseLong.
        ApiFactory.getFactory().create(UserApi.class)
                .sendMessageReceipt(defaultSharedPreferences.getString("address", "") + Url.H5_MESSAGE_RECEIPT, UserHelper.getToken(), UserHelper.getUserId(), Long.parseLong(messageId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseData>() {
                    @Override
                    public void onCompleted() {
                        Log.e("PushReceiver", "messageReceipt result：onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("PushReceiver", "messageReceipt result：onError:" + e);
                    }

                    @Override
                    public void onNext(BaseData t) {
                        Log.e("PushReceiver", "messageReceipt result：onNext:" + t.getMessage() + "---" + t.getStatus());
                        //token过期时跳转登录
                        if (t.getStatus().equals(TOKEN_ERROR_STATUS)) {
                            Utility.startLoginActivity(context);
                        }
                    }
                });
    }

    /**
     * 极光自定义推送消息
     * 解析消息，发送送达回执，生成消息通知，登录冲突时发送心跳
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context);

        // optString returns an empty string for missing keys; if the JSON fails to parse, the
        // fields keep whatever values they already held.
        String message = bundle.getString("cn.jpush.android.EXTRA");
        XLog.i("推送消息：" + message, context);

        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                messageId = jsonObject.optString("id");
                messageType = jsonObject.optString("type"); //当前消息类型
                messageTitle = jsonObject.optString("title");
                messageSubtitle = jsonObject.optString("subTitle");
                String time = jsonObject.optString("ts");
                messageReceipt = jsonObject.optString("receipt");
                String url = jsonObject.optString("url");//跳转的H5网页地址
                if (!TextUtils.isEmpty(url)) {
                    String[] splits = url.split("#");
                    // Inserts the token before any fragment, picking "?" or "&" by whether a query
                    // exists, e.g. "/h5/page?x=1#/detail" with token T becomes
                    // "/h5/page?x=1&accessToken=T#/detail"; only the text around the first "#"
                    // survives the split.
                    messageUrl = splits[0] + (splits[0].contains("?") ? "&" : "?") + "accessToken=" + UserHelper.getToken() + (splits.length > 1 ? "#" + splits[1] : "");//跳转带授权码的地址
                }
                importance = jsonObject.optString("importance");//是否极其重要，1为极其重要
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The receipt needs both a token and a message id, so a message without an id or a
        // logged-out user sends nothing.
        if (!TextUtils.isEmpty(UserHelper.getToken()) && !TextUtils.isEmpty(messageId)) {
            //立即更新消息送达回执API
            messageReceipt();
        }

        // Vibration is opt-in (default false), whereas sound below is on unless the "sound"
        // preference is false.
        if (defaultSharedPreferences.getBoolean("vibrate", false)) {
            notification.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        {    //根据消息类型播放对应的不同提示音；提示音关闭时不计数，通知不带声音
            //计数保存到全局静态变量中
            if (defaultSharedPreferences.getBoolean("sound", true)) {
                // Counts sound-enabled messages arriving close together; the delayed task reads
                // the count one second later to choose between a single-message sound and the
                // grouped sound.
                FMApplication.messageSoundCount++;
            }
            XLog.i("最先：" + FMApplication.messageSoundCount);

            // Worked case: two messages arrive within a second, the count goes 0→1→2; the first
            // task sees 2, sets the grouped sound and stores -100; the second sees -100, matches
            // no branch and sets no sound, and both notify the same id.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (FMApplication.messageSoundCount == 1) {
                        // A missing importance becomes "-1", which only ensures it is not "1" and
                        // so selects the ordinary sound.
                        if (TextUtils.isEmpty(importance)) {
                            importance = "-1";
                        }
                        if ("待办".equals(messageType)) {
                            XLog.i("待办:" + FMApplication.messageSoundCount);
                            if (importance.equals("1")) {
                                // The per-type preference URL, when saved, overrides the bundled
                                // raw sound; only the default changes with importance.
                                notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_new_url", "android.resource://" + context.getPackageName() + "/" + R.raw.sound_important)));
                            } else {
                                notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_new_url", "android.resource://" + context.getPackageName() + "/" + R.raw.sound_new)));
                            }
                        } else if ("抢单".equals(messageType)) {
                            XLog.i("抢单:" + FMApplication.messageSoundCount);
                            if (importance.equals("1")) {
                                notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_grab_url", "android.resource://" + context.getPackageName() + "/" + R.raw.sound_important)));
                            } else {
                                notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_grab_url", "android.resource://" + context.getPackageName() + "/" + R.raw.sound_grab)));
                            }
                        } else if ("公告".equals(messageType)) {
                            XLog.i("公告:" + FMApplication.messageSoundCount);
                            if (importance.equals("1")) {
                                notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_message_url", "android.resource://" + context.getPackageName() + "/" + R.raw.sound_important)));
                            } else {
                                notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_message_url", "android.resource://" + context.getPackageName() + "/" + R.raw.sound_message)));
                            }
                        } else {
                            XLog.i("剩下的声音:" + FMApplication.messageSoundCount);
                            if (importance.equals("1")) {
                                notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_message_url", "android.resource://" + context.getPackageName() + "/" + R.raw.sound_important)));
                            } else {
                                // This branch plays the bundled message sound directly, without
                                // consulting a preference.
                                notification.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sound_message));
                            }
                        }
                        // Resetting to 0 lets the next isolated message again count as a single
                        // one.
                        FMApplication.messageSoundCount = 0;
                    } else if (FMApplication.messageSoundCount == -1) {
                        XLog.i("其他:" + FMApplication.messageSoundCount);
                    } else if (FMApplication.messageSoundCount == 0) {
                        XLog.i("等于0:" + FMApplication.messageSoundCount);
                    } else if (FMApplication.messageSoundCount > 1) {
                        XLog.i("多任务:" + FMApplication.messageSoundCount);
                        notification.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sound_multiple));
                        // -100 keeps later tasks in the same burst silent, since none of the
                        // branches match it, until the 10-second reset.
                        FMApplication.messageSoundCount = -100;
                    }

                    int requestCode = 1;//请求码，用于区分PendingIntent
                    //点击通知栏的意图
                    Intent intentClick = new Intent(context, NotificationBroadcastReceiver.class);
                    intentClick.setAction("notification_clicked");  //添加action
                    intentClick.putExtra("messageId", messageId);
                    intentClick.putExtra("messageReceipt", messageReceipt);
                    intentClick.putExtra("messageUrl", messageUrl);

                    // requestCode is always 2 here; with FLAG_CANCEL_CURRENT each new message
                    // cancels the previous PendingIntent, so a tap always carries the latest
                    // message's extras.
                    PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context.getApplicationContext(), ++requestCode, intentClick, PendingIntent.FLAG_CANCEL_CURRENT);
                    notification.setAutoCancel(true).setContentText(messageTitle).setContentTitle(messageType).setContentIntent(pendingIntentClick) ;
                    notification.setSmallIcon(R.mipmap.icon);

                    // The fixed notification id 1 means each new message replaces the one already
                    // shown instead of adding another.
                    notificationManager.notify(1, notification.build());
                }
            }, 1000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ten seconds after every message the counter is forced back to 0, ending any
                    // burst state such as -100.
                    FMApplication.messageSoundCount = 0;
                    XLog.i("最后:" + FMApplication.messageSoundCount);
                }
            }, 10000);
            XLog.i("最后2:" + FMApplication.messageSoundCount);
        }

        // A subtitle mentioning a login conflict sends a heartbeat after the notification has been
        // scheduled.
        if (!TextUtils.isEmpty(messageSubtitle) && messageSubtitle.contains("登录冲突")) {
            sendHeartBeat();
        }

    }

    /**
     * 发送心跳包API
     */
    private void sendHeartBeat() {
        // Sends the heartbeat to the stored address plus Url.SEND_HEARTBEAT with only the token;
        // errors are ignored and a 401 reply opens the login screen.
        ApiFactory.getFactory().create(UserApi.class)
                .sendHeartBeat(defaultSharedPreferences.getString("address", "") + Url.SEND_HEARTBEAT, UserHelper.getToken())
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
                            Utility.startLoginActivity(context);
                        }
                    }
                });
    }
}
