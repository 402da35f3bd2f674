/*
 * Callback used with NormalThread posts: request start, error code with description, or JSON
 * result.
 */
package com.welvitor.sdk.net;

public interface NetBase {
	void beginOnNetWork(String requestHead);
	void failedOnError(String requestHead, int errCode,
			String description);
	void succeedOnResult(String requestHead, String jsonRet);
}
