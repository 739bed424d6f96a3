/*
 * Plain bean for a payment reply: a boolean result plus text fields for message, user id, order id
 * and payself, set and read through accessors.
 */
package com.sellerex.sdk.model;

/**
 * 聚合支付返回
 */
public class Fusionpay {

	private boolean result;
	private String msg;
	private String uid;
	private String orderid;
	private String payself;

	/**
	 * The boolean getter uses the is-prefix, so bean tools see the property as result.
	 */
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPayself() {
		return payself;
	}

	public void setPayself(String payself) {
		this.payself = payself;
	}
}
