/*
 * Payment outcome callbacks, called from SdkJs when the pay page reports the result.
 */
package com.cy.yyjia.sdk.listener;

public interface PayListener {
	void onSuccess(String orderno, String outOrderNo);
	void onError();
	void onCancel();
}
