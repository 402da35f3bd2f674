/*
 * Exposes QumengSDK through the IUser interface. Each call is forwarded to the QumengSDK
 * singleton, and isSupportMethod answers from a fixed list of names. Building the first instance
 * runs QumengSDK.initSDK with MWSDK's params, so getInstance has to run before any forwarded call
 * reaches the SDK.
 */
package com.mw.sdk;

import android.app.Activity;

import com.mw.sdk.utils.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class QumengUser implements IUser {
	
	public static QumengUser instance = null;
	
	public QumengUser(Activity activity) {
		QumengSDK.getInstance().initSDK(MWSDK.getInstance().getSDKParams());
	}
	
	/**
	 * Only the first call constructs the instance and so starts init; later callers get the same
	 * instance whatever activity they pass.
	 */
	public static QumengUser getInstance(Activity activity) {
		if (instance == null) {
			instance = new QumengUser(activity);
		}
		return instance;
	}
	
	/**
	 * A name that is not in this list makes isSupportMethod return false.
	 */
	private String[] supportedMethods = { "login", "switchLogin", "submitExtraData", "showAccountCenter", "logout", "realNameRegister", "queryAntiAddiction", "exit"};

	@Override
	public void exit() {
		QumengSDK.getInstance().exit();
		
	}
	@Override
	public boolean isSupportMethod(String method) {
		return Arrays.contain(this.supportedMethods, method);
	}
	@Override
	public void login() {
		QumengSDK.getInstance().login();
	}
	@Override
	public void logout() {
		QumengSDK.getInstance().logout();
	}

	@Override
	public void submitExtraData(UserExtraData data) {
		if(data.getDataType() == 3 || data.getDataType() == 2) {
			JSONObject transData = new JSONObject();
			try {
				transData.put("TransHost", "www.api.publish.sdk.example");
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		// Every data type is passed on; QumengSDK.submitGameData keeps only types 2, 3 and 4.
		QumengSDK.getInstance().submitGameData(data);
	}

	@Override
	public boolean showAccountCenter() {
		QumengSDK.getInstance().showUserCenter();		
		// Returns false every time, after the view has been opened.
		return false;
	}

	@Override
	public void switchLogin() {
		QumengSDK.getInstance().switchLogin();
		
	}

	@Override
	public void queryAntiAddiction() {
		QumengSDK.getInstance().queryAntiAddiction();
	}

	@Override
	public void postGiftCode(String code) {
		
	}

	@Override
	public void loginCustom(String customParams) {
	}

	@Override
	public void realNameRegister() {
		QumengSDK.getInstance().realNameRegister();
	}
	
	

}
