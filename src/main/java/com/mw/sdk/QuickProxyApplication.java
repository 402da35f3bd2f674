/*
 * Relays the application's creation, base-context attach, configuration changes and termination to
 * MWSDK. Each event is relayed after the QuickSdkApplication super call, so QuickSDK handles it
 * first.
 */
package com.mw.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.quicksdk.QuickSdkApplication;

/**
 * Application that forwards its lifecycle events to MWSDK.
 */
public class QuickProxyApplication extends QuickSdkApplication {
	private static String TAG = "MWSDK";
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"application oncreate");
        MWSDK.getInstance().onAppCreate(this);
    }

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Log.d(TAG, "application attachBaseContext");
		// MWSDK receives both the application and the base context it was attached with.
		MWSDK.getInstance().onAppAttachBaseContext(this,base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "application onConfigurationChanged");
		MWSDK.getInstance().onConfigurationChanged(newConfig);
	}

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d(TAG, "application onTerminate");
        MWSDK.getInstance().onTerminate();
    }
   
}
