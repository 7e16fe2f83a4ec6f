/*
 * Order details exchanged with the server. Most fields map to snake_case JSON keys through
 * @JSONField.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderInfo {
	@JSONField(name = "access_token")
	private String accessToken;
	@JSONField(name = "accnt_id")
	private String accntId;
	/**
	 * This key is camelCase with a capital ID, unlike the snake_case keys around it, so it must
	 * match exactly.
	 */
	@JSONField(name = "channelOrderID")
	private String channelOrderId;
	@JSONField(name = "order_extra")
	private String orderExtra;
	@JSONField(name = "order_id")
	private String orderId;
	/**
	 * The JSON key is notify_url, while the Java property is payNotifyUrl.
	 */
	@JSONField(name = "notify_url")
	private String payNotifyUrl;
	/**
	 * sign and timestamp have no annotation, so their JSON keys are the field names. timestamp is
	 * a String here, while BaseSvrResult keeps timestamp as a long.
	 */
	private String sign;
	private String timestamp;

	public String getAccessToken() {
		return accessToken;
	}

	public String getAccntId() {
		return accntId;
	}

	public String getChannelOrderId() {
		return channelOrderId;
	}

	public String getOrderExtra() {
		return orderExtra;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}

	public String getSign() {
		return sign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setAccntId(String accntId) {
		this.accntId = accntId;
	}

	public void setChannelOrderId(String channelOrderId) {
		this.channelOrderId = channelOrderId;
	}

	public void setOrderExtra(String orderExtra) {
		this.orderExtra = orderExtra;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
