package com.mw.sdk;

/**
 * A channel plugin; MWSDK asks it by name whether it handles a call.
 */
public interface IPlugin {
	/**
	 * For the user plugin, false makes MWPlatform log the call and skip it.
	 */
	boolean isSupportMethod(String methodName);
}
