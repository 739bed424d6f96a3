/*
 * Holds a version-update reply: result, message, whether a new version exists and its URL, plus
 * announcement, update-content and update-type fields. Only result, msg, newversion and versionurl
 * have getters. The announcement, update-content and update-type fields can only be set through
 * this class.
 */
package com.caldania.model;

/**
 * 版本升级信息
 */
public class UpdateApp {

	private boolean result;
	private String msg;
	private boolean announcemenstatus;
	private String announcementurl;
	private String updatecontent;
	/**
	 * newversion is false until setNewversion runs.
	 */
	private boolean newversion;
	private String versionurl;
	private String updatetype;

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

	public void setAnnouncemenstatus(boolean announcemenstatus) {
		this.announcemenstatus = announcemenstatus;
	}

	public void setAnnouncementurl(String announcementurl) {
		this.announcementurl = announcementurl;
	}

	public void setUpdatecontent(String updatecontent) {
		this.updatecontent = updatecontent;
	}

	public boolean isNewversion() {
		return newversion;
	}

	public void setNewversion(boolean newversion) {
		this.newversion = newversion;
	}

	public String getVersionurl() {
		return versionurl;
	}

	public void setVersionurl(String versionurl) {
		this.versionurl = versionurl;
	}

	public void setUpdatetype(String updatetype) {
		this.updatetype = updatetype;
	}
}
