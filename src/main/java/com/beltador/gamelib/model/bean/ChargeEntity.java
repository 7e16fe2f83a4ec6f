/*
 * Groups the charge type and platform strings with an OrderInfo and a PayData, so that one object
 * carries a whole charge request. It does no checking of its own, and any part may be null.
 */
package com.beltador.gamelib.model.bean;

public class ChargeEntity {
	private String chargeType;
	private OrderInfo orderInfo;
	private PayData paydata;
	private String platform;

	public String getChargeType() {
		return chargeType;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public PayData getPaydata() {
		return paydata;
	}

	public String getPlatform() {
		return platform;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	public void setPaydata(PayData paydata) {
		this.paydata = paydata;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

}
