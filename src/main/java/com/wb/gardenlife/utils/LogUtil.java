package com.wb.gardenlife.utils;

import android.util.Log;

import com.wb.gardenlife.Constants;

/**
 * 日志工具，只在开发模式下输出
 */
public class LogUtil {

	private static final String TAG = "gardenlife";

	public static void d(String msg) {
		if (Constants.DEVELOPER_MODE) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (Constants.DEVELOPER_MODE) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		if (Constants.DEVELOPER_MODE) {
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
