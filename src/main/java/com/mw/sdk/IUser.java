package com.mw.sdk;

/**
 * The user plugin of a channel (login, account and role calls). Built by MWSDK through its
 * (Activity) constructor.
 */
public interface IUser extends IPlugin {
	void login();

	void loginCustom(String customParams);

	void switchLogin();

	boolean showAccountCenter();

	void logout();

	void submitExtraData(UserExtraData data);

	/**
	 * MWPlatform.exitSDK calls this instead of the game's exit listener whenever the plugin
	 * supports exit.
	 */
	void exit();

	void postGiftCode(String code);

	void realNameRegister();

	void queryAntiAddiction();
}
