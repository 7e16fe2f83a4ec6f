/*
 * Guest-account response that adds an account name, a password and an int new-account flag to the
 * shared result fields.
 */
package com.beltador.gamelib.model.bean;

public class GuestResult extends BaseSvrResult {
	private String account;
	private int isnew;
	private String password;

	public String getAccount() {
		return account;
	}

	public int getIsnew() {
		return isnew;
	}

	public String getPassword() {
		return password;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
