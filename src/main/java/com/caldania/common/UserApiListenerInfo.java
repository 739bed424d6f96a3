/*
 * Single-method callback that receives an object when the account logs out.
 */
package com.caldania.common;

/**
 * 切换账号（注销）的回调
 */
public interface UserApiListenerInfo {

	void onLogout(Object obj);
}
