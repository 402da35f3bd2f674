/*
 * Callback used with NewThread posts: request start, success reply, or error.
 */
package com.welvitor.sdk.net;

public interface ForResult {
	abstract void onSuccess(String msg, String ret);
	abstract void onError(int errorCode, String errorMsg);
	abstract void beginOnNetWork(String request);
}
