/*
 * Holds one payment method's overdrawn amount and its paychar and payname strings; only the two
 * strings have getters.
 */
package com.caldania.model;

/**
 * 一种支付方式
 */
public class PayData {

	private long overdrawn;
	private String paychar;
	private String payname;

	public void setOverdrawn(long overdrawn) {
		this.overdrawn = overdrawn;
	}

	public String getPaychar() {
		return paychar;
	}

	public void setPaychar(String paychar) {
		this.paychar = paychar;
	}

	public String getPayname() {
		return payname;
	}

	public void setPayname(String payname) {
		this.payname = payname;
	}
}
