/*
 * Response to an account-existence check, adding whether the account exists and whether a password
 * is set to the shared result fields.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AccountDetectResult extends BaseSvrResult {
	private boolean exists;
	@JSONField(name = "issetpass")
	private boolean isSetPass;
	
	public boolean getIsSetPass() {
		return isSetPass;
	}

	public boolean isExists() {
		return exists;
	}

	public void setExists(boolean exists) {
		this.exists = exists;
	}

	/**
	 * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setIsSetPass(Boolean isSetPass) {
		this.isSetPass = isSetPass;
	}
}
