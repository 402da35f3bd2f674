/*
 * Reports whether the device runs API level 11 (Honeycomb) or later.
 */
package com.welvitor.sdk.net;

import android.os.Build;

public class BuildUtil {
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
