package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reply of the trade query. Besides ret and msg, whatever trade fields the server sends are kept
 * as they came and written back at the top level, so Unity receives them unchanged.
 */
public class OrderStatus extends BaseSvrResult {
	/**
	 * LinkedHashMap keeps the trade fields in the order they were read, so they are written back
	 * that way.
	 */
	private final Map<String, Object> trade = new LinkedHashMap<>();

	@JSONField(unwrapped = true)
	public Map<String, Object> getTrade() {
		return trade;
	}

	/**
	 * With unwrapped, fastjson passes each key not mapped to ret or msg to this setter.
	 */
	@JSONField(unwrapped = true)
	public void setTrade(String key, Object value) {
		trade.put(key, value);
	}
}
