/*
 * Replacement for the QuickSDK framework (not served): a small working version with only the members
 * this app calls. It finds the channel adapters from the manifest meta-data and hands calls to them.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

public class Extend {
	private static final Extend instance = new Extend();

	public static Extend getInstance() {
		return instance;
	}

	/** No plugins are installed here, so a plugin call is only logged. */
	public void callPlugin(Activity activity, int code, Object... params) {
		Log.d("quicksdk", "callPlugin " + code);
	}
}
