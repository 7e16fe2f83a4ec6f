/*
 * Generic JSON envelope: fastjson fills msg, ret and a result payload whose type is set by T.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseEntity<T> {
	@JSONField(name = "msg")
	public String msg;
	@JSONField(name = "result")
	public T result;
	@JSONField(name = "ret")
	public int ret;
}
