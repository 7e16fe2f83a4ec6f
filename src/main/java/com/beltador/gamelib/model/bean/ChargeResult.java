/*
 * Charge-limit response that adds age, limit and money caps to the shared result fields. The
 * snake_case JSON keys such as day_money and once_money_limit map onto camelCase fields through
 * @JSONField names.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ChargeResult extends BaseSvrResult {
	@JSONField(name = "age")
	private int age;
	@JSONField(name = "limit")
	private int limit;

	/**
	 * All amounts are int, so a key the response omits reads as 0, and a cap that is truly zero
	 * looks the same as a missing one.
	 */
	@JSONField(name = "day_money")
	private int dayMoney;

	@JSONField(name = "month_money")
	private int monthMoney;

	@JSONField(name = "month_remain_money")
	private int monthRemainMoney;

	@JSONField(name = "once_money_limit")
	private int onceMoneyLimit;

	public int getAge() {
		return age;
	}

	public int getDayMoney() {
		return dayMoney;
	}

	public int getLimit() {
		return limit;
	}

	public int getMonthMoney() {
		return monthMoney;
	}

	public int getMonthRemainMoney() {
		return monthRemainMoney;
	}

	public int getOnceMoneyLimit() {
		return onceMoneyLimit;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setDayMoney(int dayMoney) {
		this.dayMoney = dayMoney;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setMonthMoney(int monthMoney) {
		this.monthMoney = monthMoney;
	}

	public void setMonthRemainMoney(int monthRemainMoney) {
		this.monthRemainMoney = monthRemainMoney;
	}

	public void setOnceMoneyLimit(int onceMoneyLimit) {
		this.onceMoneyLimit = onceMoneyLimit;
	}

}
