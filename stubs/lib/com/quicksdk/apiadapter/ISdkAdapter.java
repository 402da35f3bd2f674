/*
 * Replacement for the QuickSDK framework (not served): a small working version with only the members
 * this app calls. It finds the channel adapters from the manifest meta-data and hands calls to them.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
	void checkUpdate(Activity activity);
	void exit(Activity activity);
	String getChannelSdkVersion();
	String getSdkSubVersion();
	void init(Activity activity);
	boolean isShowExitDialog();
}
