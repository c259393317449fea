package com.wb.gardenlife.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.wb.gardenlife.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 崩溃日志：未捕获的异常写入 garden/log/crash/crash.Log，下次启动时由BaseApplication.uploadLog上传。
 * 文件格式：机型、厂商、版本号各一行，其后为异常堆栈。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private String mVersionName;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context, String versionName) {
		mVersionName = versionName;
		// a second start in the same process must not hand the exception on to this handler again
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(),
					Constants.LOG_CACHE_SDCARD_PATH + "/crash");
			dir.mkdirs();
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash.Log")));
			pw.println(Build.MODEL);
			pw.println(Build.MANUFACTURER);
			pw.println(mVersionName);
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
