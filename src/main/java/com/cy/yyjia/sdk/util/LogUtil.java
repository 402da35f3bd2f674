/*
 * Writes debug lines under the tag yyj_sdk, but only after setDebug(true); logging is off by
 * default.
 */
package com.cy.yyjia.sdk.util;

import android.util.Log;

public class LogUtil {
	private static boolean debug;

	public static void setDebug(boolean on) {
		debug = on;
	}

	public static void debug(String msg) {
		if (debug) {
			Log.d("yyj_sdk", msg);
		}
	}
}
