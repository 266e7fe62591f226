/*
 * Sends a launch to the login screen or the welcome screen, then fills in default settings and
 * closes itself. It stops push delivery if it is running, starts the next activity, stores a
 * missing address and the sound, vibrate and wifi_up flags, and finishes, so it does not stay on
 * the back stack.
 */
package com.telvator.client.app.ui.activity.basis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.telvator.client.app.R;
import com.telvator.client.app.base.BaseActivity;
import com.telvator.client.app.base.BasePresenter;
import com.telvator.client.app.ui.activity.user.LoginActivity;
import com.telvator.client.app.utils.Utility;

/**
 * 第一次运行
 */

public class FristActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_frist;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // An empty or absent firstOpen value leads to LoginActivity; any stored text leads to
        // WelcomeActivity.
        String firstOpen = sharedPrefs.getString("firstOpen","");
        boolean pushStopped = JPushInterface.isPushStopped(context.getApplicationContext());
        if (!pushStopped){
            JPushInterface.stopPush(this);
        }
        if (TextUtils.isEmpty(firstOpen)){
            startActivity(new Intent(this,LoginActivity.class));
        }else {
            startActivity(new Intent(this,WelcomeActivity.class));
        }
        SharedPreferences.Editor editor = sharedPrefs.edit();
        String address = sharedPrefs.getString("address","");

        // The looked-up address is written only when none is stored and the value found is
        // non-empty, so a saved address is never replaced.
        if (TextUtils.isEmpty(address)){
           String fmc_default_address = (String) Utility.getMetaData(context,"FMC_DEFAULT_ADDRESS");
           if (!TextUtils.isEmpty(fmc_default_address)){
               editor.putString("address",fmc_default_address).apply();
           }
        }

        // Using contains() instead of a read with a default keeps a stored false from being reset
        // to true on a later launch.
        if (!sharedPrefs.contains("sound")){
            editor.putBoolean("sound",true).apply();
        }
        if (!sharedPrefs.contains("vibrate")){
            editor.putBoolean("vibrate",true).apply();
        }
        if (!sharedPrefs.contains("wifi_up")){
            editor.putBoolean("wifi_up",false).apply();
        }

        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
