/*
 * Server response that adds a list of BindInfo entries; the list is null when the response has no
 * bindlist key.
 */
package com.beltador.gamelib.model.bean;

import java.util.List;

public class BindInfoResult extends BaseSvrResult {
	private List<BindInfo> bindlist;

	public List<BindInfo> getBindlist() {
		return bindlist;
	}

	public void setBindlist(List<BindInfo> bindlist) {
		this.bindlist = bindlist;
	}
}
