/*
 * Small helpers: putting the auth cookie into the com.tencent.smtt WebView cookie store, checking
 * whether a package is installed, and opening a URL with a view intent.
 */
package com.cy.yyjia.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.smtt.sdk.CookieManager;

public class SystemUtil {
	/** Gives the pay page the signed-in user's auth cookie. */
	public static void syncCookie(Context context, String url, String auth) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, "auth=" + auth);
		// flush writes the cookie to storage at once, so a page loaded next sees it.
		cookieManager.flush();
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Flags 0 only asks whether the package exists, and NameNotFoundException means it is
			// not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
