package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chargeinfo object of a charge query reply, kept field by field as the server sent it.
 */
public class ChargeInfo {
	/**
	 * LinkedHashMap keeps the fields in the order they were read, so they are written back in that
	 * order.
	 */
	private final Map<String, Object> fields = new LinkedHashMap<>();

	@JSONField(unwrapped = true)
	public Map<String, Object> getFields() {
		return fields;
	}

	/**
	 * With unwrapped, fastjson passes each key it cannot map elsewhere to this setter.
	 */
	@JSONField(unwrapped = true)
	public void setField(String key, Object value) {
		fields.put(key, value);
	}
}
