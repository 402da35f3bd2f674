/*
 * Replacement for the QuickSDK framework (not served): a small working version with only the members
 * this app calls. It finds the channel adapters from the manifest meta-data and hands calls to them.
 */
package com.quicksdk.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The channel settings: the application's manifest meta-data. */
public class AppConfig {
	private static final AppConfig instance = new AppConfig();
	private Bundle metaData = new Bundle();
	private String productCode;

	public static AppConfig getInstance() {
		return instance;
	}

	public void init(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				metaData = info.metaData;
			}
		} catch (PackageManager.NameNotFoundException ignored) {
		}
	}

	/** A missing key gives ""; numbers in meta-data come back as their text. */
	public String getConfigValue(String key) {
		Object value = metaData.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	public String getChannelType() {
		String type = getConfigValue("quicksdk_channel_type");
		return type.isEmpty() ? "0" : type;
	}

	public String getProductCode() {
		return productCode != null ? productCode : getConfigValue("quicksdk_product_code");
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
}
