package com.welvitor.sdk.net;

/**
 * Keys of the server's reply envelope {code, msg, data}, and the server's base URL.
 */
public class ConstantApi {
	/**
	 * Keys of the reply envelope. They must match the field names the server sends.
	 */
	public static final String RETURNCODE = "code";
	public static final String MSG = "msg";
	public static final String DATA = "data";

	/** Base URL of the account and order API, ending in "/"; the host sets it from its settings (WELVITOR_URL) before init. */
	public static String BASE_URL = "";
}
