package com.cy.yyjia.sdk.constants;

/**
 * Set by SdkManager.init. It is empty until then and is sent as appid.
 */
public class SdkConfig {
	/** From the manifest meta-data yyj_sdk_app_id, read in SdkManager.init. */
	public static String appId = "";
}
