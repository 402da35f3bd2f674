/*
 * Carries the details of one payment order as strings, with getters and setters, and is a
 * Parcelable so it can be handed between Android components. The parcel constructor and
 * writeToParcel share a fixed six-field order: payAmount, roleid, rolename, type, ext, orderid.
 * productid, productname, useFmoney and orderType are not parcelled, so they keep their empty
 * defaults after unparcelling.
 */
package com.welvitor.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable {
	
	/**
	 * payAmount starts as "0" and type as "1", and every other field starts empty. An order built
	 * with the no-argument constructor therefore holds no null until a setter passes one.
	 */
	String payAmount = "0";//元
	String roleid = "";
	String rolename = "";
	String type = "1";
	String ext = "";
	String productid = "";
	String productname = "";
	String orderid = "";
	String useFmoney = "";
	String orderType = "";

	public OrderInfo() {
	}

	/**
	 * Field initializers run before this body, so any field not read here keeps its default. Each
	 * readString must line up with the write at the same position in writeToParcel, or values
	 * shift into the wrong fields.
	 */
	protected OrderInfo(Parcel in) {
		this.payAmount = in.readString();
		this.roleid = in.readString();
		this.rolename = in.readString();
		this.type = in.readString();
		this.ext = in.readString();
		this.orderid = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getExt() {
		return ext;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public String getProductid() {
		return productid;
	}

	public String getProductname() {
		return productname;
	}

	public String getRoleid() {
		return roleid;
	}

	public String getRolename() {
		return rolename;
	}

	public String getType() {
		return type;
	}
	
	public String getUseFmoney() {
		return useFmoney;
	}
	
	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	
	public void setProductid(String productid) {
		this.productid = productid;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public void setUseFmoney(String useFmoney) {
		this.useFmoney = useFmoney;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.payAmount);
		dest.writeString(this.roleid);
		dest.writeString(this.rolename);
		dest.writeString(this.type);
		dest.writeString(this.ext);
		dest.writeString(this.orderid);
	}

	public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
		@Override
		public OrderInfo createFromParcel(Parcel source) {
			return new OrderInfo(source);
		}

		@Override
		public OrderInfo[] newArray(int size) {
			return new OrderInfo[size];
		}
	};
}
