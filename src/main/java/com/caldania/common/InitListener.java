/*
 * Initialization callback with one method for success and one for failure, each given a message.
 */
package com.caldania.common;

/**
 * 初始化结果的回调
 */
public interface InitListener {

	void Success(String msg);

	void fail(String msg);
}
