/*
 * Gates info and debug output behind one static flag that is off by default. The flag is shared by
 * all callers, so enabling it turns logging on for every tag at once.
 */
package com.mw.sdk.log;

import android.util.Log;

/**
 * android.util.Log wrappers. log and debug print only after MWSDK.setEnableLog(true); errors always
 * print.
 */
public class SdkLogger {
	private static boolean enable = false;

	public static void setEnable(boolean enable) {
		SdkLogger.enable = enable;
	}

	public static void log(String tag, String msg) {
		if (enable) {
			Log.i(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (enable) {
			Log.d(tag, msg);
		}
	}

	public static void debug(String tag, String msg, Throwable t) {
		if (enable) {
			Log.d(tag, msg, t);
		}
	}

	/**
	 * Ignores the flag, so plugin-load and HTTP failures still reach logcat.
	 */
	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
