/*
 * Replacement for the QuickSDK framework (not served): a small working version with only the members
 * this app calls. It finds the channel adapters from the manifest meta-data and hands calls to them.
 */
package com.quicksdk.entity;

public class OrderInfo {
	private String cpOrderID, goodsDesc, goodsName, goodsID, extrasParams, callbackUrl;
	private int count;
	private double amount;

	public String getCpOrderID() { return cpOrderID; }
	public void setCpOrderID(String cpOrderID) { this.cpOrderID = cpOrderID; }
	public void setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; }
	public String getGoodsName() { return goodsName; }
	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
	public String getGoodsID() { return goodsID; }
	public void setGoodsID(String goodsID) { this.goodsID = goodsID; }
	public String getExtrasParams() { return extrasParams; }
	public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }
	public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }
	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }
	public double getAmount() { return amount; }
	public void setAmount(double amount) { this.amount = amount; }
}
