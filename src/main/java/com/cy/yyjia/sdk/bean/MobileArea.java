/*
 * An area entry whose code the login dialog reads from the selected spinner item and sends as the
 * login area.
 */
package com.cy.yyjia.sdk.bean;

public class MobileArea {
	private String id;
	private String name;
	private String code;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
