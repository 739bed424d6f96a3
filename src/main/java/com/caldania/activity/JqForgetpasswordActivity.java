/*
 * Drives a reset-password screen: the user enters a phone number, asks for an SMS code, then sends
 * the phone number and code to reset the password. onClick checks the input and starts one of two
 * SDK requests. Each request's listener turns the reply into a numbered message for myHandler,
 * which shows the text on the UI thread and, after a successful reset, closes the screen. Asking
 * for a code also starts a background thread that posts ticks to myHandler while flag is true; the
 * handler counts them down on the button and clears flag to stop the thread.
 */
package com.caldania.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.caldania.config.AppConfig;
import com.caldania.http.ApiAsyncTask;
import com.caldania.http.ApiRequestListener;
import com.caldania.model.Msg;
import com.caldania.sdk.CaldaNiaSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 忘记密码（重置密码）
 */
public class JqForgetpasswordActivity extends JqBaseActivity implements
		View.OnClickListener {
	private ImageView mIvback;
	private EditText mEdchageiphone, mEdchagecode;
	private Button mBchangecodebt, mBchangepassword;

	/**
	 * phone and code hold the last trimmed input. ver_id is read once in initView from the assets
	 * properties file and stays null if that read fails or the key is absent.
	 */
	private String phone, code, ver_id;

	/**
	 * 分别放取验证码和重置密码的ApiAsyncTask对象
	 */
	private ApiAsyncTask mCodeTask, mResetTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Resources are looked up by name through AppConfig, so this layout and every view id
		// below must exist under these names.
		setContentView(AppConfig.resourceId(this, "jq_changepassword", "layout"));

		initView();
	}

	/**
	 * 初始化全局控件
	 */
	private void initView() {
		mIvback = (ImageView) findViewById(AppConfig.resourceId(this, "jq_changeback","id"));
		mIvback.setOnClickListener(this);

		mEdchageiphone = (EditText) findViewById(AppConfig.resourceId(this, "jq_edit_changeiphone", "id"));
		mEdchagecode = (EditText) findViewById(AppConfig.resourceId(this, "jq_edit_changecord", "id"));
		mBchangecodebt = (Button) findViewById(AppConfig.resourceId(this, "jq_changecodebt", "id"));
		mBchangepassword = (Button) findViewById(AppConfig.resourceId(this, "jq_changepassword", "id"));

		mBchangecodebt.setOnClickListener(this);
		mBchangepassword.setOnClickListener(this);
		
		// The "agent" value becomes ver_id, which is passed with both requests.
		Properties props = new Properties();
		try {
	         try (InputStream in = this.getAssets().open("caldania.properties")) {
	             props.load(in);
	         }
	         ver_id = props.getProperty("agent");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// 控件的点击处理事件
		if (v.getId() == AppConfig.resourceId(this, "jq_changeback", "id")) {
			
			/**
			 * 返回，关闭当前Activity
			 */
			this.finish();
		} 
		
		else if (v.getId() == AppConfig.resourceId(this, "jq_changecodebt", "id")) {
			phone = mEdchageiphone.getText().toString().trim();
			/**
			 * 判断手机号码
			 */
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
			} else {
				getCode(phone);
				// Set back to true because the last countdown left it false; without this, the new
				// thread's loop would end at once.
				flag = true;
				// Disabling the button keeps a second tick thread from starting while one is
				// already running.
				mBchangecodebt.setClickable(false);
				mBchangecodebt.setText("发送60秒");

				new Thread(new Runnable() {
					@Override
					public void run() {
						while (flag) {
							// Each tick goes through the handler because only the UI thread may
							// change the button.
							myHandler.sendEmptyMessage(666);

							try {
								Thread.sleep(900);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}
		
		} else if (v.getId() == AppConfig.resourceId(this, "jq_changepassword","id")) {
			phone = mEdchageiphone.getText().toString().trim();
			/**
			 * 判断手机号
			 */
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
			} else {
				code = mEdchagecode.getText().toString().trim();
				/**
				 * 判断验证码
				 */
				if (TextUtils.isEmpty(code)) {

					Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
				} else {
					// Only reached when both fields are non-empty.
					getResetPwd(phone, code);
				}
			}
		}
	}

	/**
	 * 定时器属性
	 */
	private boolean flag = true;
	/**
	 * Counts the ticks handled since the countdown began; the button shows 60 minus this count.
	 */
	private int elapsedSeconds = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This ends the countdown thread, which would otherwise keep posting to this screen.
		flag = false;
	}

	/**
	 * Created on the UI thread, so handleMessage runs there. Code 666 is a countdown tick, 3 a
	 * sent code, 20 an error text and 13 a finished reset.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 666:
				// Trace: tick one shows 60 and moves the count to 1, and tick sixty shows 1. Tick
				// sixty-one comes about 54 seconds in, at 900 ms apart, and lands here: it
				// restores the button and stops the thread.
				if (60 - elapsedSeconds == 0) {
					mBchangecodebt.setClickable(true);
					flag = false;
					mBchangecodebt.setTextColor(JqForgetpasswordActivity.this
							.getResources().getColor(AppConfig.resourceId(JqForgetpasswordActivity.this, "bgfont_white", "color")));
					mBchangecodebt.setText("获取验证码");
					elapsedSeconds = 0;
				} 
				else {
					mBchangecodebt.setText("发送" + (60 - elapsedSeconds) + "秒");
					elapsedSeconds++;
				}
				break;
				
			case 3:
				Msg result = (Msg) msg.obj;
				showMsg(result.getMsg());
				break;

			case 20:
				String resultmsg = (String) msg.obj;
				showMsg(resultmsg);
				break;

			case 13:
				Msg resetmsg = (Msg) msg.obj;
				showMsg(resetmsg.getMsg());
				finish();
				break;
			}
		};
	};

	/**
	 * 验证码函数
	 */
	public void getCode(String mobile) {
		/**
		 * ver_id : 代理商id 
		 * mobile : 手机号码
		 * "3" : 业务类型（忘记密码）
		 */
		mCodeTask = CaldaNiaSDK.get().startRequestSMS(this, AppConfig.appId, AppConfig.appKey, ver_id, mobile, "3", new ApiRequestListener() {
			// Both requests report failure the same way. No reply or a network error sends a fixed
			// error text, and a reply whose result is false passes on the server's message, both
			// under code 20.
			@Override
			public void onError(int statusCode) {
				sendData(20, "网络连接失败，请检查您的网络连接!", myHandler);
			}

			@Override
			public void onSuccess(Object obj) {
				if (obj != null) {
					Msg result = (Msg) obj;
					if (result.getResult()) {
						sendData(3, obj, myHandler);
					} else {
						sendData(20, result.getMsg(), myHandler);
					}
				} else {
					sendData(20, "网络连接失败，请检查您的网络连接!", myHandler);
				}
			}
		});
	}

	/**
	 * 重置密码函数
	 * 
	 * @param moblie 手机号码
	 * @param code 验证码
	 */
	public void getResetPwd(String moblie, String code) {
		/**
		 * ver_id : 代理商id 
		 * phone : 手机号码
		 * code : 验证码
		 */
		mResetTask = CaldaNiaSDK.get().startResetPwd(this, AppConfig.appId, AppConfig.appKey, ver_id, phone, code, new ApiRequestListener() {
			@Override
			public void onError(int statusCode) {
				sendData(20, "网络连接失败，请检查您的网络连接!", myHandler);
			}

			@Override
			public void onSuccess(Object obj) {
				if (obj != null) {
					Msg msg = (Msg) obj;
					if (msg.getResult()) {
						sendData(13, obj, myHandler);
					} else {
						sendData(20, msg.getMsg(), myHandler);
					}
				} else {
					sendData(20, "网络连接失败，请检查您的网络连接!", myHandler);
				}
			}
		});
	}
}
