/*
 * Mutable bean that carries one order's data as twelve String fields. Each field has a getter and
 * a setter with no checks, so null or any text is accepted.
 */
package com.sellerex.sdk.model;

/**
 * 聚合支付的订单信息
 */
public class RhPaymentInfo {

	/**
	 * payself is a plain string; this class gives its values no meaning.
	 */
	private String payself;
	private String uid;
	private String billno;
	private String agent;
	/**
	 * The amount stays text, such as "6.5". Nothing here parses or rounds it, so any conversion
	 * happens where the value is used.
	 */
	private String amount;
	private String extrainfo;
	/**
	 * istest is also text rather than a boolean; callers decide what counts as a test order.
	 */
	private String istest;
	private String roleid;
	private String rolelevel;
	private String rolename;
	private String serverid;
	private String subject;

	public String getPayself() {
		return payself;
	}

	public void setPayself(String payself) {
		this.payself = payself;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getExtrainfo() {
		return extrainfo;
	}

	public void setExtrainfo(String extrainfo) {
		this.extrainfo = extrainfo;
	}

	public String getIstest() {
		return istest;
	}

	public void setIstest(String istest) {
		this.istest = istest;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getRolelevel() {
		return rolelevel;
	}

	public void setRolelevel(String rolelevel) {
		this.rolelevel = rolelevel;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
