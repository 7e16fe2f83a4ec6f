/*
 * Payment request data, with product, amount, currency, role, zone, server and account fields,
 * plus a free-form JSONObject for extra keys. Two getters compute their result: getExtra creates
 * its object on first use, and getPrice builds a string from money.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.JSONObject;

public class PayData {
	private int accountType;
	private int age;
	private String channelProductId;
	private String currency;
	private String extDetail;
	/**
	 * Starts null and is only created inside getExtra.
	 */
	private JSONObject extra;
	/**
	 * money is a double; moneyNum is a separate int field that is set on its own and not derived
	 * from money.
	 */
	private double money;
	private int moneyNum;
	private String openId;
	private String partyName;
	private int payMethod;
	private String price;
	private String productDesc;

	private String productId;
	private String productName;
	private String roleId;
	private int roleLevel;
	private String roleName;
	private String serverId;
	private boolean useUI;
	private String vipLevel;
	private String zoneId;
	private String zoneName;

	public int getAccountType() {
		return accountType;
	}

	public int getAge() {
		return age;
	}

	public String getChannelProductId() {
		return channelProductId;
	}

	public String getCurrency() {
		return currency;
	}

	public String getExtDetail() {
		return extDetail;
	}

	/**
	 * On first call, it stores a new empty JSONObject and returns it. Later calls return that same
	 * instance, so keys put into the result stay in this PayData. After setExtra(null), the next
	 * call creates a fresh empty object.
	 */
	public JSONObject getExtra() {
		if (extra == null) {
			extra = new JSONObject();
		}
		return extra;
	}

	public double getMoney() {
		return money;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public String getOpenId() {
		return openId;
	}

	public String getPartyName() {
		return partyName;
	}

	public int getPayMethod() {
		return payMethod;
	}

	// Derived from money; whole amounts are printed without a decimal part
	public String getPrice() {
		// Whole values drop the decimal part: 6.0 gives "6" and 6.5 gives "6.5". Other values use
		// Double.toString, so 12345678.5 gives "1.23456785E7". NaN and Infinity leave a NaN
		// remainder, fail the test, and print as "NaN" and "Infinity".
		if (money % 1d == 0) {
			return String.valueOf((long) money);
		}
		return String.valueOf(money);
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getRoleId() {
		return roleId;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public String getZoneId() {
		return zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	/**
	 * useUI is a plain boolean flag, false unless setUseUI is called.
	 */
	public boolean isUseUI() {
		return useUI;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setChannelProductId(String channelProductId) {
		this.channelProductId = channelProductId;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setExtDetail(String extDetail) {
		this.extDetail = extDetail;
	}

	public void setExtra(JSONObject extra) {
		this.extra = extra;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setUseUI(boolean useUI) {
		this.useUI = useUI;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

}
