/*
 * Payment web page that returns RESULT_OK with a fixed result message to its caller whenever it
 * finishes.
 */
package com.caldania.activity;

import android.content.Intent;

/**
 * 支付网页，离开时把结果交给充值页面
 */
public class JqpayWebActivity extends JqUserinfoActivity {

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("result", "支付完成，请查看到账情况");
		// setResult has to come before super.finish for the caller to receive it.
		setResult(RESULT_OK, data);
		super.finish();
	}
}
