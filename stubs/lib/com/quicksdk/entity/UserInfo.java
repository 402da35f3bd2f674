/*
 * Replacement for the QuickSDK framework (not served): a small working version with only the members
 * this app calls. It finds the channel adapters from the manifest meta-data and hands calls to them.
 */
package com.quicksdk.entity;

public class UserInfo {
	private String uid, userName, token, realName, age;

	public String getUID() { return uid; }
	public void setUID(String uid) { this.uid = uid; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getRealName() { return realName; }
	public void setRealName(String realName) { this.realName = realName; }
	public String getAge() { return age; }
	public void setAge(String age) { this.age = age; }
}
