/*
 * A sub-account row that JsonUtil.parseList builds from the sub_list reply, with each String field
 * taken from the JSON key of the same name.
 */
package com.cy.yyjia.sdk.bean;

public class SubsidiaryInfo {
	private String id;
	private String name;
	/** "" is the usable state. */
	private String status;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}
}
