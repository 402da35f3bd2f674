/*
 * Carries one purchase request from the game to the channel's pay plugin. The game fills in the
 * product, price and role fields, and MWPlatform.pay creates the platform order on a worker
 * thread. Back on the main thread it writes that order's id into this same object before passing
 * it to IPay.pay. The object is changed in place, not copied.
 */
package com.mw.sdk;

/**
 * One payment as the game asks for it. The order id is filled in from the platform's order before
 * the pay plugin gets it.
 */
public class PayParams {
	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * Kept as a double, but getPrice exposes only the whole part.
	 */
	private double price;
	private int ratio;
	private int buyNum;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String serverId;
	private String serverName;
	private String vip;
	private String extension;
	private String cpOrderID;
	/**
	 * Null until MWPlatform.pay sets it from the created platform order, just before the pay
	 * plugin is called; if order creation fails, it stays null and the game hears code 34.
	 */
	private String orderID;
	private String orderType;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	/**
	 * Whole yuan, so that 6 is sent as "6".
	 */
	public int getPrice() {
		// The cast truncates toward zero, so 6.99 gives 6 and 0.5 gives 0.
		return (int) price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getCpOrderID() {
		return cpOrderID;
	}

	public void setCpOrderID(String cpOrderID) {
		this.cpOrderID = cpOrderID;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getOrderType() {
		return orderType;
	}
}
