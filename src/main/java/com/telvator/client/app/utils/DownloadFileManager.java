/*
 * Asks the user whether to fetch a file, then downloads it on an I/O thread into the download
 * folder and hands it to an app that can view it. showDownloadDialog takes the file name from the
 * last path segment and always shows the prompt on the main thread. Confirming calls downloadFile,
 * which builds the URL and streams the response body to disk. It then switches back to the main
 * thread to toast the result and launch a viewer.
 */
package com.telvator.client.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import com.telvator.client.app.api.UserApi;
import com.telvator.client.app.ui.views.wedgets.GPSCustomDialog;
import com.telvator.client.app.utils.retrofit2.observer.ApiFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadFileManager {

    public void showDownloadDialog(final Context context, String serverPath, final String serverUrl, String device) {
        // The name is whatever follows the last slash, so "docs/plan.pdf" gives "plan.pdf"; with
        // no slash, lastIndexOf gives -1 and the whole path is kept.
        final String fileName = serverPath.substring(serverPath.lastIndexOf("/") + 1);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                final GPSCustomDialog dialog = new GPSCustomDialog(context, "是否下载文件 " + fileName + "？");
                dialog.setClicklistener(new GPSCustomDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.dismiss();
                        downloadFile(context, serverUrl, fileName);
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        };
        // The H5 bridge calls in on its own thread; a dialog needs the main one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    private void downloadFile(final Context context, String serverUrl, final String fileName) {
        // A URL that does not start with "http" (a test that also covers "https") is treated as
        // relative and prefixed with the server address saved under the "address" preference.
        String url = serverUrl.startsWith("http") ? serverUrl
                : PreferenceManager.getDefaultSharedPreferences(context).getString("address", "") + serverUrl;
        // The body is read on the io scheduler, and results are observed on the main thread so the
        // toasts and startActivity run there.
        ApiFactory.getFactory().create(UserApi.class)
                .downFile(url)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, File>() {
                    @Override
                    public File call(ResponseBody body) {
                        // mkdirs makes sure the folder exists before writing; an existing file of
                        // the same name is overwritten.
                        File dir = new File(Constant.DOWNLOADPATH);
                        dir.mkdirs();
                        File file = new File(dir, fileName);
                        try {
                            InputStream is = body.byteStream();
                            FileOutputStream fos = new FileOutputStream(file);
                            byte[] buf = new byte[4096];
                            int len;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.close();
                            is.close();
                        } catch (IOException e) {
                            // Wrapping the IOException lets it reach onError, where the user sees
                            // the failure toast.
                            throw Exceptions.propagate(e);
                        }
                        return file;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastMgr.show("下载失败");
                    }

                    @Override
                    public void onNext(File file) {
                        ToastMgr.show("下载完成：" + file.getPath());
                        // The extension is the text after the last dot, lowercased for the
                        // MimeTypeMap lookup, so "Plan.PDF" gives "pdf"; a name with no dot yields
                        // the whole name, which usually matches no MIME type.
                        String extension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK lets the viewer start from a context that is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
                        try {
                            // If no installed app handles the type, the exception is caught and a
                            // toast says so instead.
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastMgr.show("没有可以打开该文件的应用");
                        }
                    }
                });
    }
}
