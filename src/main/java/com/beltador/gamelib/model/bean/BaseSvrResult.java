/*
 * Common base for server responses: it holds ret, msg, an auth status and two time values. Success
 * is worked out from ret rather than read from the payload.
 */
package com.beltador.gamelib.model.bean;

public class BaseSvrResult implements Result {
	private Integer authstatus;
	private String msg;
	/**
	 * Starts at -1 so that a response with no ret key reads as a failure.
	 */
	private int ret = -1;
	private transient Boolean success;
	private long time;
	private long timestamp;

	public Integer getAuthstatus() {
		return authstatus;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	@Override
	public int getRet() {
		return ret;
	}

	public long getTime() {
		return time;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Computed from ret on every call: ret 0 gives true, and the default -1 or any other code
	 * gives false.
	 */
	public Boolean isSuccess() {
		return ret == 0;
	}

	public void setAuthstatus(Integer authstatus) {
		this.authstatus = authstatus;
	}

	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setTime(long time){
		this.time = time;
	}

	public void setTimestamp(long timestamp){
		this.timestamp = timestamp;
	}

}
