/*
 * Reply holder with only a boolean result and a message, each with a getter and setter.
 */
package com.caldania.model;

/**
 * 只有结果和提示的返回
 */
public class Msg {

	private boolean result;
	private String msg;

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
}
