/*
 * Shows a fading start image for about two seconds, refreshes cached settings, and then opens the
 * login screen or the main screen. init loads the image, asks the WelcomePresenter for system
 * settings and permissions when conditions allow, reads the login flag and queues a runnable on
 * the executor. The runnable sleeps, then posts message 1 or 2 to MyHandler. MyHandler starts the
 * chosen activity on the main thread and finishes this one.
 */
package com.telvator.client.app.ui.activity.basis;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import butterknife.Bind;

import com.telvator.client.app.R;
import com.telvator.client.app.base.BaseActivity;
import com.telvator.client.app.interfaces.WelcomeView;
import com.telvator.client.app.interfaces.bean.Auth;
import com.telvator.client.app.interfaces.bean.SystemSetting;
import com.telvator.client.app.presenter.WelcomePresenter;
import com.telvator.client.app.ui.activity.MainActivity;
import com.telvator.client.app.ui.activity.user.LoginActivity;
import com.telvator.client.app.utils.ImageUtils;
import com.telvator.client.app.utils.PreferencesHelper;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.XLog;

import java.lang.ref.WeakReference;

public class WelcomeActivity extends BaseActivity<WelcomeView, WelcomePresenter> {

    private boolean islogin = false;
    String address = "";
    private final MyHandler handler = new MyHandler(this);
    @Bind(R.id.imageView1)
    ImageView imageView1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // If the StartBG name is empty or the file cannot be decoded, decodeFile returns null and
        // the layout's own image stays in place.
        Bitmap startBitmap = BitmapFactory.decodeFile(ImageUtils.getImagePath(sharedPrefs.getString("StartBG", "")));
        if (startBitmap != null) {
            imageView1.setImageBitmap(startBitmap);
        }
        //获取系统参数
        getSystemSetting();
        //获取权限
        getAuth();
        imageView1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The fade from transparent to opaque lasts 2000 ms, the same length as the runnable's
        // sleep.
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(2000L);
        imageView1.setAnimation(fadeIn);
        // islogin is set here, before the runnable is queued, so the background thread only reads
        // a value that is already set.
        islogin = sharedPrefs.getBoolean("fmc_islogin", false);
        getExectuor().execute(runnable);
    }

    private void getSystemSetting() {
        SystemSetting data = PreferencesHelper.getData(SystemSetting.class);
        // Settings are refreshed only when a copy is already cached and a token exists. With
        // nothing cached, nothing is fetched here.
        if (data != null && !TextUtils.isEmpty(UserHelper.getToken())) {
            XLog.i("下载去");
            presenter.getSystemSettingInfo(this);//获取系统配置
        }
    }

    private void getAuth() {
        Auth data = PreferencesHelper.getData(Auth.class);
        if (data != null && !TextUtils.isEmpty(UserHelper.getToken())) {
            presenter.getAuthInfo();//获取权限配置
        }
    }


    @Override
    protected WelcomePresenter createPresenter() {
        return new WelcomePresenter();
    }


    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                // An interrupt cuts the wait short and is logged, and navigation still goes ahead.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                logger.info("WelcomeActivity", e.getMessage());
            }
            address = sharedPrefs.getString("address", "");
            // Message 1 opens LoginActivity. Message 2 opens MainActivity with isCheckPsd set to
            // true.
            if (!islogin) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Navigation is posted here instead of being done on the executor thread. The Handler is
     * created during the activity's construction on the main thread, so handleMessage runs on the
     * main looper.
     */
    private class MyHandler extends Handler {

        /**
         * The weak reference makes a message that arrives after the activity has been collected do
         * nothing.
         */
        private final WeakReference<WelcomeActivity> mActivty;

        public MyHandler(WelcomeActivity activity) {
            mActivty = new WeakReference<WelcomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity activity = mActivty.get();
            super.handleMessage(msg);
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        activity.finish();
                        break;
                    case 2:
                        //如果连接成功登录
                        Intent intent = new Intent();
                        intent.setClass(WelcomeActivity.this, MainActivity.class);
                        intent.putExtra("isCheckPsd", true);
                        activity.startActivity(intent);
                        activity.finish();
                        break;
                }
            }
        }
    }
}
