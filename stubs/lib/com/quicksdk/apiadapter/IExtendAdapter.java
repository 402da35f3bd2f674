/*
 * Replacement for the QuickSDK framework (not served): a small working version with only the members
 * this app calls. It finds the channel adapters from the manifest meta-data and hands calls to them.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {
	String callFunction(Activity activity, int function);
	void callFunctionWithParams(Activity activity, int function, Object... params);
	void callFunctionWithParamsCallBack(Activity activity, int function, BaseCallBack callBack, Object... params);
	boolean isFunctionSupported(int function);
}
