/*
 * Two lists of product identifiers, item and subscription SKUs; each stays null until its setter
 * is called.
 */
package com.beltador.gamelib.model.bean;

import java.util.List;

public class ProductData {

	private List<String> itemSkus;
	private List<String> subsSkus;

	public List<String> getItemSkus() {
		return itemSkus;
	}

	public List<String> getSubsSkus() {
		return subsSkus;
	}

	public void setItemSkus(List<String> itemSkus) {
		this.itemSkus = itemSkus;
	}

	public void setSubsSkus(List<String> subsSkus) {
		this.subsSkus = subsSkus;
	}

}
