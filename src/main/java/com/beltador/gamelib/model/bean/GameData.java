/*
 * Role and server snapshot, with identifiers, level, party, profession, VIP and zone, kept as
 * plain fields. Most numeric-looking values such as roleLevel, power and zoneId are stored as
 * strings. getZoneIdInt is the only member that converts one of them to a number.
 */
package com.beltador.gamelib.model.bean;

public class GameData {

	/**
	 * Primitive int, so it is 0 until setDataType is called.
	 */
	private int dataType;
	private int moneyNum;
	/**
	 * The party, power and profession fields start with fixed placeholder values rather than null,
	 * so reading them before a setter runs gives those placeholders. A setter can still replace
	 * them with null.
	 */
	private String partyId = "0";
	private String partyMasterId = "0";
	private String partyMasterName = "无";
	private String partyName = "无";
	private String power = "0";
	private String professionId = "0";
	private String professionName = "无";
	/**
	 * Both time fields are long and default to 0 when never set.
	 */
	private long roleCreateTime;
	private int roleGender;
	/**
	 * These fields have no default, so they are null until set.
	 */
	private String roleId;
	private String roleLevel;
	private long roleLevelUpTime;
	private String roleName;
	private String serverId;
	private String serverName;
	private String vip;
	private String zoneId;
	private String zoneName;

	public int getDataType() {
		return dataType;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public String getPartyId() {
		return partyId;
	}

	public String getPartyMasterId() {
		return partyMasterId;
	}

	public String getPartyMasterName() {
		return partyMasterName;
	}

	public String getPartyName() {
		return partyName;
	}

	public String getPower() {
		return power;
	}

	public String getProfessionId() {
		return professionId;
	}

	public String getProfessionName() {
		return professionName;
	}

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	public int getRoleGender() {
		return roleGender;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public long getRoleLevelUpTime() {
		return roleLevelUpTime;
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

	public String getVip() {
		return vip;
	}

	public String getZoneId() {
		return zoneId;
	}

	/**
	 * Parses zoneId as a base-10 int: "12" gives 12. Any value parseInt rejects, such as null, "",
	 * "abc" or "3000000000", which overflows int, falls to the catch and gives 0. A real zone "0"
	 * and a bad value therefore return the same result.
	 */
	public int getZoneIdInt() {
		try {
			return Integer.parseInt(zoneId);
		} catch (final NumberFormatException e) {
			return 0;
		}
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public void setPartyMasterId(String partyMasterId) {
		this.partyMasterId = partyMasterId;
	}

	public void setPartyMasterName(String partyMasterName) {
		this.partyMasterName = partyMasterName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setRoleGender(int roleGender) {
		this.roleGender = roleGender;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleLevelUpTime(long roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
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

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

}
