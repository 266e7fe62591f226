/*
 * Shows a blocking crash dialog that either shares today's log text through a send intent or just
 * ends the process; both buttons finish by killing the app.
 */
package com.telvator.client.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class UIHelper {

    public static void sendAppCrashReport(final Context context) {
        // The dialog is not cancelable, so the user has to pick one of the two buttons.
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("应用程序错误")
                .setMessage("很抱歉，应用程序出现错误，即将退出。\n是否发送当天的日志帮助我们改进？")
                .setCancelable(false)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "应用程序错误报告");
                        // The log body comes from XLog's day file; if that file cannot be read,
                        // the text is empty.
                        intent.putExtra(Intent.EXTRA_TEXT, FileUtil.readText(XLog.dayLog()));
                        context.startActivity(intent);
                        exit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exit();
                    }
                })
                .show();
    }

    private static void exit() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
