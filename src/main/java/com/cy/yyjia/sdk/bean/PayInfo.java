/*
 * Holds one payment's order data, all as strings, and is passed from SdkManager.pay to the pay
 * activity as the Serializable intent extra PAY_INFO.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

public class PayInfo implements Serializable {
	/**
	 * Carries the game's tradeNo, as SdkManager.pay builds it.
	 */
	private String orderId;
	private String amount;
	private String productName;
	/**
	 * SdkManager.pay passes the product name here too, so the description matches productName.
	 */
	private String productDesc;
	private String serverId;
	private String roleId;
	private String extra;

	public PayInfo(String orderId, String amount, String productName, String productDesc, String serverId, String roleId, String extra) {
		this.orderId = orderId;
		this.amount = amount;
		this.productName = productName;
		this.productDesc = productDesc;
		this.serverId = serverId;
		this.roleId = roleId;
		this.extra = extra;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getAmount() {
		return amount;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getServerId() {
		return serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getExtra() {
		return extra;
	}
}
