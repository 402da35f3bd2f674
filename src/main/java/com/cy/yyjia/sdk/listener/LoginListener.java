/*
 * The game's sign-in callbacks; SdkCenter and LoginDialog call onError and onCancel.
 */
package com.cy.yyjia.sdk.listener;

public interface LoginListener {
	void onSuccess();
	void onError(String msg);
	void onCancel();
}
