/*
 * Callbacks for SdkManager.logout, which calls only onSuccess.
 */
package com.cy.yyjia.sdk.listener;

public interface LogoutListener {
	void onSuccess();
	void onError();
	void onCancel();
}
