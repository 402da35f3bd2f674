package com.cy.yyjia.sdk.constants;

/** The server addresses, built from the base URL setting (manifest meta-data yyj_sdk_base_url). */
public class ApiUrl {
	public static String BASE = "";
	public static String THIRD_LOGIN, LOGIN, SUB_LIST, SUB_MODIFY, ROLE, PAY;

	public static void setBase(String base) {
		BASE = base.endsWith("/") ? base : base + "/";
		THIRD_LOGIN = BASE + "yyjia/third_login";
		LOGIN = BASE + "yyjia/login";
		SUB_LIST = BASE + "yyjia/sub_list";
		SUB_MODIFY = BASE + "yyjia/sub_modify";
		ROLE = BASE + "yyjia/role";
		PAY = BASE + "yyjia/pay";
	}
}
