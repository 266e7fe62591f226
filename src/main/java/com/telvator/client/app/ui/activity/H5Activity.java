/*
 * Hosts a web page in a custom web view and acts as the native side of its JavaScript bridge,
 * exposed to the page as "android". The page asks for native work such as the camera, scanning,
 * local files, a token or database rows, and each result goes back by posting a message to the
 * handler, which loads a "javascript:" URL naming a callback the page supplied. Photo handling is
 * a chain: nativeTakePhoto, then the camera, the editor, onActivityResult and handleTakePic, which
 * either returns a base64 thumbnail or uploads the file. Connectivity broadcasts, Wi-Fi RSSI and
 * the mobile signal level all feed getNetworkState, which tells the page when the link goes weak
 * or recovers.
 */
package com.telvator.client.app.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.telvator.client.app.R;
import com.telvator.client.app.base.BaseActivity;
import com.telvator.client.app.h5.H5WebViewClient;
import com.telvator.client.app.h5.JsInterface;
import com.telvator.client.app.interfaces.H5View;
import com.telvator.client.app.interfaces.bean.PhotoUploadBean;
import com.telvator.client.app.interfaces.bean.UploadImage;
import com.telvator.client.app.presenter.H5Presenter;
import com.telvator.client.app.ui.activity.basis.CaptureActivity;
import com.telvator.client.app.ui.activity.basis.ImageEditActivity;
import com.telvator.client.app.ui.activity.user.PresionInfoActivity;
import com.telvator.client.app.ui.views.X5WebView;
import com.telvator.client.app.ui.views.wedgets.TitleBar;
import com.telvator.client.app.utils.DownloadFileManager;
import com.telvator.client.app.utils.FileUtil;
import com.telvator.client.app.utils.ImageUtils;
import com.telvator.client.app.utils.NetworkUtils;
import com.telvator.client.app.utils.Utility;
import com.telvator.client.app.utils.XLog;
import com.telvator.client.app.utils.camera.CameraActivity;
import com.telvator.client.app.utils.db.DBManager;
import com.telvator.client.app.utils.db.Record;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * The handler is created as a field on the activity's thread, so every web view call is routed
 * through it rather than made from bridge callbacks or worker threads.
 */
public class H5Activity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener, JsInterface.HtmlInterface, H5View {
    /**
     * Message codes for the handler, which switches on them. They only need to differ from one
     * another.
     */
    private static final int DOUBLE_CLICK = 122;
    private static final int MSG_INIT_UI = 110;
    private static final int SHOW_DIALOG = 111;
    private static final int HIDE_DIALOG = 112;
    private static final int TAKEPHOTO_SUCCESS = 113;
    private static final int TAKEPHOTO_EDITIMAGE_SUCCESS = 114;
    private static final int SCAN_SUCCESS = 115;
    private static final int TAKEPHOTO_UPLOAD = 116;
    private static final int TAKEPHOTO_FOR_URL_SUCCESS = 117;
    private static final int GET_ACCESSTOKEN_SUCCESS = 118;
    private static final int ONKEYDOWN_SUCCESS = 119;
    private static final int NETWORK_ONLINE = 120;
    private static final int ONE_CLICK = 121;
    private static final int CLEAR_STORAGE = 123;
    private static final int SET_CURRENT_LANGUAGE = 124;
    private static final int SAVE_H5DATA_TO_LOCAL = 125;
    private static final int GET_H5DATA_FOR_LOCAL = 126;
    private static final int NETWORK_OFFLINE = 127;
    private static final int RELOAD_URL = 128;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. They
     * belong to a separate space from the handler codes above.
     */
    public static final int TAKEPIC_H5 = 14;
    private static final int IMAGEEDIT_OK = 19;
    private static final int SCAN_CODE = 9;
    /**
     * JavaScript function names supplied by the page. Each field holds only the latest request of
     * its kind, so a second request made before the first result arrives redirects that result to
     * the newer callback.
     */
    private String takePicCallback;
    private String getAccessTokenCallback;
    private String getH5DataForLocalCallback;
    private String currentLanguageCallback;
    private String saveH5DataToLocalCallBack;
    private String takePhotoOkCallback;
    /**
     * Name of the photo currently being taken. It is set by nativeTakePhoto and read by every
     * later step, and it is saved and restored across recreation so that results coming back from
     * the camera still find their file.
     */
    private String imageName = "";
    private String ownerObject;
    private String ownerId;
    private String ownerType;
    private String h5Url;
    private String title = "";
    /**
     * "1" makes handleTakePic return a base64 thumbnail to the page. Any other value tries an
     * upload instead.
     */
    private String takePhotoType = "1";
    /**
     * Compared case-insensitively with "true" when an upload cannot be made: "true" keeps the
     * photo as a database row, and any other value deletes the file.
     */
    private String offlineIsUploadImage = "true";
    /**
     * Static, so the last seen network type is shared across instances. -1 means no connected
     * network has been recorded.
     */
    private static int lastType = -1;
    private boolean isConnect = true;
    /**
     * Set by the connectivity receiver to "WIFI" or "MOBILE". It chooses which signal measure
     * getNetworkState checks.
     */
    private String connectType = "MOBILE";
    private String scanCallback;
    private X5WebView webView;

