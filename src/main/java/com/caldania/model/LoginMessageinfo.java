/*
 * Login result handed to the game. All six fields, result included, are Strings with plain getters
 * and setters, so the game reads the result as text.
 */
package com.caldania.model;

/**
 * 交给游戏的登录结果
 */
public class LoginMessageinfo {

	/**
	 * result is a String here, where LoginMessage holds a boolean.
	 */
	private String result;
	private String msg;
	private String uid;
	private String time;
	private String gametoken;
	private String sessid;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getGametoken() {
		return gametoken;
	}

	public void setGametoken(String gametoken) {
		this.gametoken = gametoken;
	}

	public String getSessid() {
		return sessid;
	}

	public void setSessid(String sessid) {
		this.sessid = sessid;
	}
}
