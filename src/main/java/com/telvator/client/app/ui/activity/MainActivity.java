/*
 * Home screen after login. It shows module shortcuts built from the saved Auth records, a to-do
 * task count, a user avatar and banners for network loss and background image uploads. Each entry
 * point opens an H5Activity with a URL built from the saved "address", an access token and a route
 * fragment. init starts the location service when configured, starts the upload service, registers
 * a connectivity receiver and subscribes to upload events on RxBus. onDestroy undoes each of these
 * steps. MainPresenter does the network work and reports back through the MainView callbacks,
 * which update the views and cache counts in sharedPrefs.
 */
package com.telvator.client.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvator.client.app.R;
import com.telvator.client.app.adapter.MoudleAdapter;
import com.telvator.client.app.base.BaseActivity;
import com.telvator.client.app.interfaces.MainView;
import com.telvator.client.app.interfaces.bean.Auth;
import com.telvator.client.app.interfaces.bean.H5UploadImage;
import com.telvator.client.app.interfaces.bean.SystemSetting;
import com.telvator.client.app.interfaces.bean.User;
import com.telvator.client.app.presenter.MainPresenter;
import com.telvator.client.app.service.JpushUtils;
import com.telvator.client.app.service.LocationService;
import com.telvator.client.app.service.UploadImageService;
import com.telvator.client.app.ui.activity.user.PresionInfoActivity;
import com.telvator.client.app.ui.views.MyListView;
import com.telvator.client.app.ui.views.wedgets.ChangePasswordDialog;
import com.telvator.client.app.ui.views.wedgets.CircleImageView;
import com.telvator.client.app.ui.views.wedgets.GPSCustomDialog;
import com.telvator.client.app.ui.views.wedgets.HintModifyPasswordDialog;
import com.telvator.client.app.utils.ColorUtil;
import com.telvator.client.app.utils.FileUtil;
import com.telvator.client.app.utils.ImageUtils;
import com.telvator.client.app.utils.PreferencesHelper;
import com.telvator.client.app.utils.ToastMgr;
import com.telvator.client.app.utils.UserHelper;
import com.telvator.client.app.utils.Utility;
import com.telvator.client.app.utils.XLog;
import com.telvator.client.app.utils.retrofit2.subscriber.RxBus;
import com.telvator.client.app.utils.retrofit2.subscriber.RxBusSubscriber;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import rx.Subscription;

