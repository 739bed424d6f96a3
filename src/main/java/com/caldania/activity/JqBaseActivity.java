/*
 * Base Activity for SDK pages, giving them a long Toast helper and a way to send a what/obj
 * message to a given Handler.
 */
package com.caldania.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * SDK页面的基类
 */
public class JqBaseActivity extends Activity {

	protected int appId;

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	//返回数据给页面的handler
	public void sendData(int what, Object obj, Handler handler) {
		// The message comes from the handler's pool, and sendToTarget delivers it on that
		// handler's thread, so a worker thread can pass results to the page.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}
}
