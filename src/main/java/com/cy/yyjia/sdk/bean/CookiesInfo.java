/*
 * A cookie name/value pair that JsonUtil.parseList fills by reflection, since the class has no
 * setters.
 */
package com.cy.yyjia.sdk.bean;

public class CookiesInfo {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
