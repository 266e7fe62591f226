/*
 * Acts as the default uncaught-exception handler: when an activity is current it builds a text
 * report (app version, Android release and model, exception message, stack frames), writes it to
 * three loggers and starts a looper thread that calls UIHelper.sendAppCrashReport. With no current
 * activity, the exception goes to the handler that was default when this one was constructed.
 * saveErrorLog separately appends stack traces to a per-day file on external storage.
 */
package com.telvator.client.app.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.telvator.client.app.utils.Constant;
import com.telvator.client.app.utils.FMCLog;
import com.telvator.client.app.utils.UIHelper;
import com.telvator.client.app.utils.XLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FMException implements Thread.UncaughtExceptionHandler {
	// 系统默认的UncaughtException处理类
	Thread.UncaughtExceptionHandler mHandler = Thread.getDefaultUncaughtExceptionHandler();

	private FMException() {
	}

	public static FMException getExceptionHanlder() {
		return new FMException();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A true result means the exception was handled here, and the saved handler is not called
		// for it.
		if (!handleException(ex) && mHandler != null) {
			mHandler.uncaughtException(thread, ex);
		}
	}

	private boolean handleException(Throwable ex) {
		boolean result = false;
		if (ex != null) {
			final Activity activity = AppManager.getAppManager().currentActivity();
			if (activity != null) {
				String crashreport = getCrashReport(activity, ex);
				XLog.Error(activity, activity.getClass().getSimpleName(), crashreport);
				XLog.e(activity.getClass().getSimpleName(), crashreport);
				FMCLog.getInstance(activity).error(activity.getClass().getSimpleName(), crashreport);
				// A fresh thread is given its own Looper so sendAppCrashReport can use
				// Looper-bound APIs; Looper.loop blocks, keeping this thread alive.
				new Thread() {
					@Override
					public void run() {
						Looper.prepare();
						UIHelper.sendAppCrashReport(activity);
						Looper.loop();
					}
				}.start();
				result = true;
			}
		}
		return result;
	}

	/**
	 * Lists only the top-level exception's frames, not its causes. If getPackageInfo throws,
	 * nothing has been appended yet and the result is an empty string.
	 */
	private String getCrashReport(Context context, Throwable ex) {
		StringBuffer exceptionStr = new StringBuffer();
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			exceptionStr.append("Version: " + pi.versionName + "(" + pi.versionCode + ")\n");
			exceptionStr.append("Android: " + Build.VERSION.RELEASE + "(" + Build.MODEL + ")\n");
			exceptionStr.append("Exception: " + ex.getMessage() + "\n");
			StackTraceElement[] elements = ex.getStackTrace();
			for (int i = 0; i < elements.length; i++) {
				exceptionStr.append(elements[i].toString() + "\n");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return exceptionStr.toString();
	}

	/**
	 * The file name carries the current date, so all errors of one day share a file and append
	 * mode keeps earlier entries. If external storage is not mounted, filepath stays empty and
	 * nothing is written.
	 */
	public void saveErrorLog(Throwable ex) {

		PrintWriter pw = null;
		FileWriter fw = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String datestr = formatter.format(new Date());
		String errorlog = "errorlog_" + datestr + ".txt";
		String sdcardState = Environment.getExternalStorageState();
		String filepath = "";
		try {
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				// 创建日志文件路径
				String savePath = Constant.LOGPATH;
				File file = new File(savePath);
				if (!file.exists()) {// 如果路径目录不存在，则创建
					file.mkdirs();
				}
				filepath = savePath + "/" + errorlog;
			}
			if (filepath != "") {
				File errorfile = new File(filepath);
				if (!errorfile.exists()) {// 如果错误日志不存在，则创建
					errorfile.createNewFile();
				}
				fw = new FileWriter(errorfile, true); // true表示写入的日志是追加模式
				pw = new PrintWriter(fw);
				pw.println("--------------------" + formatter.format(new Date()) + "---------------------");
				ex.printStackTrace(pw);
				pw.close();
				fw.close();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			// Closes again here in case an exception skipped the closes inside the try block.
			if (pw != null)
				pw.close();
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
}
}
}
}
}
