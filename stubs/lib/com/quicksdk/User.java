/*
 * Replacement for the QuickSDK framework (not served): a small working version with only the members
 * this app calls. It finds the channel adapters from the manifest meta-data and hands calls to them.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;

public class User {
	private static final User instance = new User();

	public static User getInstance() {
		return instance;
	}

	public void login(Activity activity) {
		QuickSdkApplication.factory().adtUser().login(activity);
	}

	public void logout(Activity activity) {
		QuickSdkApplication.factory().adtUser().logout(activity);
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
		QuickSdkApplication.factory().adtUser().setGameRoleInfo(activity, roleInfo, isCreate);
	}
}
