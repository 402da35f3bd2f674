package com.mw.sdk.platform;

/**
 * Told when the game may exit and the channel has no exit flow of its own.
 */
public interface MWExitListener {
	/**
	 * Called synchronously from exitSDK when there is no user plugin or it lacks exit support.
	 */
	void onGameExit();
}
