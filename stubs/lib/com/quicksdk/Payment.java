/*
 * Replacement for the QuickSDK framework (not served): a small working version with only the members
 * this app calls. It finds the channel adapters from the manifest meta-data and hands calls to them.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

public class Payment {
	private static final Payment instance = new Payment();

	public static Payment getInstance() {
		return instance;
	}

	/** With no QuickSDK order server here, the SDK order id is made locally. */
	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		UserInfo user = QuickSdkApplication.factory().adtUser().getUserInfo(activity);
		String sdkOrderId = "QK" + System.currentTimeMillis();
		QuickSdkApplication.factory().adtPay().pay(activity, sdkOrderId, user == null ? "" : user.getToken(), orderInfo, roleInfo);
	}
}
