/*
 * Login outcome passed around as a plain bean, with ret, msg, token, user id, account type and
 * extra.
 */
package com.beltador.gamelib.model.bean;

public class LoginEntity {
	private int accountType;
	private String extra;
	private String msg;
	/**
	 * Plain int with no initial value, so it starts at 0, unlike BaseSvrResult, where ret starts
	 * at -1. Callers cannot use a default to tell an unset ret from success.
	 */
	private int ret;
	private String token;
	private String userId;

	public int getAccountType() {
		return accountType;
	}

	public String getExtra() {
		return extra;
	}

	public String getMsg() {
		return msg;
	}

	public int getRet() {
		return ret;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