public class MainActivity extends BaseActivity<MainView, MainPresenter> implements
        MainView, PullToRefreshBase.OnRefreshListener {

    /**
     * Request code for the scan screen. onActivityResult only acts on results that carry this
     * code.
     */
    private static final int REQUEST_CODE = 123;
    @Bind(R.id.main_scrollview)
    PullToRefreshScrollView refreshScrollView;
    @Bind(R.id.main_loading_failed)
    TextView mainLoadingFailed;
    @Bind(R.id.tv_main_upload_image)
    TextView tvMainUploadImage;
    @Bind(R.id.ll_main_upload_image)
    LinearLayout llMainUploadImage;
    @Bind(R.id.head_icon)
    CircleImageView headIcon;
    @Bind(R.id.tv_work_center)
    TextView tvWorkCenter;
    @Bind(R.id.ll_work_center)
    LinearLayout llWorkCenter;
    @Bind(R.id.iv_work_center)
    ImageView ivWorkCenter;
    @Bind(R.id.tv_repository)
    TextView tvRepository;
    @Bind(R.id.ll_repository)
    LinearLayout llRepository;
    @Bind(R.id.iv_repository)
    ImageView ivRepository;
    @Bind(R.id.tv_mail_list)
    TextView tvMailList;
    @Bind(R.id.ll_mail_list)
    LinearLayout llMailList;
    @Bind(R.id.iv_mail_list)
    ImageView ivMailList;
    @Bind(R.id.tv_task_number)
    TextView tvTaskNumber;
    @Bind(R.id.tv_scan)
    TextView tvScan;
    @Bind(R.id.tv_go_task)
    TextView tvGoTask;
    @Bind(R.id.tv_title_name)
    TextView tvTitleName;
    @Bind(R.id.ll_task)
    View ll_task;
    @Bind(R.id.rl_moudle)
    RelativeLayout rl_moudle;
    @Bind(R.id.gv_loading)
    GifImageView gvLoading;
    @Bind(R.id.listview)
    MyListView listview;
    /**
     * IS_GPS value from the saved SystemSetting record. Location tracking starts only when it is
     * exactly "1".
     */
    private String is_gps;
    private MoudleAdapter adapter;
    /**
     * Stays null unless init started LocationService. onDestroy and the LOGOUT_CLOSE_GPS event
     * both check for null before calling stopService.
     */
    private Intent gpsIntent;
    private Handler handler = new Handler();
    private static final float VIEWPAGER_PAGE_SIZE = 4f;
    /**
     * Set true in init and false in the first onPause. The first onResume therefore skips
     * getMessageNum, because initMoudle already requested the count during init.
     */
    private boolean isFirstOpenApp;
    private SystemSetting systemSetting;
    /**
     * Static, so the last network type seen by the connectivity receiver is shared by every
     * instance and survives a recreated activity. -1 means no connected network.
     */
    private static int lastType = -1;
    /**
     * RxBus subscription for upload events. It is unsubscribed in onDestroy so events stop
     * reaching this activity's views.
     */
    private Subscription subscription;
    private HintModifyPasswordDialog hintModifyPasswordDialog;
    /**
     * Kept so onDestroy can stop the same UploadImageService that init started.
     */
    private Intent uploadImageIntent;

    @Override
    protected int getLayoutId() {
        return R.layout.act_main;
    }

    /**
     * The order of steps matters: systemSetting must be loaded before setBottomButtonColor and the
     * GPS check read it, and the RxBus subscription is made after the upload service is started.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void init(Bundle savedInstanceState) {
        FileUtil.deleteLogFiles();
        initMoudle();

        isFirstOpenApp = true;
        // Registered on every init and unregistered in onDestroy. Each update can show or hide the
        // loading-failed label.
        registerReceiver(mConnectivityChanged, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        systemSetting = PreferencesHelper.getData(SystemSetting.class);

        // Colors only the first text and icon, here the work-center tab, which is also the tab
        // marked selected a few lines below.
        setBottomButtonColor(tvWorkCenter, tvRepository, tvMailList, ivWorkCenter, ivRepository, ivMailList);
        XLog.i("token set: " + !TextUtils.isEmpty(UserHelper.getToken()));


        // All of this is skipped when no SystemSetting or record is saved. In that case the title
        // stays as it is in the layout and GPS is never started.
        if (systemSetting != null) {
            SystemSetting.RecordBean record = systemSetting.getRecord();
            if (record != null) {
                tvTitleName.setText(record.getMOBILE_INDEX_ORG_NAME());
                is_gps = record.getIS_GPS();
                // Both IS_GPS equal to "1" and a non-empty TRAJECTORY_CYCLE are needed. The cycle
                // is passed to LocationService as the "gpsTime" extra.
                if (!TextUtils.isEmpty(is_gps) && is_gps.equals("1")) {
                    if (!TextUtils.isEmpty(record.getTRAJECTORY_CYCLE())) {
                        gpsIntent = new Intent(getApplicationContext(), LocationService.class);
                        gpsIntent.putExtra("gpsTime", record.getTRAJECTORY_CYCLE());
                        startService(gpsIntent);
                    }
                }
            }
        }
        // The password prompt appears only when the starting intent sets "isCheckPsd" to true.
        boolean isCheckPsd = getIntent().getBooleanExtra("isCheckPsd", false);
        if (isCheckPsd) {
            checkPassword();
        }
        tvWorkCenter.setSelected(true);
        presenter.checkAppVersion(this);
        new JpushUtils().startPush(this);

        refreshScrollView.setOnRefreshListener(this);
        // When "ActivityIsExist" is stored as false, the start runnable runs after 1000 ms and
        // opens the to-do page. The runnable then sets the flag back to true.
        if (!sharedPrefs.getBoolean("ActivityIsExist", true)) {
            handler.postDelayed(start, 1000);
        }

        uploadImageIntent = new Intent(getApplicationContext(), UploadImageService.class);
        startService(uploadImageIntent);
        receiveImageUpload();

        //代办未提交
        taskNotUploadDialog();

    }

    /**
     * Shows a confirm dialog only when "uploadedOfflineData" is "1". Confirm opens the to-do task
     * page, and both buttons dismiss the dialog.
     */
    private void taskNotUploadDialog() {
        // The default of "0" means the dialog is not shown when the key has never been written.
        String taskType = sharedPrefs.getString("uploadedOfflineData", "0");
        if(taskType.equals("1")){
            final GPSCustomDialog customDialog = new GPSCustomDialog(context, "您还有待上传的任务，点击确定前往");
            customDialog.setClicklistener(new GPSCustomDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    String h5Url = sharedPrefs.getString("address", "") +"/h5/mytask/?accessToken="+ UserHelper.getToken();
                    startH5Activity("待办任务",h5Url);
                    customDialog.dismiss();
                }
                @Override
                public void doCancel() {
                    customDialog.dismiss();
                }
            });
            customDialog.show();
        }
    }

    /**
     * Works out the accent color and applies it to tv1 as a text color and to iv1 as a color
     * filter.
     */
    private void setBottomButtonColor(TextView tv1, TextView tv2, TextView tv3, ImageView iv1, ImageView iv2, ImageView iv3) {
        int[] colors_selected = ColorUtil.hex2Rgb("#777777");
        // The color comes from MOBILE_FONT_COLOR when a record exists. Otherwise it is null and
        // the fallback below is used.
        String colorHex = systemSetting != null && systemSetting.getRecord() != null
                ? systemSetting.getRecord().getMOBILE_FONT_COLOR() : null;

        // Color.parseColor throws for a string it cannot parse, so a non-empty but malformed
        // MOBILE_FONT_COLOR makes this step fail.
        if (!TextUtils.isEmpty(colorHex)) {
            colors_selected = ColorUtil.hex2Rgb(colorHex);
            tv1.setTextColor(Color.parseColor(colorHex));
        } else {
            colors_selected = ColorUtil.hex2Rgb("#BC494B");
            tv1.setTextColor(Color.parseColor("#BC494B"));
        }
        // The first three rows zero every source color channel and add a constant red, green and
        // blue offset. The last row keeps alpha unchanged. The icon is therefore painted in one
        // solid color while keeping its own transparency.
        ColorMatrixColorFilter colorFilter_selected = new ColorMatrixColorFilter(new float[]{
                0, 0, 0, 0, colors_selected[0],
                0, 0, 0, 0, colors_selected[1],
                0, 0, 0, 0, colors_selected[2],
                0, 0, 0, 1, 0});
        iv1.setColorFilter(colorFilter_selected);
    }



    /**
     * Clearing the flag here makes every later onResume fetch the message count.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isFirstOpenApp = false;
    }


    /**
     * Refreshes the task count on each resume with isRefresh false, so the pull-to-refresh state
     * is not touched. It also reloads the avatar.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!isFirstOpenApp) {
            XLog.i("加载getMessageNum");
            presenter.getMessageNum();
        }
        presenter.getMyTaskNum(false);

        getAvatar();
    }

    /**
     * Uses the cached avatar file when there is one. Otherwise it asks the presenter for it, and
     * getIconUrlSuccess writes the file, so later calls find it locally.
     */
    void getAvatar() {
        String imagePath = ImageUtils.getImagePath("srcavatar.jpg");
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            Bitmap srcBitmap = BitmapFactory.decodeFile(imagePath);
            // decodeFile returns null for a file it cannot decode. In that case the default avatar
            // is shown and no server fetch is made.
            if (srcBitmap == null) {
                headIcon.setImageResource(R.mipmap.icon_default_avatar);
                return;
            }
            headIcon.setImageBitmap(srcBitmap);
        } else {
            // no local avatar file yet, fetch it from the server
            presenter.getIconUrl();
        }
    }

    /**
     * Builds one ImageView slot array per Auth record and hands the records and arrays to
     * MoudleAdapter for the module list. Nothing is shown when Auth or its records are missing.
     */
    private void initMoudle() {
        Auth auth = PreferencesHelper.getData(Auth.class);
        if (auth != null) {
            List<Auth.RecordsBean> list = auth.getRecords();
            if (list != null) {
                ArrayList<ImageView[]> list_image = new ArrayList<>();
                // Each array length is the number of pages needed for that record's apps at four
                // per page, for example 8 apps gives 2 slots and 9 apps gives 3.
                for (Auth.RecordsBean record : list) {
                    // The float page size avoids integer division, e.g. 5 / 4f = 1.25 rounds up to
                    // 2 pages.
                    int number = (int) Math.ceil(record.getApps().size() / VIEWPAGER_PAGE_SIZE);
                    ImageView[] imageViews = new ImageView[number];
                    list_image.add(imageViews);
                }
                // The adapter is created only here. Other methods check adapter for null because
                // this branch can be skipped.
                adapter = new MoudleAdapter(this, list, list_image);
                listview.setAdapter(adapter);
                listview.setFocusable(false);
                // Requests the message count as soon as the list exists. This is why the first
                // onResume skips that request.
                presenter.getMessageNum();

            }
        }

    }

    /**
     * Run once after the delay set in init. It stores "ActivityIsExist" as true so the delayed
     * open does not repeat on the next init.
     */
    private Runnable start = new Runnable() {
        @Override
        public void run() {
            sharedPrefs.edit().putBoolean("ActivityIsExist", true).apply();

            // A saved "messageUrl" takes priority. Otherwise the to-do task URL is built from
            // "address" and the current token.
            String messageUrl = sharedPrefs.getString("messageUrl",
                    sharedPrefs.getString("address", "") + "/h5/mytask/?accessToken="
                            + UserHelper.getToken());
            startH5Activity("待办任务", messageUrl);
        }
    };

    /**
     * Handles connectivity broadcasts. A connected network hides the loading-failed label, while a
     * lost network resets lastType and sends a heartbeat, whose result then drives the label.
     */
    private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                boolean isAvailable = false;
                if (info != null) {
                    if (info.isConnected()) {
                        isAvailable = true;
                    }
                }

                // A missing NetworkInfo counts as type -1 and as not connected.
                int type = info != null ? info.getType() : -1;
                // The network type is recorded only when it differs from lastType, so lastType
                // always ends up equal to the current type.
                if (isAvailable) {
                    mainLoadingFailed.setVisibility(View.GONE);
                    if (lastType != type) {
                        lastType = type;
                    }
                } else {
                    // The heartbeat result decides the banner: sendHeartBeatError shows the
                    // failure label and sendHeartBeatSuccess hides it.
                    lastType = -1;
                    presenter.sendHeart();
                }

            } catch (Exception e) {
                // Any exception while reading the broadcast hides the label.
                mainLoadingFailed.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter();
    }


    /**
     * Caches the count under "message_number" and asks the adapter to redraw. Before initMoudle
     * builds the adapter, only the cache is updated.
     */
    @Override
    public void getMessageNumSuccess(String msg) {
        sharedPrefs.edit().putString("message_number", msg).apply();
        if (adapter != null)
            adapter.updateMessage();
    }

    /**
     * isRefresh is true only when the request came from onRefresh. In that case the
     * pull-to-refresh spinner is stopped here.
     */
    @Override
    public void getMyTaskNumSuccess(String msg, boolean isRefresh) {
        sharedPrefs.edit().putString("task_number", msg).apply();
        tvTaskNumber.setText(msg);

        if (isRefresh)
            refreshScrollView.onRefreshComplete();
    }

    /**
     * Shows the last cached count, or "0" if none was ever saved. It still ends the refresh, so
     * the spinner does not stay visible after a failure.
     */
    @Override
    public void getMyTaskNumError(boolean isRefresh) {
        String taskNumber = sharedPrefs.getString("task_number", "0");
        tvTaskNumber.setText(taskNumber);
        if (isRefresh)
            refreshScrollView.onRefreshComplete();
    }

    @Override
    public void sendHeartBeatSuccess() {
        mainLoadingFailed.setVisibility(View.GONE);
    }

    /**
     * Hiding the upload banner at the same time keeps it from showing alongside the failure label.
     */
    @Override
    public void sendHeartBeatError() {
        mainLoadingFailed.setVisibility(View.VISIBLE);
        llMainUploadImage.setVisibility(View.GONE);
    }

    /**
     * data is a Base64 image. It is written to the same file path that getAvatar checks, then read
     * back and shown.
     */
    @Override
    public void getIconUrlSuccess(String data) {
        ImageUtils.base64ToBitmap(data, ImageUtils.getImagePath("srcavatar.jpg"));
        String imagePath = ImageUtils.getImagePath("srcavatar.jpg");
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            Bitmap srcBitmap = BitmapFactory.decodeFile(imagePath);
            if (srcBitmap == null) {
                headIcon.setImageResource(R.mipmap.icon_default_avatar);
                return;
            }
            headIcon.setImageBitmap(srcBitmap);
        }
    }

    /**
     * Undoes init: unsubscribes from RxBus, stops the two services and unregisters the receiver.
     * The password hint is dismissed so the window is not left showing after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        if (gpsIntent != null) {
            stopService(gpsIntent);
        }

        if (uploadImageIntent != null) {
            stopService(uploadImageIntent);
        }

        unregisterReceiver(mConnectivityChanged);

        if (hintModifyPasswordDialog != null && hintModifyPasswordDialog.isShowing())
            hintModifyPasswordDialog.dismiss();
        super.onDestroy();
    }

    /**
     * The back key sends the user to the launcher home screen instead of finishing this activity.
     * The method returns true so the event is treated as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDispatch = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } else {
            isDispatch = super.onKeyDown(keyCode, event);
        }
        return isDispatch;
    }

    /**
     * Every id listed here also gets a listener in the view binder. Adding a case below needs the
     * id in both places.
     */
    @OnClick({R.id.head_icon, R.id.ll_work_center, R.id.ll_task, R.id.ll_bi, R.id.ll_repository,
            R.id.ll_mail_list, R.id.tv_sign, R.id.tv_scan, R.id.tv_post_it})
    public void onViewClicked(View view) {
        String h5_url;
        switch (view.getId()) {
            case R.id.head_icon:
                startActivity(new Intent(getViewContext(), PresionInfoActivity.class));
                break;
            case R.id.ll_task:
                // A non-empty "h5_test" value replaces the whole to-do URL with that base plus the
                // token. Otherwise the usual "/h5/mytask/" path is used.
                if (!TextUtils.isEmpty(sharedPrefs.getString("h5_test", "")))
                    h5_url = sharedPrefs.getString("h5_test", "") + "/?accessToken=" + UserHelper.getToken();
                else
                    h5_url = sharedPrefs.getString("address", "") + "/h5/mytask/?accessToken=" + UserHelper.getToken();
                startH5Activity("待办任务", h5_url);
                break;
            case R.id.ll_bi:
                h5_url = sharedPrefs.getString("address", "") + "/h5/report/?accessToken=" + UserHelper.getToken()+"#/bi";
                startH5Activity("报表", h5_url);
                break;
            case R.id.ll_repository:
                h5_url = sharedPrefs.getString("address", "") + "/h5/report/?accessToken=" + UserHelper.getToken()+"#/kbm/index";
                startH5Activity("知识库", h5_url);
                break;
            case R.id.ll_mail_list:
                h5_url = sharedPrefs.getString("address", "") +"/h5/report/?accessToken="+ UserHelper.getToken()+"#/addressBookHome";
                startH5Activity("通讯录", h5_url);
                break;
            case R.id.tv_sign:
                h5_url = sharedPrefs.getString("address", "") +"/h5/mytask/?accessToken="+ UserHelper.getToken()+"#/usergps";
                startH5Activity("签到", h5_url);
                break;
            // The result comes back to onActivityResult under REQUEST_CODE.
            case R.id.tv_scan:
                Utility.startScanActivity(MainActivity.this, REQUEST_CODE);
                break;
            case R.id.tv_post_it:
                h5_url = sharedPrefs.getString("address", "") +"/h5/mytask/?accessToken="+ UserHelper.getToken()+"#/srtask/repair";
                startH5Activity("报事", h5_url);
                break;

        }

    }

    /**
     * Opens H5Activity with the title, the URL and hideH5Header set to false, so the page shows
     * its header.
     */
    private void startH5Activity(String title, String h5_url) {
        Intent intent = new Intent();
        intent.putExtra("h5_title", title);
        intent.putExtra("hideH5Header", false);
        intent.putExtra("h5_url", h5_url);
        intent.setClass(this, H5Activity.class);
        startActivity(intent);
    }

    /**
     * The message count is refreshed without a callback to the spinner. Only the task-count reply
     * passes isRefresh true, so the spinner stops on that reply, whether it succeeds or fails.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        presenter.getMessageNum();//获取消息数
        presenter.getMyTaskNum(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that returns data under REQUEST_CODE opens the asset detail page, with the
        // "scan_result" string appended as assetId.
        if (requestCode == REQUEST_CODE && data != null) {
            String scan_result = data.getStringExtra("scan_result");
            String h5_url = sharedPrefs.getString("address", "") + "/h5/mytask/?accessToken=" + UserHelper.getToken() + "#/asset/detail?assetId=" + scan_result;
            startH5Activity("", h5_url);
        }
    }


    /**
     * Listens for H5UploadImage events on RxBus and uses the event's type string to update the
     * upload banner, refresh the message count or stop location tracking. Any other type is
     * ignored.
     */
    private void receiveImageUpload() {
        subscription = RxBus.getDefault().toObservable(H5UploadImage.class)
                .subscribe(new RxBusSubscriber<H5UploadImage>() {
                    @Override
                    public void receive(H5UploadImage data) {

                        // While uploading, the banner shows the count and the loading GIF.
                        if (data.getUploadImageType().equals("uploadImageIng")) {
                            XLog.i("数量UPLOAD_IMAGE_ING：" + data.getImageCount(), context);
                            llMainUploadImage.setVisibility(View.VISIBLE);
                            tvMainUploadImage.setText("当前有" + data.getImageCount() + "张图片正在上传中");
                            gvLoading.setVisibility(View.VISIBLE);
                        } else if (data.getUploadImageType().equals("uploadImageComplete")) {
                            XLog.i("数量UPLOAD_IMAGE_COMPLETE：" + data.getImageCount(), context);
                            // A completion event hides the banner and shows a toast only when its
                            // count is 0. A non-zero count leaves the banner unchanged.
                            if (data.getImageCount() == 0) {
                                llMainUploadImage.setVisibility(View.GONE);
                                ToastMgr.show("离线图片上传完成");
                            }
                        } else if (data.getUploadImageType().equals("uploadImageIsWifiUp")) {
                            // Pictures waiting for Wi-Fi keep the banner visible with the count
                            // but hide the loading GIF, since nothing is currently uploading.
                            llMainUploadImage.setVisibility(View.VISIBLE);
                            tvMainUploadImage.setText("当前有" + data.getImageCount() + "张图片待连接wifi后上传...");
                            gvLoading.setVisibility(View.GONE);
                        } else if (data.getUploadImageType().equals("uploadMessageNumber")) {
                            //待办任务消息数量
                            presenter.getMessageNum();
                        } else if (data.getUploadImageType().equals("LOGOUT_CLOSE_GPS")) {
                            //退出登陆关闭定位
                            if (gpsIntent != null) {
                                // Only the GPS service is stopped here. The subscription and the
                                // upload service stay active until onDestroy.
                                stopService(gpsIntent);
                            }
                        }
                    }

                });
    }


    /**
     * Runs only when init is started with "isCheckPsd". It shows the modify-password hint only
     * when the saved record's password equals the literal checked below.
     */
    public void checkPassword() {
        User.Record record = UserHelper.getSavedUser().getRecord();
        if (record != null) {
            String psd_encode = record.getPassword();
            if ("123456".equals(psd_encode)) {
                hintModifyPasswordDialog = new HintModifyPasswordDialog(context);
                hintModifyPasswordDialog.show();
                // Being non-cancelable means the user must choose one of the dialog's two buttons
                // to close it.
                hintModifyPasswordDialog.setCancelable(false);
                hintModifyPasswordDialog.setClicklistener(new HintModifyPasswordDialog.ClickListenerInterface() {
                    @Override
                    public void doModfiy() {
                        hintModifyPasswordDialog.dismiss();

                        final ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(MainActivity.this);
                        changePasswordDialog.show();
                        changePasswordDialog.setClicklistener(new ChangePasswordDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm(String oldPwd, String newPwd, String repeatPwd) {
                                // The change dialog is dismissed as soon as the three values are
                                // passed to the presenter, without waiting for the presenter's
                                // result.
                                presenter.modifyPassword(oldPwd, newPwd, repeatPwd);
                                changePasswordDialog.dismiss();
                            }

                            @Override
                            public void doCancel() {
                                changePasswordDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void doCancel() {
                        hintModifyPasswordDialog.dismiss();
                    }
                });

            }
        }
    }

}
