/*
 * Holds the app credentials and game identity the SDK is configured with, as plain fields with
 * getters and setters, and can be passed between Android components as a Parcelable. Only appKey,
 * appId, channel and gameName cross a parcel: writeToParcel writes them and CREATOR reads them
 * back in that same order. On the receiving side gameId and key keep their initial values.
 */
package com.welvitor.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CPInfo implements Parcelable {
	private String appKey="";
	private String appId = "";
	
	/**
	 * 渠道名
	 */
	private String channel = "Anfan";
	/**
	 * 游戏名称
	 */
	private String gameName = "";
	/**
	 * 游戏ID号
	 */
	private String gameId;
	private String key = "";

	public CPInfo() {
		super();
	}

	/**
	 * Argument order is appId then appKey, the reverse of the order in which the fields are stored
	 * and parcelled, so callers must keep the two apart.
	 */
	public CPInfo(String appId,String appKey) {
		this.appKey = appKey;
		this.appId = appId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getChannel() {
		return channel;
	}
	
	public String getGameId() {
		return gameId;
	}

	public String getGameName() {
		return gameName;
	}
	
	public String getKey() {
		return key;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return "CPInfo{" +
				"appKey='" + appKey + '\'' +
				", appId='" + appId + '\'' +
				", channel='" + channel + '\'' +
				", gameName='" + gameName + '\'' +
				", gameId=" + gameId +
				'}';
	}

	/**
	 * The order of these four writes is the wire format. createFromParcel below reads them in
	 * exactly this order, so adding or moving a field means changing both places together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.appKey);
		dest.writeString(this.appId);
		dest.writeString(this.channel);
		dest.writeString(this.gameName);
	}

	public static final Parcelable.Creator<CPInfo> CREATOR = new Parcelable.Creator<CPInfo>() {
		@Override
		public CPInfo createFromParcel(Parcel source) {
			CPInfo info = new CPInfo();
			info.appKey = source.readString();
			info.appId = source.readString();
			info.channel = source.readString();
			info.gameName = source.readString();
			return info;
		}

		@Override
		public CPInfo[] newArray(int size) {
			return new CPInfo[size];
		}
	};
}