    @Bind(R.id.web_framlayout)
    FrameLayout webFramlayout;
    @Bind(R.id.titlebar)
    TitleBar titlebar;
    private SQLiteDatabase db;
    private TelephonyManager telephonyManager;
    private PhoneStateListener myPhoneListener;
    private int gprsDbm;
    /**
     * Wi-Fi RSSI in dBm, where values near 0 are strongest. It starts at 0, which counts as
     * strong.
     */
    private int wifilevel;
    private boolean signalRecovery;
    /**
     * Paired flags that make each change get reported only once. The weak flag starts true so that
     * the first weak reading reports offline; reporting it clears the weak flag and arms the
     * strong flag for the later recovery.
     */
    private boolean mobileSignalStrongFlag = false;
    private boolean mobileSignalWeakFlag = true;
    private boolean wifiSignalStrongFlag = false;
    private boolean wifiSignalWeakFlag = true;
    /**
     * Mobile signal level taken from SignalStrength.getLevel. It starts at 4, the top level, until
     * the first report arrives.
     */
    private int signalLevel = 4;
    private int asu;
    @Bind(R.id.ll_search)
    LinearLayout llSearch;
    @Bind(R.id.edittext_search)
    EditText edittextSearch;
    @Bind(R.id.bt_search)
    Button btSearch;
    @Bind(R.id.bt_save)
    Button btSave;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Restores the photo name saved in onSaveInstanceState, so an in-flight camera or editor
        // result refers to the right file.
        if (savedInstanceState != null) {//重启恢复数据
            imageName = savedInstanceState.getString("imageName");
        }

        // When this extra is true, the title bar is shown with h5_title as its text. Otherwise the
        // bar is hidden.
        boolean hideH5Header = getIntent().getBooleanExtra("hideH5Header", false);
        title = getIntent().getStringExtra("h5_title");
        h5Url = getIntent().getStringExtra("h5_url");

