/*
 * Reply to a top-up request holding a result flag, a message, a payment URL and a bill number,
 * with plain getters and setters.
 */
package com.caldania.model;

/**
 * 充值返回
 */
public class PayMsg {

	/**
	 * result is false until setResult runs.
	 */
	private boolean result;
	private String msg;
	private String payUrl;
	private String billno;

	public boolean getResult() {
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

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}
}
