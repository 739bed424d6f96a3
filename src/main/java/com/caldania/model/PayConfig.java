/*
 * Holds a payment-method reply: result, message, three long amounts and a list of PayData entries,
 * with plain accessors.
 */
package com.caldania.model;

import java.util.List;

/**
 * 支付方式列表
 */
public class PayConfig {

	private boolean result;
	private String msg;
	/**
	 * glod has a setter but no getter in this class.
	 */
	private long glod;
	private long money;
	private long rate;
	/**
	 * paylist is null until set, and setPaylist stores the given list itself, not a copy.
	 */
	private List<PayData> paylist;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setGlod(long glod) {
		this.glod = glod;
	}

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public long getRate() {
		return rate;
	}

	public void setRate(long rate) {
		this.rate = rate;
	}

	public List<PayData> getPaylist() {
		return paylist;
	}

	public void setPaylist(List<PayData> paylist) {
		this.paylist = paylist;
	}
}
