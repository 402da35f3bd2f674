/*
 * Holds one role event from the game. MWPlatform.submitExtraData first hands the object to the
 * user plugin. For data type 3 or 4 it then starts a worker thread that passes the object with the
 * role URL to RoleReporter: submitRoleLogin for 3 and submitRoleGrade for 4. Every other type,
 * including 2, reaches only the plugin.
 */
package com.mw.sdk;

/**
 * Role data the game reports (data type 2 create role, 3 enter game, 4 level up).
 */
public class UserExtraData {
	private int dataType;
	private String roleID;
	private String roleName;
	private String roleLevel;
	private String serverID;
	private String serverName;
	private String lineID;
	private String reincarnation;
	private long roleCreateTime;
	private long roleLevelUpTime;
	private int moneyNum;
	private String vip;
	private String partyName;
	private String partyID;
	private int roleGender;

	public int getDataType() {
		return dataType;
	}

	/**
	 * MWPlatform reads this twice: once on the calling thread to decide whether to report, and
	 * again on the worker thread to choose login or grade. Changing it after submitExtraData
	 * returns can change which report is sent.
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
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

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getLineID() {
		return lineID;
	}

	public void setLineID(String lineID) {
		this.lineID = lineID;
	}

	public String getReincarnation() {
		return reincarnation;
	}

	public void setReincarnation(String reincarnation) {
		this.reincarnation = reincarnation;
	}

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setRoleLevelUpTime(long roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getPartyName() {
		return partyName;
	}

	public String getPartyID() {
		return partyID;
	}

	public int getRoleGender() {
		return roleGender;
	}
}
