package com.caldania.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 支付网页，离开时把结果交给充值页面
 */
public class JqpayWebActivity extends JqBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("result", "支付完成，请查看到账情况");
		setResult(RESULT_OK, data);
		super.finish();
	}
}
