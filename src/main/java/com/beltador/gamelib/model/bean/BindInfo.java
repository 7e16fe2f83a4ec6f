/*
 * One bound-account entry. Each field maps to a capitalised JSON key such as AccountType or
 * IsGuest, so the payload's casing differs from the Java names. IsGuest and Platform are ints, not
 * booleans or strings.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BindInfo {
	@JSONField(name = "AccountType")
	private int accountType;
	@JSONField(name = "IsGuest")
	private int isGuest;
	@JSONField(name = "Name")
	private String name;
	@JSONField(name = "Platform")
	private int platform;

	public int getAccountType() {
		return accountType;
	}

	public int getIsGuest() {
		return isGuest;
	}

	public String getName() {
		return name;
	}

	public int getPlatform() {
		return platform;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public void setIsGuest(int isGuest) {
		this.isGuest = isGuest;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

}
