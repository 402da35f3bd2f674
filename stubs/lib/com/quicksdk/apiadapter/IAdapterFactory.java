/*
 * Replacement for the QuickSDK framework (not served): a small working version with only the members
 * this app calls. It finds the channel adapters from the manifest meta-data and hands calls to them.
 */
package com.quicksdk.apiadapter;

public interface IAdapterFactory {
	IActivityAdapter adtActivity();
	IExtendAdapter adtExtend();
	IPayAdapter adtPay();
	ISdkAdapter adtSdk();
	IUserAdapter adtUser();
}
