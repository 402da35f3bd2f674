/*
 * Callbacks from SdkManager.exitDialog: onSuccess on the exit button, onCancel on the cancel
 * button.
 */
package com.cy.yyjia.sdk.listener;

public interface ExitGameListener {
	void onSuccess();
	void onCancel();
}
