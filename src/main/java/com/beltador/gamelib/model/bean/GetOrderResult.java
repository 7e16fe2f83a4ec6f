/*
 * Server response that adds one OrderInfo; it stays null when the response has no orderinfo key.
 */
package com.beltador.gamelib.model.bean;

public class GetOrderResult extends BaseSvrResult {
	private OrderInfo orderinfo;

	public OrderInfo getOrderinfo() {
		return orderinfo;
	}

	public void setOrderinfo(OrderInfo orderinfo) {
		this.orderinfo = orderinfo;
	}

}
