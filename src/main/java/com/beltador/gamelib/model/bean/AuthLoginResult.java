/*
 * Login response that carries the account type, token, refresh token, expiry, guest and
 * new-account flags, phone and role. The status fields and isSuccess come from BaseSvrResult. The
 * snake_case names such as expired_in and refresh_token line up with the JSON keys without
 * annotations.
 */
package com.beltador.gamelib.model.bean;

public class AuthLoginResult extends BaseSvrResult {
	private int accounttype;
	private long expired_in;
	private String extra;
	private int isguest;
	private int isnew;
	private String nid;
	private String phone;
	/**
	 * Declared volatile, so a write from one thread is seen by reads on other threads without
	 * locking; the other fields give no such guarantee.
	 */
	private volatile String refresh_token;
	/**
	 * Boxed Integer, so it stays null when the response has no roleid, unlike the int fields,
	 * which default to 0.
	 */
	private Integer roleid;
	private String token;

	public int getAccounttype() {
		return accounttype;
	}

	public long getExpired_in() {
		return expired_in;
	}

	public String getExtra() {
		return extra;
	}

	public int getIsguest() {
		return isguest;
	}

	public int getIsnew() {
		return isnew;
	}

	public String getNid() {
		return nid;
	}

	public String getPhone() {
		return phone;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public Integer getRoleid() {
		return roleid;
	}

	public String getToken() {
		return token;
	}

	public void setAccounttype(int accounttype) {
		this.accounttype = accounttype;
	}

	public void setExpired_in(long expired_in) {
		this.expired_in = expired_in;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setIsguest(int isguest) {
		this.isguest = isguest;
	}

	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public void setRoleid(Integer roleid) {
		this.roleid = roleid;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
