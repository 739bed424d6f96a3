/*
 * Single-method callback that receives a message when exit completes.
 */
package com.caldania.common;

/**
 * 退出游戏的回调
 */
public interface ExitListener {

	void ExitSuccess(String msg);
}
