/*
 * Checks network availability by passing the call on to PhoneUtil and returning its result.
 */
package com.welvitor.sdk.net;

import android.content.Context;

import com.welvitor.sdk.utils.PhoneUtil;

public class NetworkUtil {
	public static boolean isNetworkAvailable(Context context) {
		return PhoneUtil.isNetworkAvailable(context);
	}
}