        if (hideH5Header) {
            titlebar.setVisibility(View.VISIBLE);
            titlebar.setTitle(title);
        } else {
            titlebar.setVisibility(View.GONE);
        }

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is a string, so it is parsed first. Any parse or window failure is
            // caught, and the only effect is that the flag is not set.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);//通知WebView开启硬件加速
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defers web view creation, receiver registration and the signal listener to a handler
        // message about 10 ms later, after init has returned.
        handler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);

    }

    /**
     * Builds the web view in code and adds it to the frame layout so that it fills the layout. It
     * then attaches the load client, which reports success and errors back to this activity, and
     * the progress client.
     */
    private void initWebViewSetting() {
        webView = new X5WebView(this, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webFramlayout.addView(webView, params);
        webView.setWebViewClient(new H5WebViewClient(webView, this, context));
        webView.setWebChromeClient(new WebChromeClient());

        webView.addJavascriptInterface(new JsInterface(this, this), "android");

        // In the test-address mode, no URL is loaded at first. Instead a search bar appears: the
        // search button loads the typed address, and save stores a non-empty entry under the
        // "h5_test" preference.
        if (title.equals("输入测试地址")) {
            llSearch.setVisibility(View.VISIBLE);
            btSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl(getText(edittextSearch));
                }
            });
            btSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(getText(edittextSearch))) {
                        sharedPrefs.edit().putString("h5_test", getText(edittextSearch)).apply();
                    }
                }
            });
        } else {
            XLog.i(h5Url);
            webView.loadUrl(h5Url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onreceivedSuccess() {
        // A pending clearLocalStorage preference asks the page to clear its cache after a
        // successful load. The handler resets the flag, so this happens only once per request.
        boolean isClear = sharedPrefs.getBoolean("clearLocalStorage", false);
        if (isClear) {
            handler.sendEmptyMessage(CLEAR_STORAGE);
        }
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_UI:
                    initWebViewSetting();
                    // Two receivers are registered here: one for general connectivity changes, and
                    // one for Wi-Fi RSSI, state and network changes. Both are unregistered in
                    // onDestroy.
                    registerReceiver(mConnectivityChanged, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    //注册网络状态广播
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

                    intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                    intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    context.registerReceiver(wifiConnectivityChanged, intentFilter);
                    getPhoneState(context);

                    break;

                case GET_ACCESSTOKEN_SUCCESS:
                    String accessToken = (String) msg.obj;
                    // For example, callback "onToken" and token abc produce
                    // "javascript:onToken('abc')".
                    webView.loadUrl("javascript:" + getAccessTokenCallback + "('" + accessToken + "')");

                    break;

                case TAKEPHOTO_SUCCESS:
                    Bundle bundle = (Bundle) msg.obj;
                    Gson gson = new Gson();
                    // The presenter turns the bundle (result, fileSize, code and possibly
                    // timeStamp) into a list for the given photo type, which Gson serializes for
                    // the page.
                    String json = gson.toJson(presenter.getBase64SuccessList(bundle, takePhotoType));

                    webView.loadUrl("javascript:" + takePicCallback + "('" + json + "')");
                    break;

                case TAKEPHOTO_EDITIMAGE_SUCCESS:
                    Bundle takeOkBundle = (Bundle) msg.obj;
                    Gson takeOkGson = new Gson();
                    String okJson = takeOkGson.toJson(presenter.getBase64SuccessList(takeOkBundle, takePhotoType));

                    webView.loadUrl("javascript:" + takePhotoOkCallback + "('" + okJson + "')");
                    break;

                case TAKEPHOTO_UPLOAD:
                    String imagePath = (String) msg.obj;
                    // The presenter reports back through uploadImgForClientSuccess or
                    // uploadImgForClientOnError.
                    presenter.uploadImgForClient(imagePath);
                    break;

                case TAKEPHOTO_FOR_URL_SUCCESS:
                    Bundle urlBundle = (Bundle) msg.obj;
                    String urlJson = urlBundle.getString("json");

                    webView.loadUrl("javascript:" + takePicCallback + "('" + urlJson + "')");
                    break;

                case SCAN_SUCCESS:
                    String assetno = (String) msg.obj;
                    // The scanned text is escaped because it is placed inside a single-quoted
                    // JavaScript string.
                    webView.loadUrl("javascript:" + scanCallback + "('" + escapeJs(assetno) + "')");

                    break;
                //手机键盘回退
                case ONKEYDOWN_SUCCESS:
                    webView.loadUrl("javascript:onNativeGoBack()");
                    break;

                case NETWORK_ONLINE:
                    XLog.i("从断网到有网通知H5");
                    webView.loadUrl("javascript:onNetworkOnline()");
                    break;

                case NETWORK_OFFLINE:
                    XLog.i("从有网到断网通知H5");
                    webView.loadUrl("javascript:onNetworkOffline()");

                    break;

                case DOUBLE_CLICK:
                    exit();
                    break;

                case ONE_CLICK:
                    // A single back press that was not followed by a second one within the window
                    // is passed to the page's own back handler.
                    handler.sendEmptyMessage(ONKEYDOWN_SUCCESS);
                    break;

                case CLEAR_STORAGE:
                    webView.loadUrl("javascript:clearCacheForApp()");
                    // The flag is cleared so the cache is cleared once, not on every later load.
                    sharedPrefs.edit().putBoolean("clearLocalStorage", false).apply();
                    break;

                case SET_CURRENT_LANGUAGE:
                    int currentLanguage;
                    // An explicit lang of 2 or 1 wins. With any other value the device locale
                    // decides: for example, lang 0 with en_US gives 2, and zh_CN gives 1.
                    if (sharedPrefs.getInt("lang", 0) == 2) {//英文
                        currentLanguage = 2;
                    } else if (sharedPrefs.getInt("lang", 0) == 1) {
                        currentLanguage = 1;
                    } else {//按系统语言
                        Locale locale = Locale.getDefault();
                        if (locale.toString().startsWith("en")) {
                            currentLanguage = 2;
                        } else {
                            currentLanguage = 1;
                        }
                    }
                    webView.loadUrl("javascript:" + currentLanguageCallback + "('" + currentLanguage + "')");
                    break;

                case SAVE_H5DATA_TO_LOCAL:
                    String saveResult = (String) msg.obj;
                    webView.loadUrl("javascript:" + saveH5DataToLocalCallBack + "('" + saveResult + "')");
                    break;

                case GET_H5DATA_FOR_LOCAL:
                    Bundle localDataBundle = (Bundle) msg.obj;
                    String result = localDataBundle.getString("json");
                    String uuid = localDataBundle.getString("uuid");
                    XLog.i("回调了:" + getH5DataForLocalCallback + uuid + "--" + result);
                    // Both values are escaped and passed as two string arguments, uuid first, so
                    // the page can match the data to its request.
                    webView.loadUrl("javascript:" + getH5DataForLocalCallback + "('" + escapeJs(uuid) + "','" + escapeJs(result) + "')");
                    break;

                case RELOAD_URL:
                    // Clears what is shown and reloads the URL from the launching intent, not the
                    // page the web view is currently on.
                    webView.clearView();
                    webView.loadUrl(h5Url);
                    break;
            }
        }
    };

    //转义后再拼入js单引号字符串，防止扫码内容或本地数据破坏脚本
    private static String escapeJs(String value) {
        // A null value is returned as null, and concatenation later turns it into the text null.
        // Backslashes are doubled first so that the escapes added afterwards are not doubled
        // again: for example, it's becomes it\'s.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void takePhoto(String imageSize, String max, String ownerObject, String ownerType, String ownerId, String takePhotoCallback) {
        // This shortest overload leaves offlineIsUploadImage and takePhotoOkCallback as earlier
        // calls left them. They start as "true" and null.
        this.takePhotoType = imageSize;
        this.takePicCallback = takePhotoCallback;
        this.ownerObject = ownerObject;
        this.ownerId = ownerId;
        this.ownerType = ownerType;
        nativeTakePhoto();
    }

    @Override
    public void takePhoto(String imageSize, String max, String ownerObject, String ownerType, String ownerId, String takePhotoCallback, String offlineIsUploadImage) {
        this.offlineIsUploadImage = offlineIsUploadImage;
        this.takePhotoType = imageSize;
        this.takePicCallback = takePhotoCallback;
        this.ownerObject = ownerObject;
        this.ownerId = ownerId;
        this.ownerType = ownerType;
        nativeTakePhoto();
    }

    @Override
    public void takePhoto(String imageSize, String max, String ownerObject, String ownerType, String ownerId, String takePhotoCallback, String offlineIsUploadImage, String takePhotoOkCallback) {
        this.offlineIsUploadImage = offlineIsUploadImage;
        this.takePhotoType = imageSize;
        this.takePicCallback = takePhotoCallback;
        this.ownerObject = ownerObject;
        this.ownerId = ownerId;
        this.ownerType = ownerType;
        this.takePhotoOkCallback = takePhotoOkCallback;
        nativeTakePhoto();
    }

    @Override
    public void openScan(String scanCallback) {
        // The result comes back in onActivityResult under SCAN_CODE and is then posted as
        // SCAN_SUCCESS.
        this.scanCallback = scanCallback;
        Intent intent = new Intent(context, CaptureActivity.class);
        startActivityForResult(intent, SCAN_CODE);
    }


    @Override
    public void back() {
        finish();
    }

    @Override
    public void gotoLogin() {
        startLogin();
    }

    @Override
    public void gotoIndex() {
        startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public void getAccessToken(String getAccessTokenCallback) {
        this.getAccessTokenCallback = getAccessTokenCallback;
        // The presenter answers through getAccessTokenSuccess, which posts the token to the page,
        // or getAccessTokenOnError, which goes to login.
        presenter.getAccessToken();
    }

    @Override
    public void callPhone(String phonenumber) {
        // ACTION_DIAL opens the dialer with the number filled in. The user still has to place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenumber));
        startActivity(intent);
    }

    @Override
    public void downloadFile(String serverPath, String serverUrl, String device) {
        DownloadFileManager downloadFileManager = new DownloadFileManager();
        downloadFileManager.showDownloadDialog(context, serverPath, serverUrl, device);

    }

    @Override
    public void delPhoto(String timestamp) {
        // Scans every stored h5_image row and deletes each one whose timeStamp string equals the
        // given value, so duplicate timestamps are all removed.
        List<Record> recordList = DBManager.getDBManager(this).getRecords("h5_image", null);
        for (Record record : recordList) {
            if (record.getString("timeStamp").equals(timestamp)) {
                Utility.deleteH5Image(context, record);
            }
        }
    }

    /**
     * 把h5传来的base64图片保存为文件，并记录到数据库
     */
    @Override
    public void getBasePicture(String ownerObject, String ownerId, String ownerType, String base64) {
        // Writes the decoded image under a fresh .jpg name in the H5 image folder, then records it
        // with the current time as its timestamp.
        String base64ImageName = ImageUtils.getImageName(this) + ".jpg";
        String filePath = ImageUtils.getH5ImagePath(base64ImageName);
        ImageUtils.base64ToImage(base64, filePath);
        saveImageDataToDB(ownerId, ownerObject, ownerType, base64ImageName, System.currentTimeMillis());
    }

    @Override
    public void uploadedOfflineData(String judge) {
        XLog.i(judge + ":uploadedOfflineData");
        // The page's value is kept as a plain string preference for other code to read.
        sharedPrefs.edit().putString("uploadedOfflineData", judge).apply();

    }

    @Override
    public void saveH5DebugLog(String level, String logs) {
        XLog.H5Log(level, logs, context);
    }

    @Override
    public void getNativeCurrentLanguage(String callback) {
        currentLanguageCallback = callback;
        // The reply needs preferences and the web view, so it is built in the handler.
        handler.sendEmptyMessage(SET_CURRENT_LANGUAGE);

    }

    /**
     * h5存数据到本地
     */
    @Override
    public void saveH5DataToLocal(String fileName, String result, String saveH5DataToLocalCallBack) {
        // With an empty fileName nothing is saved and the callback never fires.
        if (!TextUtils.isEmpty(fileName)) {

            this.saveH5DataToLocalCallBack = saveH5DataToLocalCallBack;
            String saveResult = FileUtil.saveH5DataToLocal(fileName, result);
            Message msg = handler.obtainMessage(SAVE_H5DATA_TO_LOCAL);
            msg.obj = saveResult;
            msg.sendToTarget();
            XLog.i(saveResult);
        }
    }

    @Override
    public void deleteH5DataForLocal(String path) {
        // An empty path is ignored.
        if (!TextUtils.isEmpty(path)) {
            FileUtil.deleteH5DataForLocal(path);
        }
    }

    @Override
    public void getH5DataForLocal(String path, String uuid, String callback) {
        // The file is read on the calling thread, and only the reply to the page goes through the
        // handler. With an empty path the page gets no reply.
        if (!TextUtils.isEmpty(path)) {
            String result = FileUtil.getH5DataForLocal(path);
            this.getH5DataForLocalCallback = callback;
            Message msg = handler.obtainMessage(GET_H5DATA_FOR_LOCAL);
            Bundle bundle = new Bundle();
            bundle.putString("json", result);
            bundle.putString("uuid", uuid);
            msg.obj = bundle;
            msg.sendToTarget();
            XLog.i(result);
        }
    }

    @Override
    public void getWorkStatus() {
        // With no network, the page is told it is offline right away. Otherwise getNetworkState
        // reports only if signal strength crossed a threshold since the last report.
        boolean available = NetworkUtils.isAvailable(this);
        if (available) {
            getNetworkState();
        } else {
            handler.sendEmptyMessage(NETWORK_OFFLINE);
        }

    }


    /**
     * h5重新加载url地址
     */
    @Override
    public void reloadWebview() {
        handler.sendEmptyMessage(RELOAD_URL);
    }

    /**
     * 跳转到个人信息
     */
    @Override
    public void openPresionInfoActivity() {
        Intent intent = new Intent();
        intent.setClass(this, PresionInfoActivity.class);
        startActivity(intent);
    }

    /**
     * After a successful upload the local copy is removed, and the server's data is sent to the
     * page as JSON through the URL-result callback.
     */
    @Override
    public void uploadImgForClientSuccess(UploadImage data, String thumburl) {

        //把文件夹中的图片删除
        FileUtil.deleteOneFile(ImageUtils.getH5ImagePath(imageName));
        PhotoUploadBean photoUploadBean = presenter.getUploadImageSuccessList(data);

        sendJsonToH5(photoUploadBean);
    }

    @Override
    public void uploadImgForClientOnError(int code) {
        // Fallback when there is no upload. The page still gets the thumbnail as base64 along with
        // the given code and a timestamp. Any exception is swallowed, and then the page receives
        // nothing.
        try {
            String result = FileUtil.encodeBase64FileToThum(imageName);
            long fileSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imageName));
            Message msg = handler.obtainMessage(TAKEPHOTO_SUCCESS);
            long timeStamp = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            bundle.putLong("fileSize", fileSize);
            bundle.putInt("code", code);
            bundle.putLong("timeStamp", timeStamp);
            msg.obj = bundle;
            msg.sendToTarget();
            // The same timestamp sent to the page is stored with the row, which lets delPhoto find
            // it later.
            if (offlineIsUploadImage.equalsIgnoreCase("true")) {
                saveImageDataToDB(ownerId, ownerObject, ownerType, imageName, timeStamp);
            } else {//删除拍的图片
                Utility.deleteH5ImageNotUpload(imageName);
            }

        } catch (Exception e) {
        }
    }


    //把照片信息保存到数据库
    public void saveImageDataToDB(String ownerId, String ownerObject, String ownerType, String imageName, long timeStamp) {
        // The insert runs in a transaction marked successful only after dbManager.insert returns.
        // A thrown exception is swallowed, and endTransaction then rolls the insert back.
        try {
            DBManager dbManager = DBManager.getDBManager(context);
            db = dbManager.getDB();
            db.beginTransaction();

            Record record = new Record("h5_image");
            record.setValue("ownerId", ownerId);
            record.setValue("ownerObject", ownerObject);
            record.setValue("ownerType", ownerType);
            record.setValue("imageUrl", imageName);
            record.setValue("timeStamp", timeStamp);
            dbManager.insert(record);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            // db is null only if getDB was never reached, and in that case no transaction was
            // begun.
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    @Override
    public void getAccessTokenSuccess(String data) {
        Message msg = handler.obtainMessage(GET_ACCESSTOKEN_SUCCESS);
        msg.obj = data;
        msg.sendToTarget();
    }

    @Override
    public void getAccessTokenOnError() {
        // Failing to obtain a token goes to login, or clears data, through Utility.
        startLogin();
    }


    private void startLogin() {
        Utility.startLoginActivityOrClearData(context);
    }

    /**
     * The JSON travels in a Bundle under "json", which TAKEPHOTO_FOR_URL_SUCCESS reads back.
     */
    private void sendJsonToH5(PhotoUploadBean photoUploadBean) {
        Gson gson = new Gson();
        String json = gson.toJson(photoUploadBean);
        Message msg = handler.obtainMessage(TAKEPHOTO_FOR_URL_SUCCESS);
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        msg.obj = bundle;
        msg.sendToTarget();

    }


    /**
     * 拍照获取照片
     */
    public void nativeTakePhoto() {
        // A fresh name is chosen for each photo, replacing the previous one. The camera writes to
        // it, and every later step reads it.
        imageName = ImageUtils.getImageName(this) + ".jpg";
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("imagename", imageName);
        startActivityForResult(intent, TAKEPIC_H5);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Keeps the current photo name so that init can restore it if the activity is recreated
        // while the camera or editor is open.
        outState.putString("imageName", imageName);

        XLog.i("onSaveInstanceState---" + imageName, context);
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result only opens the editor, and the actual handling waits for the editor's
        // result. A cancelled camera leaves nothing to do.
        if (requestCode == TAKEPIC_H5) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, ImageEditActivity.class);
                intent.putExtra("imageName", imageName);
                startActivityForResult(intent, IMAGEEDIT_OK);
            }
        } else if (requestCode == SCAN_CODE) {
            if (data != null) {
                String result = data.getStringExtra("scan_result");
                String assetno;
                boolean isscan = data.getBooleanExtra("isscan", false);
                // isscan true means the scanner's text is used as is. Otherwise
                // Utility.getScanCode derives the code from it.
                if (isscan) {
                    assetno = result;
                } else {
                    assetno = Utility.getScanCode(result);
                }

                Message msg = handler.obtainMessage(SCAN_SUCCESS);
                msg.obj = assetno;
                msg.sendToTarget();
            }
        } else if (requestCode == IMAGEEDIT_OK) {
            // Result code 10 from the editor means the photo was accepted. The optional
            // ok-callback fires first, then the photo is processed. Any other code deletes the
            // photo file.
            if (resultCode == 10) {
                if (!TextUtils.isEmpty(takePhotoOkCallback)) {
                    takePhotoEditImageOkCallBack();
                }
                handleTakePic();
            } else {//返回上一页的时候
                FileUtil.deleteOneFile(ImageUtils.getH5ImagePath(imageName));
            }
        }
    }

    /**
     * Sends the thumbnail to takePhotoOkCallback with code 2. Unlike the failure path, it saves
     * nothing to the database.
     */
    private void takePhotoEditImageOkCallBack() {
        try {
            String result = FileUtil.encodeBase64FileToThum(imageName);
            long fileSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imageName));
            Message msg = handler.obtainMessage(TAKEPHOTO_EDITIMAGE_SUCCESS);
            long timeStamp = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            bundle.putLong("fileSize", fileSize);
            bundle.putInt("code", 2);
            bundle.putLong("timeStamp", timeStamp);
            msg.obj = bundle;
            msg.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于处理拍照后的图片
     */
    public void handleTakePic() {
        // Base64 encoding and file checks run on a new thread, and every result reaches the page
        // through handler messages.
        handler.sendEmptyMessage(SHOW_DIALOG);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Type "1" returns the thumbnail with code 2. Other types upload only when a
                    // network is available and, if the wifi_up preference is set, only on Wi-Fi.
                    // For example, wifi_up on mobile data takes the code-2 fallback.
                    if (takePhotoType.equals("1")) {
                        String result = FileUtil.encodeBase64FileToThum(imageName);
                        long fileSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imageName));
                        Message msg = handler.obtainMessage(TAKEPHOTO_SUCCESS);
                        Bundle bundle = new Bundle();
                        bundle.putString("result", result);
                        bundle.putLong("fileSize", fileSize);
                        bundle.putInt("code", 2);
                        msg.obj = bundle;
                        msg.sendToTarget();
                    } else {
                        if (NetworkUtils.isAvailable(context)) {
                            boolean wifi_up = sharedPrefs.getBoolean("wifi_up", false);
                            if (wifi_up) {
                                if (!NetworkUtils.isWifi(context)) {//移动网络
                                    // Called from the worker thread, so the database insert or
                                    // file deletion in the fallback also runs off the main thread.
                                    uploadImgForClientOnError(2);
                                } else {
                                    sendUploadToHandler();
                                }
                            } else {
                                sendUploadToHandler();
                            }
                        } else {
                            uploadImgForClientOnError(2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(HIDE_DIALOG);

                }
            }
        }).start();
    }

    /**
     * The upload call itself goes through the handler as TAKEPHOTO_UPLOAD, carrying the full image
     * path.
     */
    private void sendUploadToHandler() {
        try {
            String imagePath = ImageUtils.getH5ImagePath(imageName);
            Message msg = handler.obtainMessage(TAKEPHOTO_UPLOAD);
            msg.obj = imagePath;
            msg.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected H5Presenter createPresenter() {
        return new H5Presenter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and never reaches the default handling, which would
        // finish the activity.
        boolean isSuper = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isSuper = true;

            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                // Two presses less than 300 ms apart count as a double press: for example, presses
                // at 1000 and 1200 ms cancel the pending single press and open the exit dialog. A
                // single press fires ONE_CLICK after 310 ms unless a second press cancels it.
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                if (mCurTime - mLastTime < 300) {
                    // Both times are zeroed so a third quick press starts a new pair instead of
                    // counting as another double press.
                    mCurTime = 0;
                    mLastTime = 0;
                    handler.removeMessages(ONE_CLICK);
                    handler.sendEmptyMessage(DOUBLE_CLICK);

                } else {
                    handler.sendEmptyMessageDelayed(ONE_CLICK, 310);
                }

            }
        } else {
            isSuper = super.onKeyDown(keyCode, event);
        }
        return isSuper;

    }


    /**
     * Times of the last two back presses in milliseconds. Both start at 0, so the first press is
     * always treated as a single press.
     */
    long mLastTime;
    long mCurTime;

    /**
     * 退出系统提示
     */
    private void exit() {
        // OK tells the page it is going back and then finishes the activity. Cancel just closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remind);
        builder.setMessage(R.string.dialog_suretoexit);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                handler.sendEmptyMessage(ONKEYDOWN_SUCCESS);
                H5Activity.this.finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();


    }

    private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            try {
                NetworkInfo info = intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // A missing NetworkInfo counts as disconnected, with type -1 and an empty type
                // name.
                boolean hasConnectivity = info != null && info.isConnected();
                final int netType = info != null ? info.getType() : -1;
                String typeName = info != null ? info.getTypeName() : "";
                // Any type name other than "WIFI", including the empty name, is treated as mobile.
                if (typeName.equals("WIFI")) {
                    connectType = "WIFI";
                } else {
                    connectType = "MOBILE";
                }
                if (hasConnectivity) {
                    // Online is reported only when a connected network differs from the last
                    // recorded type and a disconnect was seen earlier. Repeated broadcasts for the
                    // same network add nothing.
                    if (lastType != netType) {
                        lastType = netType;
                        if (!isConnect) {
                            handler.sendEmptyMessage(NETWORK_ONLINE);
                            XLog.i("NETWORK_ONLINE" + "网络" + isConnect);

                        }
                    }
                } else {
                    handler.sendEmptyMessage(NETWORK_OFFLINE);
                    XLog.i("NETWORK_OFFLINE" + "网络" + isConnect);
                    // Resetting the type makes the next connection of any kind count as a change.
                    lastType = -1;
                    isConnect = false;

                }
            } catch (Exception ex) {
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both receivers and the signal listener were set up in the MSG_INIT_UI step. The listener
        // is detached with LISTEN_NONE, and its references are dropped.
        unregisterReceiver(mConnectivityChanged);
        unregisterReceiver(wifiConnectivityChanged);
        if (myPhoneListener != null && telephonyManager != null) {
            telephonyManager.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);
            myPhoneListener = null;
            telephonyManager = null;
        }


    }

    /**
     * Every Wi-Fi broadcast re-reads the current connection's RSSI and re-checks the thresholds.
     */
    private BroadcastReceiver wifiConnectivityChanged = new BroadcastReceiver() {

        private Context mContext;

        @Override
        public void onReceive(Context context, Intent intent) {
            this.mContext = context;
            getWifiInfo();
        }


        private void getWifiInfo() {

            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            // Only when the connection info has a BSSID is the RSSI taken, so broadcasts without a
            // BSSID keep the previous wifilevel.
            if (wifiInfo.getBSSID() != null) {

                wifilevel = wifiInfo.getRssi();//获取当前信号强度
                getNetworkState();

            }
        }
    };


    /**
     * Registers a listener for signal strength changes. Each report updates signalLevel, asu and
     * gprsDbm and then re-checks the thresholds.
     */
    public void getPhoneState(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //信号变化监听类
        myPhoneListener = new PhoneStateListener() {
            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                super.onServiceStateChanged(serviceState);

            }

            /*
             * 获得信号强度回调
             */
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                try {
                    // getLevel is looked up by reflection. If the lookup or the call fails,
                    // signalLevel keeps its previous value, starting at 4.
                    Method levelMethod = SignalStrength.class.getDeclaredMethod("getLevel");
                    signalLevel = (Integer) levelMethod.invoke(signalStrength);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }

                asu = signalStrength.getGsmSignalStrength();
                // Converts the GSM ASU reading to dBm: for example, asu 20 gives 20 * 2 - 113 =
                // -73 dBm.
                gprsDbm = asu * 2 - 113;
                getNetworkState();

                super.onSignalStrengthsChanged(signalStrength);
            }
        };

        //开始监听信号强度变化
        telephonyManager.listen(myPhoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

    }

    /**
     * Compares the current signal with fixed thresholds and uses the flag pairs so that each drop
     * or recovery posts one message to the page and shows one toast.
     */
    public void getNetworkState() {
        if (connectType.equals("WIFI")) {
            // Strong Wi-Fi is -70 to 0 dBm and weak is below -75. Readings from -71 to -75 change
            // nothing, so a link hovering around one value does not toggle back and forth. For
            // example, -80 reports offline once, and a later -65 reports recovery.
            if (wifilevel <= 0 && wifilevel >= -70) {
                if (wifiSignalStrongFlag) {
                    handler.sendEmptyMessage(NETWORK_ONLINE);
                    Toast.makeText(getApplicationContext(), "网络恢复在线", Toast.LENGTH_LONG).show();
                    wifiSignalStrongFlag = false;
                    wifiSignalWeakFlag = true;
                }
            } else if (wifilevel < -75) {
                if (wifiSignalWeakFlag) {
                    handler.sendEmptyMessage(NETWORK_OFFLINE);
                    Toast.makeText(getApplicationContext(), "当前网络不给力，转入离线操作", Toast.LENGTH_LONG).show();
                    wifiSignalWeakFlag = false;
                    wifiSignalStrongFlag = true;
                }
            }
        } else {
            // On mobile, level 2 or higher counts as strong and anything lower as weak, with no
            // gap between the two ranges.
            if (signalLevel >= 2) {
                if (mobileSignalStrongFlag) {
                    handler.sendEmptyMessage(NETWORK_ONLINE);
                    Toast.makeText(getApplicationContext(), "网络恢复在线", Toast.LENGTH_LONG).show();
                    mobileSignalStrongFlag = false;
                    mobileSignalWeakFlag = true;
                }
            } else {
                if (mobileSignalWeakFlag) {
                    handler.sendEmptyMessage(NETWORK_OFFLINE);
                    Toast.makeText(getApplicationContext(), "当前网络不给力，转入离线操作", Toast.LENGTH_LONG).show();
                    mobileSignalWeakFlag = false;
                    mobileSignalStrongFlag = true;
                }
            }
        }
    }


    /**
     * Once a page finishes loading, network image loading is unblocked on the web view's settings.
     */
    public class WebChromeClient extends com.tencent.smtt.sdk.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                webView.getSettings().setBlockNetworkImage(false);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

}
