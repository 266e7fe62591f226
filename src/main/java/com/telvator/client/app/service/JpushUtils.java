package com.telvator.client.app.service;

import android.content.Context;

import com.telvator.client.app.utils.UserHelper;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

public class JpushUtils {

    public void startPush(Context context) {
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
        JPushInterface.setTags(context, 1, Collections.singleton(UserHelper.getUserName()));
    }
}
