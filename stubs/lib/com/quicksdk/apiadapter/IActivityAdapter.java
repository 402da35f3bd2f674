/*
 * Replacement for the QuickSDK framework (not served): a small working version with only the members
 * this app calls. It finds the channel adapters from the manifest meta-data and hands calls to them.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IActivityAdapter {
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	void onApplicationInit(Context context);
	void onCreate(Activity activity);
	void onNewIntent(Intent intent);
	void onResume(Activity activity);
	void onPause(Activity activity);
	void onStop(Activity activity);
	void onDestroy(Activity activity);
	void onStart(Activity activity);
	void onRestart(Activity activity);
}
