/*
 * Replacement for the QuickSDK framework (not served): a small working version with only the members
 * this app calls. It finds the channel adapters from the manifest meta-data and hands calls to them.
 */
package com.quicksdk;

import android.app.Application;
import android.content.Context;

import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.utility.AppConfig;

/** Reads the channel settings and starts the channel's adapters. */
public class QuickSdkApplication extends Application {
	private static IAdapterFactory factory;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		AppConfig.getInstance().init(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		factory().adtActivity().onApplicationInit(this);
	}

	/** The AdapterFactory of the channel named by meta-data quicksdk_channel_name. */
	static synchronized IAdapterFactory factory() {
		if (factory == null) {
			String channel = AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
			try {
				factory = (IAdapterFactory) Class.forName("com.quicksdk.apiadapter." + channel + ".AdapterFactory").newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("no adapters for channel '" + channel + "'", e);
			}
		}
		return factory;
	}
}
