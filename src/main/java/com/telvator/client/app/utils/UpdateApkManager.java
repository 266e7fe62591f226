/*
 * Downloads an APK update on a background thread and, once the file is complete, asks the user
 * through a dialog to install it. downloadApk stores the URL and version and starts
 * mdownApkRunnable. The runnable writes to a .tmp file under Constant.APKPATH, renames it to
 * fmc_<versionId>.apk, and posts DOWN_OVER to mHandler, which calls installApk on the handler's
 * thread. The worker thread sets the path fields and the handler side reads them.
 */
package com.telvator.client.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telvator.client.app.R;
import com.telvator.client.app.app.AppManager;
import com.telvator.client.app.ui.views.wedgets.GPSCustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateApkManager {
    File apkfile;
    private Activity mContext;
    private String apkUrl = "";
    private String versionId = "";
    private Thread downLoadThread;
    private final int DOWN_NOSDCARD = 0;
    private final int DOWN_OVER = 2;
    private String versionName = "";
    private String savePath = "";
    private String apkFilePath = "";
    private String tmpFilePath = "";
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this manager, so it
     * must be created on a thread with a Looper, normally the main thread, where the toast and
     * dialog are shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_NOSDCARD:
                    Toast.makeText(mContext, R.string.msg_not_download_apk, Toast.LENGTH_LONG).show();
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 下载apk文件
     */
    public void downloadApk(Activity context, String apkUrl, String versionId) {
        // Each call starts a new thread and overwrites the shared fields used by the runnable and
        // the install dialog.
        mContext = context;
        this.apkUrl = apkUrl;
        this.versionId = versionId;
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                try {
                    // The "FMC_VERSION_TIME" meta-data is split on "_", and its second part is
                    // taken as the installed build's time, e.g. "a_b" gives "b".
                    String[] versionStr = ((String) Utility.getMetaData(mContext, "FMC_VERSION_TIME")).split("_");
                    String apkName = "fmc_" + versionId + ".apk";
                    String tmpApk = "fmc_" + versionId + ".tmp";
                    String storageState = Environment.getExternalStorageState();
                    // Paths are set only when external storage is mounted; otherwise apkFilePath
                    // keeps its earlier value, which is "" on a first call.
                    if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                        savePath = Constant.APKPATH;
                        File file = new File(savePath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        apkFilePath = savePath + "/" + apkName;
                        tmpFilePath = savePath + "/" + tmpApk;
                    }

                    if (apkFilePath == null || apkFilePath == "") {
                        mHandler.sendEmptyMessage(DOWN_NOSDCARD);
                        return;
                    }
                    File ApkFile = new File(apkFilePath);
                    // An existing APK is installed without downloading when the installed time
                    // stamp is lower, e.g. 100 < 200 for versionId; otherwise it is deleted and
                    // downloaded again.
                    if (ApkFile.exists()) {
                        long currentFileVersionTime = DateUtil.dateToStamp(versionStr[1]);
                        long newFileVersionId = DateUtil.dateToStamp(versionId);
                        if (currentFileVersionTime < newFileVersionId) {
                            mHandler.sendEmptyMessage(DOWN_OVER);
                            return;
                        } else {
                            ApkFile.delete();
                        }
                    }

                    File tmpFile = new File(tmpFilePath);
                    // Writing to the .tmp file and renaming it at the end keeps a partial download
                    // from ever sitting under the final APK name.
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    // The pinned-certificate setup from HttpsManager is applied only when
                    // meta-data IS_DEBUG_CONNECT equals "fmc_true"; otherwise the platform's
                    // default trust is used.
                    String isDebugConnect = (String) Utility.getMetaData(mContext, "IS_DEBUG_CONNECT");
                    if (isDebugConnect.equals("fmc_true")) {
                        HttpsManager.setHttpsConnection(conn, mContext);
                    }
                    // Asks for identity encoding so the bytes saved are the raw APK rather than a
                    // transparently compressed stream.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.connect();

                    InputStream is = conn.getInputStream();
                    byte buf[] = new byte[1024];
                    do {
                        int numread = is.read(buf);
                        // read returns -1 at end of stream; DOWN_OVER is posted only if the rename
                        // succeeds, otherwise the thread ends silently.
                        if (numread <= 0) {
                            if (tmpFile.renameTo(ApkFile))
                                mHandler.sendEmptyMessage(DOWN_OVER);
                            break;
                        }
                        fos.write(buf, 0, numread);

                    } while (true);
                    // The streams are closed only on normal completion; on IOException the error
                    // is just logged.
                    fos.close();
                    is.close();
                } catch (MalformedURLException e) {
                    XLog.i("APK下载失败" + e);
                }
            } catch (IOException e) {
                XLog.i("APK下载失败" + e);
            }
        }
    };

    /**
     * 安装APK内容
     */
    private void installApk() {
        // Skips the dialog when the activity is already finishing, since showing a dialog on it
        // would fail.
        if (!mContext.isFinishing()) {
            GPSCustomDialog customDialog = new GPSCustomDialog(mContext,
                    mContext.getString(R.string.update_message));
            customDialog.setCancelable(false);// 不可以用“返回键”取消
            customDialog.show();
            customDialog.setClicklistener(new GPSCustomDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    // 安装接口
                    apkfile = new File(apkFilePath);
                    if (!apkfile.exists()) {
                        return;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
                    mContext.startActivity(i);
                    mContext.finish();
                }

                @Override
                public void doCancel() {
                    // Cancelling closes every activity, so the user cannot keep using the app
                    // without the update.
                    AppManager.getAppManager().finishAllActivity();
                }
            });
        }

    }
}
