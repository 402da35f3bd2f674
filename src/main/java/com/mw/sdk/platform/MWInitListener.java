package com.mw.sdk.platform;

import com.mw.sdk.verify.UToken;

/**
 * The game's listener for the platform's results (SDK codes: 1/2 init, 4/5 login, 10 pay ok, 11/33/34
 * pay failed).
 */
public interface MWInitListener {
	void onInitResult(int code, String msg);

	/** Code 4 with the authenticated token, or 5 (the token is null when the channel login failed). */
	void onLoginResult(int code, UToken utoken);

	void onSwitchAccount(UToken utoken);

	void onLogout();

	/**
	 * 10 is success. 11, 33 and 34 are failures; MWPlatform sends 34 when there is no pay plugin
	 * or no order.
	 */
	void onPayResult(int code, String msg);

	void onRealNameResult(String msg);
}
