package com.mw.sdk;

/**
 * The pay plugin of a channel. Built by MWSDK through its (Activity) constructor.
 */
public interface IPay extends IPlugin {
	/**
	 * Receives the params after MWPlatform has set the platform order id on them.
	 */
	void pay(PayParams data);
}
