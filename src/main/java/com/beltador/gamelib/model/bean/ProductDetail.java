package com.beltador.gamelib.model.bean;

/**
 * One store product as answered on pay/productinfo; price is the amount with two decimals and
 * stays null, like currency, for a product without a one-time offer.
 */
public class ProductDetail {
	private String id;
	private String name;
	private String desc;
	/**
	 * Kept as text: a String keeps "0.10" with both decimals, where a double would print 0.1.
	 */
	private String price;
	/**
	 * Check for null together with price, since both are null for the same products.
	 */
	private String currency;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
