/*
 * Carries the pieces of a guest-to-account bind: the guest account name, the target account and
 * its type, and the AuthLoginResult of that login. It checks nothing, so any field may be null or
 * 0.
 */
package com.beltador.gamelib.model.bean;

public class GuestBindEntity {
	private String account;
	private int accountType;
	private AuthLoginResult authLoginResult;
	private String guestAccount;

	public String getAccount() {
		return account;
	}

	public int getAccountType() {
		return accountType;
	}

	public AuthLoginResult getAuthLoginResult() {
		return authLoginResult;
	}

	public String getGuestAccount() {
		return guestAccount;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public void setAuthLoginResult(AuthLoginResult authLoginResult) {
		this.authLoginResult = authLoginResult;
	}

	public void setGuestAccount(String guestAccount) {
		this.guestAccount = guestAccount;
	}

}
