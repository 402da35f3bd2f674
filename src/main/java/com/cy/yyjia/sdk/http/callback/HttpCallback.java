package com.cy.yyjia.sdk.http.callback;

/** Called on the main thread with the reply's data, or with the failure. */
public interface HttpCallback {
	/**
	 * response is the reply's data as JSON text, or "" when absent.
	 */
	void onSuccess(String response);

	void onFailure(int failCode, String failMsg, Exception e);
}
