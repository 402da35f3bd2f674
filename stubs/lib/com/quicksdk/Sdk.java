/*
 * Replacement for the QuickSDK framework (not served): a small working version with only the members
 * this app calls. It finds the channel adapters from the manifest meta-data and hands calls to them.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class Sdk {
	private static final Sdk instance = new Sdk();

	public static Sdk getInstance() {
		return instance;
	}

	private static IActivityAdapter activity() {
		return QuickSdkApplication.factory().adtActivity();
	}

	public void init(Activity activity, String productCode, String productKey) {
		AppConfig.getInstance().setProductCode(productCode);
		QuickSdkApplication.factory().adtSdk().init(activity);
	}

	public void exit(Activity activity) {
		QuickSdkApplication.factory().adtSdk().exit(activity);
	}

	public void onCreate(Activity a) { activity().onCreate(a); }
	public void onStart(Activity a) { activity().onStart(a); }
	public void onResume(Activity a) { activity().onResume(a); }
	public void onRestart(Activity a) { activity().onRestart(a); }
	public void onPause(Activity a) { activity().onPause(a); }
	public void onStop(Activity a) { activity().onStop(a); }
	public void onDestroy(Activity a) { activity().onDestroy(a); }
	public void onNewIntent(Intent intent) { activity().onNewIntent(intent); }

	public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
		activity().onActivityResult(a, requestCode, resultCode, data);
	}
}
