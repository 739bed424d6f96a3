/*
 * Drives an Android login screen: it prefills the account and password fields from saved
 * preferences or, if there are none, from a user file. It then sends typed credentials to the SDK
 * login call, starts a visitor registration, or opens the register and password-recovery screens.
 * Network callbacks never touch views; they post numbered messages to the handler, where 4 and 5
 * finish the activity after a success, 14 shows the saved-account popup and 20 shows an error
 * text. Each login outcome, and the back key, is also wrapped in a LoginMessageinfo and posted
 * with what 1 to JQSDK.handler.
 */
package com.caldania.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldania.common.JQSDK;
import com.caldania.config.AppConfig;
import com.caldania.http.ApiAsyncTask;
import com.caldania.http.ApiRequestListener;
import com.caldania.model.LoginMessage;
import com.caldania.model.LoginMessageinfo;
import com.caldania.sdk.CaldaNiaSDK;
import com.caldania.utils.Seference;
import com.caldania.utils.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class JqLoginActivity extends JqBaseActivity implements View.OnClickListener{
	private EditText mEdtuser, mEdiepassword;
	private Button mbutlogin;
	private TextView mTevdirectly, mTevregister,mTevforgetpassword;
	private ImageView mImvuserlist;
	private Seference mSeference;
	private UserInfo mUserinfo;
	private Rect mRectSrc;
	/**
	 * Parallel lists: index i of each holds the name, password and uid of one saved account, so a
	 * popup row maps to all three. Both insert methods clear and refill them, so they stay
	 * aligned.
	 */
	List<String> moreCountList = new ArrayList<String>();
	List<String> morePwdList = new ArrayList<String>();
	List<String> moreUidList = new ArrayList<String>();
	List<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>();
	private PopupWindow popupWindow;
	/**
	 * Delays showing the popup by a short scheduled task; it is cancelled in onDestroy so no task
	 * fires after the activity is gone.
	 */
	private Timer timer;
	/**
	 * ver_id stays null if the properties asset cannot be read, and is then passed as-is to the
	 * login and register calls.
	 */
	private String user, password, ver_id;
	
	private ApiAsyncTask mLoginTask;
	private ApiAsyncTask mRegisterTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppConfig.resourceId(this, "jqlogin_main", "layout"));
		initView();
	}

	private void initView() {
		mEdtuser = (EditText) findViewById(AppConfig.resourceId(this, "jq_edit_user", "id"));
		mEdiepassword = (EditText) findViewById(AppConfig.resourceId(this, "jq_edit_pwd", "id"));
		mbutlogin = (Button) findViewById(AppConfig.resourceId(this, "jq_login", "id"));
		mTevdirectly = (TextView) findViewById(AppConfig.resourceId(this, "jq_directly", "id"));
		mTevregister = (TextView) findViewById(AppConfig.resourceId(this, "jq_register", "id"));
		mTevforgetpassword = (TextView) findViewById(AppConfig.resourceId(this, "jq_forgetpassword", "id"));
		mImvuserlist = (ImageView)findViewById(AppConfig.resourceId(this, "userlist", "id"));
		mbutlogin.setOnClickListener(this);
		mTevdirectly.setOnClickListener(this);
		mTevregister.setOnClickListener(this);
		mTevforgetpassword.setOnClickListener(this);
		mImvuserlist.setOnClickListener(this);
		// ver_id is read from the "agent" entry of assets/caldania.properties
		try {
			Properties properties = new Properties();
			// try-with-resources closes the asset stream even when load fails; an IOException from
			// open or load is only printed.
			try (InputStream in = getAssets().open("caldania.properties")) {
				properties.load(in);
			}
			ver_id = properties.getProperty("agent");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	
		timer = new Timer();
		mSeference = new Seference(this);
		mUserinfo = new UserInfo();
		// Preferences take priority over the user file: when they hold data, the first saved
		// account prefills the form and goes to AppConfig.saveMap. The file is read only when
		// preferences are empty.
		if (mSeference.isExitData()) {
			String temUser = mSeference.getPreferenceData("account_file_name",
					"account_1");
			String temPwd = mSeference.getContentPW("password_1");
			String temUid = mSeference.getPreferenceData("account_file_name",
					"uid_1");
			mEdtuser.setText(temUser);
			mEdiepassword.setText(temPwd);
			AppConfig.saveMap(temUser, temPwd, temUid);
		} else if (mUserinfo.isFile()) {
			insertDataFromFile();
			// A file whose entries all fail the three-part check leaves the lists empty; returning
			// here avoids get(0) throwing on an empty list.
			if (moreCountList.isEmpty()) {
				return;
			}
			String temUser = moreCountList.get(0);
			String temPwd = morePwdList.get(0);
			String temUid = moreUidList.get(0);
			mEdtuser.setText(temUser);
			mEdiepassword.setText(temPwd);
			AppConfig.saveMap(temUser, temPwd, temUid);
		}

	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		timer.cancel();
	}
	public void onClick(View v){
		//登录按钮事件
		if(v.getId() == AppConfig.resourceId(this, "jq_login", "id")){
			user = mEdtuser.getText().toString();
			password = mEdiepassword.getText().toString();
			// An empty account is reported before an empty password, and login starts only when
			// both are non-empty.
			if (TextUtils.isEmpty(user)) {
				showMsg("账号不能为空！");
			} else if (TextUtils.isEmpty(password)) {
				showMsg("密码不为空！");
			} else {
				login(user, password);
			}
			//直接试玩
		}else if(v.getId() == AppConfig.resourceId(this, "jq_directly", "id")){
			// Visitor play goes through the register call with empty name, password and code and
			// visitor flag "1"; its success path logs the returned account in.
			getRegister("", "", "", "1");
		//去注册
		}else if(v.getId() == AppConfig.resourceId(this, "jq_register", "id")){
			Intent intent = new Intent();
			intent.setClass(this, JqRegisterActivity.class);
			startActivity(intent);
		//去找回密码
		}else if(v.getId() == AppConfig.resourceId(this, "jq_forgetpassword", "id")){
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("url", AppConfig.FPWD);
			intent.setClass(this, JqUserinfoActivity.class);
			startActivity(intent);
			//用户列表
		}
		else if(v.getId() == AppConfig.resourceId(this, "userlist", "id")){
			// Both branches build the popup the same way, since inipopWindow picks preferences or
			// file itself. The 5 ms task posts message 14 so the popup is shown on the main thread
			// after its content exists.
			if (mSeference.isExitData()) {
				inipopWindow();
				timer.schedule(new myPopupWindow(), 5);
			} else if (mUserinfo.isFile()) {
				inipopWindow();
				timer.schedule(new myPopupWindow(), 5);
			} else
				showMsg("亲,快点登陆吧!");
		}
}

	/**
	 * Runs on the timer thread, so it only posts what 14 to the handler instead of showing the
	 * popup itself.
	 */
	private class myPopupWindow extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 14;
			handler.sendMessage(message);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty AppConfig.tempMap prefills the form and triggers one automatic login;
		// isFirst is cleared before login so later resumes only prefill. Otherwise a non-empty
		// loginMap only prefills, using the key pwd instead of password.
		if (AppConfig.tempMap.size() != 0) {
			mEdtuser.setText(AppConfig.tempMap.get("user"));
			mEdiepassword.setText(AppConfig.tempMap.get("password"));
			user = mEdtuser.getText().toString();
			password = mEdiepassword.getText().toString();
			if (AppConfig.isFirst) {
				AppConfig.isFirst = false;
				login(user, password);
			}
		} else if (AppConfig.loginMap.size() != 0) {
			mEdtuser.setText(AppConfig.loginMap.get("user"));
			mEdiepassword.setText(AppConfig.loginMap.get("pwd"));
		}
	}
	
	/**
	 * On a true result, session values go into AppConfig, success is reported to JQSDK, the
	 * account is saved to preferences and AppConfig with the password as typed, and message 5 is
	 * posted. A false result or null object reports failure and posts the server message or a
	 * network error as 20.
	 */
	private void login(final String userName, final String passWord) {
		mLoginTask = CaldaNiaSDK.get().startLogon(this, AppConfig.appId, AppConfig.appKey, ver_id, userName, passWord, 
				new ApiRequestListener() {
			
			@Override
			public void onSuccess(Object obj) {
				if(obj != null){
					LoginMessage result = (LoginMessage) obj;
					if(result.getResult()){
						AppConfig.gametoken = result.getGametoken();
						AppConfig.time = result.getTime();
						AppConfig.uid = result.getUid();
						AppConfig.userName = userName;
						AppConfig.USERURL = result.getUserurl();
						AppConfig.ORDERURL = result.getOrderurl();
						wrapaLoginInfo("success", result.getMsg(), userName, result.getUid(), result.getTime(), result.getGametoken(), AppConfig.Sessid);
						mSeference.saveAccount(userName,passWord, result.getUid());
						AppConfig.saveMap(userName, passWord, result.getUid());
						sendData(5, obj, handler);
						
					}else {
						wrapaLoginInfo("fail","", "", "", "", "", "");
						sendData(20, result.getMsg(), handler);
					}
					
				}else{
					wrapaLoginInfo("fail","", "", "", "", "", "");
					sendData(20, "网络连接失败，请检查您的网络连接!", handler);
				}
	
			}
	
			// This path posts only the error text with the status code appended; it sends no fail
			// result to JQSDK.handler, unlike the register path.
			@Override
			public void onError(int statusCode) {
				sendData(20, "网络连接失败，请检查您的网络连接!" + statusCode, handler);
			}
		
	});
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cases 4 (after visitor registration) and 5 (after login) do the same work: reveal
			// the floating icon when one exists, save the user through JQSDK.saveUserToSd, and
			// close the activity.
			case 4:
				if(JQSDK.icon != null){
					JQSDK.isShow = true;
					JQSDK.icon.setVisibility(View.VISIBLE);
				}
				JQSDK.saveUserToSd(JqLoginActivity.this);
				showMsg("登录成功");
				JqLoginActivity.this.finish();
				break;
				
			case 5:
				//判断是否插入FloatView
				if(JQSDK.icon != null){
					JQSDK.isShow = true;
					JQSDK.icon.setVisibility(View.VISIBLE);
				}
				JQSDK.saveUserToSd(JqLoginActivity.this);
				showMsg("登录成功");
				JqLoginActivity.this.finish();
				break;

			case 14:
				// Anchors the popup at the account field's lower-left corner: centerX minus half
				// the width is the left edge, and centerY plus half the height is the bottom. For
				// example, a field at left 40, top 100, width 600 and height 80 gives x 40, y 180.
				// mRectSrc was created by inipopWindow before the timer was scheduled.
				mEdtuser.getGlobalVisibleRect(mRectSrc);
				int x = mRectSrc.centerX() - mRectSrc.width()/2;
				int y = mRectSrc.centerY() + mRectSrc.height()/2;
				popupWindow.showAtLocation((View) findViewById(AppConfig.resourceId(JqLoginActivity.this, "linear", "id")), Gravity.NO_GRAVITY, x, y);
				break;
			case 20:
				String resultmsg = (String) msg.obj;
				showMsg(resultmsg);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Every outcome path calls this; failures pass empty strings for all fields except result and
	 * msg.
	 */
	private void wrapaLoginInfo(String result, String msg, String userName,String uid,String time,String gametoken,String sessid) {
		LoginMessageinfo login=new LoginMessageinfo();
		login.setMsg(msg);
		login.setResult(result);
		login.setTime(time);
		login.setGametoken(gametoken);
		login.setUid(uid);
		login.setSessid(sessid);
		Message mssg = new Message();
		mssg.obj = login;
		mssg.what = 1;
		JQSDK.handler.sendMessage(mssg);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports a fail result with msg back to JQSDK before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			wrapaLoginInfo("fail","back", "", "", "", "", "");
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * On success, the server-provided name and password are saved to preferences, but
	 * AppConfig.saveMap gets an empty password; then message 4 is posted. Unlike login, an HTTP
	 * error here also reports a fail result to JQSDK.
	 */
	public void getRegister(String username, String password, String verifycode,
			String visitor) {
		mRegisterTask = CaldaNiaSDK.get().startRegister(this, AppConfig.appId, AppConfig.appKey, ver_id, username, password, verifycode, visitor, new ApiRequestListener() {
			
			@Override
			public void onSuccess(Object obj) {
				if(obj != null){
					LoginMessage result = (LoginMessage) obj;
					if(result.getResult()){
						AppConfig.gametoken = result.getGametoken();
						AppConfig.time = result.getTime();
						AppConfig.uid = result.getUid();
						AppConfig.USERURL = result.getUserurl();
						AppConfig.ORDERURL = result.getOrderurl();
						AppConfig.userName = result.getUname();
						wrapaLoginInfo("success", "登录成功", result.getUname(), result.getUid(), result.getTime(), result.getGametoken(), AppConfig.Sessid);
						mSeference.saveAccount(result.getUname(),result.getPwd(), result.getUid());
						AppConfig.saveMap(result.getUname(),"", result.getUid());
						sendData(4, obj, handler);
						
					}else {
						wrapaLoginInfo("fail","", "", "", "", "", "");
						sendData(20, result.getMsg(), handler);
					}
					
				}else{
					wrapaLoginInfo("fail","", "", "", "", "", "");
					sendData(20, "网络连接失败，请检查您的网络连接!", handler);
				}
			}
			
			@Override
			public void onError(int statusCode) {
				wrapaLoginInfo("fail","", "", "", "", "", "");
				sendData(20, "网络连接失败，请检查您的网络连接!" + statusCode, handler);
			}
		});
	}

	private void inipopWindow() {
		mRectSrc = new Rect();
		mEdtuser.getGlobalVisibleRect(mRectSrc);
		// 用于PopupWindow的View
		View contentView = LayoutInflater.from(this).inflate(
				AppConfig.resourceId(this, "jqpopwindow", "layout"), null);
		// Any touch reaching the popup content dismisses it; returning false leaves the event
		// unconsumed.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		
		// Fills the three parallel lists before the adapter is built, so the popup shows the
		// accounts currently stored.
		if (mSeference.isExitData())
			insertDataFromSerference();
		else
			insertDataFromFile();
		ListView myListView = (ListView) contentView
				.findViewById(AppConfig.resourceId(this, "poplist", "id"));
		// The adapter binds moreCountList directly, so each row shows only an account name.
		ArrayAdapter myAdapter = new ArrayAdapter<String>(this,AppConfig.resourceId(this, "jqitem_count_list", "layout"), AppConfig.resourceId(this, "TextView","id"), moreCountList);
		myListView.setAdapter(myAdapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mEdtuser.setText(moreCountList.get(position));
				mEdiepassword.setText(morePwdList.get(position));
				// Picking a row fills both fields and sets AppConfig.uid from the same index of
				// the parallel lists.
				AppConfig.uid = moreUidList.get(position);
				popupWindow.dismiss();
			}
		});
		// 创建一个PopupWindow
		// 参数1:contentView 指定PopupWindow的内容
		// 参数2:width 指定PopupWindow的width
		// 参数3:height 指定PopupWindow的height
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setFocusable(true);
		// 设置动画
		popupWindow.setAnimationStyle(AppConfig.resourceId(this,
				"jq_popwindow_anim_style", "style"));
		// Overrides the WRAP_CONTENT width so the popup matches the account field's visible width
		// measured above.
		popupWindow.setWidth(mRectSrc.width());
		
		
	}

	private void insertDataFromFile() {
		moreCountList.clear();
		morePwdList.clear();
		moreUidList.clear();
		Map<String, String> userMap = mUserinfo.userMap();
		// Entries are read by keys user0 to user(size-1), each expected as name:password:uid. A
		// value that is missing or does not split into exactly three parts becomes "empty" and is
		// skipped. For example, "bob:pw:42" adds bob, pw and 42, while "bob:pw" is dropped.
		for (int i = 0; i < userMap.size(); i++) {
			String tU = userMap.get("user" + i);
			String temUser = tU != null && tU.split(":").length == 3 ? tU.split(":")[0] : "empty";
			String temPwd = tU != null && tU.split(":").length == 3 ? tU.split(":")[1] : "empty";
			String temUid = tU != null && tU.split(":").length == 3 ? tU.split(":")[2] : "empty";
			if (!temUid.equals("empty") && !temUser.equals("empty")
					&& !temPwd.equals("empty")) {
				moreCountList.add(temUser);
				morePwdList.add(temPwd);
				moreUidList.add(temUid);
			}
		}
		// Copies the valid entries into preferences in reverse order, from the last key down to
		// user0, so user0 is saved last.
		for (int i = userMap.size() - 1; i >= 0; i--) {
			String tU = userMap.get("user" + i);
			String temUser = tU != null && tU.split(":").length == 3 ? tU.split(":")[0] : "empty";
			String temPwd = tU != null && tU.split(":").length == 3 ? tU.split(":")[1] : "empty";
			String temUid = tU != null && tU.split(":").length == 3 ? tU.split(":")[2] : "empty";
			if (!temUser.equals("empty") && !temPwd.equals("empty") && !temUid.equals("empty"))
				mSeference.saveAccount(temUser, temPwd,temUid);
		}
	}

	/**
	 * Returns false with the lists left empty when preferences give no list. Otherwise it copies
	 * the account, password and uid of each map, in list order.
	 */
	public boolean insertDataFromSerference() {
		moreCountList.clear();
		morePwdList.clear();
		moreUidList.clear();
		contentList = mSeference.getContentList();
		if (contentList == null)
			return false;
		else
			for (int i = 0; i < contentList.size(); i++) {
				moreCountList.add(contentList.get(i).get("account"));
				morePwdList.add(contentList.get(i).get("password"));
				moreUidList.add(contentList.get(i).get("uid"));
			}
		return true;
	}
}
