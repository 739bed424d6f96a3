/*
 * Concrete callback class with an empty onSuccess, so a game overrides only this method.
 */
package com.caldania.common;

/**
 * 登录、支付结果的回调，游戏重写 onSuccess
 */
public class ApiListenerInfo {

	public void onSuccess(Object obj) {
	}
}
