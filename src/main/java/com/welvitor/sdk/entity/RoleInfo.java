/*
 * Data holder for a game role's identity and progress: role, server and zone ids and names, plus
 * level, creation time, coin and source, all kept as strings behind getters and setters. toString
 * prints all eleven fields in declaration order, so a whole role can be logged on one line.
 */
package com.welvitor.sdk.entity;

/**
* @类描述： 角色信息实体类
*/
public class RoleInfo {
	/**
	 * Every field starts as an empty string rather than null, so a getter returns "" for anything
	 * not set. Numeric-looking values such as level and coin stay as text and are never parsed in
	 * this class.
	 */
	private String roleId = "";
    private String roleName = "";
    private String serverId = "";
    private String serverName = "";
    private String zoneId = "";
    private String zoneName = "";
    /**
     * reincarnation is the only field with a non-empty default, "0", so an unset role reports zero
     * rather than empty for it.
     */
    private String reincarnation = "0";
    private String roleCreatedTime = "";
    private String coin = "";
    private String source = "";
    private String roleLevel = "";

	public String getCoin() {
		return coin;
	}
	
	public String getReincarnation() {
		return reincarnation;
	}

	public String getRoleCreatedTime() {
		return roleCreatedTime;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}
	
	public String getRoleName() {
		return roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getSource() {
		return source;
	}

	public String getZoneId() {
		return zoneId;
	}
	
	public String getZoneName() {
		return zoneName;
	}
	
	public void setCoin(String coin) {
		this.coin = coin;
	}

	public void setReincarnation(String reincarnation) {
		this.reincarnation = reincarnation;
	}
	
	public void setRoleCreatedTime(String roleCreatedTime) {
		this.roleCreatedTime = roleCreatedTime;
	}
	
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	public void setSource(String source) {
		this.source = source;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	/**
	 * Each value is wrapped in single quotes. A field set to null through a setter prints as
	 * 'null'.
	 */
	@Override
	public String toString() {
		return "RoleInfo{" +
				"roleId='" + roleId + '\'' +
				", roleName='" + roleName + '\'' +
				", serverId='" + serverId + '\'' +
				", serverName='" + serverName + '\'' +
				", zoneId='" + zoneId + '\'' +
				", zoneName='" + zoneName + '\'' +
				", reincarnation='" + reincarnation + '\'' +
				", roleCreatedTime='" + roleCreatedTime + '\'' +
				", coin='" + coin + '\'' +
				", source='" + source + '\'' +
				", roleLevel='" + roleLevel + '\'' +
				'}';
	}
}
