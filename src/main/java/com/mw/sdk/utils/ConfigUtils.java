/*
 * Reads and writes single string settings in the app-private shared preferences file named by
 * NAME.
 */
package com.mw.sdk.utils;

import android.content.Context;

public class ConfigUtils {
	public static final String NAME = "mw_config";

	public static String getConfigString(Context context, String key,
			String defaultValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
				.getString(key, defaultValue);
	}

	// 配置数据
	public static void saveConfigString(Context context, String key,
			String value) {
		// commit() writes synchronously, so the value is stored on disk by the time this returns.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}
}
