/*
 * The result of SdkManager.init: onSuccess once the config is read, onError when the meta-data is
 * missing.
 */
package com.cy.yyjia.sdk.listener;

public interface InitListener {
	void onSuccess();
	void onError(String msg);
}
