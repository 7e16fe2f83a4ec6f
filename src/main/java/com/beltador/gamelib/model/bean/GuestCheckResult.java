/*
 * Server response telling whether an account is a guest; the JSON key is_guest maps to isGuest.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class GuestCheckResult extends BaseSvrResult {
	@JSONField(name = "is_guest")
	private boolean isGuest;

	public boolean isGuest() {
		return isGuest;
	}

	/**
	 * Named setGuest, not setIsGuest, to pair with the isGuest() getter.
	 */
	public void setGuest(boolean isGuest) {
		this.isGuest = isGuest;
	}
}
