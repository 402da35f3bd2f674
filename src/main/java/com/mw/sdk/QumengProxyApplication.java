/*
 * Relays creation, base-context attach, configuration changes and termination to MWSDK, each after
 * the super call. Before that, onCreate starts the ad library through BaiduUtils with the baiduid
 * and baidukey fields.
 */
package com.mw.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.welvitor.sdk.utils.BaiduUtils;

/**
 * Application that initializes Baidu ads and forwards its lifecycle events to MWSDK.
 */
public class QumengProxyApplication extends Application {
	private static String TAG = "MWSDK";
    public String USER_ACTION_SET_ID ="YOUR_USER_ACTION_SET_ID";//自己申请激活事件
	public  String APP_SECRET_KEY="YOUR_APP_SECRET_KEY";//激活事件的key
	public  long baiduid=13546L;
	public  String baidukey="YOUR_BAIDU_KEY";
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"application oncreate");
        //百度广告初始化
		BaiduUtils.initBaiduAD(this,baiduid,baidukey);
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
