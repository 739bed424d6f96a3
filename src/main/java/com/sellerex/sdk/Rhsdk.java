/*
 * Bridges a game to the Baidu game SDK and to the CaldaNiaSDK server calls, and hands results back
 * to the game through JQSDK. The game calls getInstatnce, then onCreate with its activity, then
 * FusionInit, FusionLogin and FusionPay. Server callbacks post coded messages through sendData to
 * the static handler handlerl, which shows toasts, starts the server login, or passes init and pay
 * results to handleControl. The static fields mContext, mInitlistener and ver_id carry state
 * between these steps, and the AppConfig statics hold what init and login return.
 */
package com.sellerex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.caldania.common.ApiListenerInfo;
import com.caldania.common.ExitListener;
import com.caldania.common.InitListener;
import com.caldania.common.JQSDK;
import com.caldania.config.AppConfig;
import com.caldania.http.ApiAsyncTask;
import com.caldania.http.ApiRequestListener;
import com.caldania.model.InitMsg;
import com.caldania.model.LoginMessage;
import com.caldania.model.LoginMessageinfo;
import com.caldania.model.PaymentInfo;
import com.caldania.sdk.CaldaNiaSDK;
import com.qq.e.track.GDTTracker;
import com.reyun.sdk.ReYunTrack;
import com.sellerex.sdk.model.Fusionpay;
import com.sellerex.sdk.model.RhPaymentInfo;
import com.sellerex.sdk.util.HashmapToJson;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Properties;

public class Rhsdk {
	/**
	 * Set once by getInstatnce; every later call returns this same object.
	 */
	public static Rhsdk mRhysdk;
	public ApiAsyncTask mInittask;
	public ApiAsyncTask mPaytask;
	public static ApiAsyncTask mLogintask;
	/**
	 * Replaced by onCreate with an activity, which handlerl, handleControl and SendYsdkMessage
	 * cast to Activity or use as the context for toasts and tracking.
	 */
	public static Context mContext;
	/**
	 * Stored by FusionInit and called later by handleControl, so FusionInit must run before an
	 * init result arrives.
	 */
	public static InitListener mInitlistener;
	/**
	 * Both Baidu helpers stay null until onCreate runs, which is why the lifecycle methods check
	 * them before use.
	 */
	public static ActivityAdPage mActivityAdPage;
	public static ActivityAnalytics mActivityAnalytics;
	/**
	 * Agent value read from the caldania.properties asset and sent with each init, login and pay
	 * request.
	 */
	public static String ver_id = "";
	public static Boolean init = true;
	/**
	 * Rhsdk.getInstatnce(context)单例模式
	 */
	public static Rhsdk getInstatnce(Context context) {
		// Only the first call sets up the singleton, so the context from that call is kept until
		// onCreate replaces it with the game's activity. If the asset cannot be read, ver_id stays
		// ""; if the file lacks "agent", getProperty returns null.
		if (mRhysdk == null) {
			mRhysdk = new Rhsdk();
			mContext = context;
			try {
				Properties prop = new Properties();
				InputStream in = context.getAssets().open("caldania.properties");
				prop.load(in);
				in.close();
				ver_id = prop.getProperty("agent");
			} catch (Exception e) {}
		}
		return mRhysdk;
	}

	/**
	 * Must run before login and pay, because the handler code casts mContext to Activity.
	 */
	public void onCreate(final Activity activity) {
		mContext = activity;
		// 获取公告信息
		BDGameSDK.getAnnouncementInfo(activity);
		// 注册切换账号的监听器
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				switch (resultCode) {
					// Result code 0 from the float window's switch-account action is passed to the
					// game as a logout; other codes are ignored.
					case 0 :
						JQSDK.userlistenerinfo.onLogout("logout");
						break;
					default :
						break;
				}
			}
		});
		//百度推广广告的初始化
		mActivityAdPage = new ActivityAdPage(((Activity) mContext), new ActivityAdPage.Listener() {
			@Override
			public void onClose() {}
		});
		//百度推广效果的初始化
		mActivityAnalytics = new ActivityAnalytics(((Activity) mContext));
	}

	public void onstop(Activity activity) {
		if (mActivityAdPage != null) {
			mActivityAdPage.onStop();
		}
	}

	public void onDestroy(Activity activity) {
		if (mActivityAdPage != null) {
			mActivityAdPage.onDestroy();
		}
	}

	public void onResume(Activity activity) {
		// BDGameSDK is resumed and paused on every call, while the ad and analytics helpers are
		// skipped when onCreate has not created them.
		BDGameSDK.onResume(activity);
		if (mActivityAnalytics != null) {
			mActivityAnalytics.onResume();
		}
		if (mActivityAdPage != null) {
			mActivityAdPage.onResume();
		}
	}

	public void onPause(Activity activity) {
		BDGameSDK.onPause(activity);
		if (mActivityAnalytics != null) {
			mActivityAnalytics.onPause();
		}
		if (mActivityAdPage != null) {
			mActivityAdPage.onPause();
		}
	}

	public void onRestart(Activity activity) {}

	public static void onNewIntent(Intent intent) {}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

	/**
	 * 发送数据给UI
	 *
	 * @param what
	 * @param msg
	 * @param handler
	 */
	public void sendData(int what, Object msg, Handler handler) {
		// Posts the value to the handler's thread, so UI work in handleMessage does not run on the
		// network callback thread.
		Message imsg = handler.obtainMessage();
		imsg.what = what;
		imsg.obj = msg;
		imsg.sendToTarget();
	}

	/**
	 * 游戏初始化
	 * @param InitListener
	 */

	public void FusionInit(final Context context, final InitListener listener) {
		mInitlistener = listener;
		// A non-null response goes on as code 15. A null response or a network error shows a toast
		// and sends an empty InitMsg, whose failed result makes handleControl call the listener's
		// fail method.
		mInittask = CaldaNiaSDK.get().startFusionInit(context, AppConfig.appId, AppConfig.appKey, ver_id, new ApiRequestListener() {
			@Override
			public void onSuccess(Object response) {
				if (response != null) {
					// 15: 初始化结果
					sendData(15, response, handlerl);
				} else {
					// 7: 提示信息; an InitMsg without result tells the listener that init failed.
					sendData(7, "网络连接失败，请检查您的网络连接!", handlerl);
					sendData(15, new InitMsg(), handlerl);
				}
			}
			@Override
			public void onError(int statusCode) {
				sendData(7, "网络连接失败，请检查您的网络连接!", handlerl);
				sendData(15, new InitMsg(), handlerl);
			}
		});
	}

	/**
	 * 百度登陆
	 * @param  Activity,ApiListenerInfo
	 */

	public void FusionLogin(final Activity context, final ApiListenerInfo listener) {
		// Baidu's login is started on the UI thread because it shows its own login screen.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only result code 0 shows the float view and starts the server login with the
				// Baidu uid. Other codes report a failed login to the game.
				BDGameSDK.login(new IResponse<Void>() {
					@Override
					public void onResponse(int resultCode, String resultDesc, Void extraData) {
						switch (resultCode) {
							case 0 :
								String uid = BDGameSDK.getLoginUid();
								BDGameSDK.showFloatView(context);
								// 5: 登录数据发送给服务器
								sendData(5, uid, handlerl);
								break;
							default :
								wrapaLoginInfo("fail", resultDesc, "", "", "", "");
								break;
						}
					}
				});
			}
		});

	}
	/**
	 * 支付
	 * @param  Activity
	 */
	public void FusionPay(final Activity context, final PaymentInfo payInfo, final ApiListenerInfo listener) {
		// Sends the order to the server first, and Baidu payment starts only once the server
		// approves it.
		mPaytask = CaldaNiaSDK.get().startFusionPay(context, AppConfig.appId, AppConfig.appKey, ver_id, "returnJson", payInfo.getBillno(),
				payInfo.getAmount(), payInfo.getExtrainfo(), payInfo.getServerid(), payInfo.getIstest(), payInfo.getRolename(), payInfo.getRolelevel(),
				payInfo.getRoleid(), new ApiRequestListener() {
					@Override
					public void onSuccess(Object response) {
						if (response != null) {
							// The response is expected to be a Fusionpay. If the server refuses
							// the order, its message is shown as a toast and payment stops.
							Fusionpay mFusionpay = (Fusionpay) response;
							if (mFusionpay.isResult()) {
								// Copies the game's order fields, plus the server's payself and
								// uid, into one object that handleControl reads later.
								RhPaymentInfo paymessage = new RhPaymentInfo();
								paymessage.setPayself(mFusionpay.getPayself());
								paymessage.setUid(mFusionpay.getUid());
								paymessage.setBillno(payInfo.getBillno());
								paymessage.setAgent(payInfo.getAgent());
								paymessage.setAmount(payInfo.getAmount());
								paymessage.setExtrainfo(payInfo.getExtrainfo());
								paymessage.setIstest(payInfo.getIstest());
								paymessage.setRoleid(payInfo.getRoleid());
								paymessage.setRolelevel(payInfo.getRolelevel());
								paymessage.setRolename(payInfo.getRolename());
								paymessage.setServerid(payInfo.getServerid());
								paymessage.setSubject(payInfo.getSubject());
								// 16: 支付信息
								sendData(16, paymessage, handlerl);
							} else {
								sendData(7, mFusionpay.getMsg(), handlerl);
							}
						} else {
							sendData(7, "网络连接失败，请检查您的网络连接!", handlerl);
						}
					}
					@Override
					public void onError(int statusCode) {
						sendData(7, "网络连接失败，请检查您的网络连接!", handlerl);
					}
				});
	}
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * first loads this class. All SDK results go through it.
	 */
	private static Handler handlerl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any exception thrown while handling a message is swallowed, so a failed step leaves
			// no trace and does not crash the app.
			try {
				switch (msg.what) {
					// Codes 15 and 16 both go to handleControl, which tells an init result from a
					// pay result by the object's type.
					case 15 :
						handleControl(msg.obj);
						break;
					case 16 :
						handleControl(msg.obj);
						break;
					case 5 :
						// The login request built by SendYsdkMessage reads the uid and token from
						// BDGameSDK again, so the uid in the message is only passed along.
						SendYsdkMessage(((Activity) mContext), msg.obj.toString());
						break;
					case 7 :
						String resultmsg = (String) msg.obj;
						Show(mContext, resultmsg);
						break;
					default :
						break;
				}
			} catch (Exception e) {}
		}
	};
	/**
	 * 处理初始化结果和支付信息
	 */
	private static void handleControl(Object obj) {
		// A null value is ignored, and any exception skips the rest of the step, including the
		// listener callback.
		if (obj != null) {
			try {
				if (obj instanceof InitMsg) {
					InitMsg initMsg = (InitMsg) obj;
					// On success the init values are saved into AppConfig for later requests, and
					// ReYun tracking starts only when the key is not empty.
					if (initMsg.isResult()) {
						AppConfig.reyunkey = initMsg.getDscret();
						if (!AppConfig.reyunkey.equals("")) {
							ReYunTrack.initWithKeyAndChannelId(mContext, initMsg.getDscret(), "");
						}
						AppConfig.Sessid = initMsg.getSessid();
						AppConfig.Token = initMsg.getToken();
						AppConfig.FPWD = initMsg.getFpwd();
						// String.valueOf turns a null qq or phone into the text "null" instead of
						// failing.
						AppConfig.initMap.put("qq", String.valueOf(initMsg.getQq()));
						AppConfig.initMap.put("phone", String.valueOf(initMsg.getPhone()));
						mInitlistener.Success("success");
					} else {
						mInitlistener.fail("fail");
					}
				} else if (obj instanceof RhPaymentInfo) {
					//百度支付
					final RhPaymentInfo payinfos = (RhPaymentInfo) obj;
					// A payself of "0" sends the order through Baidu's own payment. Any other
					// value sends the copied order through JQSDK.rhpayment.
					if (payinfos.getPayself().equals("0")) {
						if (!AppConfig.reyunkey.equals("")) {
							// Float.parseFloat throws on an amount that is not a number, which
							// skips the whole Baidu payment through the outer catch.
							ReYunTrack.setPaymentStart(payinfos.getBillno(), "baidu", "RMB", Float.parseFloat(payinfos.getAmount()));
						}
						PayOrderInfo payOrderInfo = new PayOrderInfo();
						payOrderInfo.setCooperatorOrderSerial(payinfos.getBillno()); //cp的订单号
						payOrderInfo.setProductName("元宝"); //cp商品名称
						// The amount is in yuan, for example "6" becomes 600 cents and "6.5" 650.
						payOrderInfo.setTotalPriceCent(new BigDecimal(payinfos.getAmount()).movePointRight(2).longValue());//商品价格（以分为单位）
						// A ratio of 1 is passed for every order. The price, not the ratio,
						// decides what the order costs.
						payOrderInfo.setRatio(1); //该商品可兑换多少游戏币
						payOrderInfo.setExtInfo(payinfos.getExtrainfo());//自定义数据
						GDTTracker.logEvent(mContext, "MOBILEAPP_COST");
						BDGameSDK.pay(payOrderInfo, null, new IResponse<PayOrderInfo>() {
							@Override
							public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
								String mdes = "";
								// Result code 0 builds a success text, -31 builds a failure text,
								// and any other code leaves the text empty.
								switch (resultCode) {
									case 0 :
										mdes = "支付成功:" + resultDesc;
										break;
									case -31 :
										mdes = "支付失败：" + resultDesc;
										break;
									default :
										break;
								}

							}
						});
					} else {
						// Rebuilds a PaymentInfo from the copied order and adds the app id and key
						// from AppConfig.
						PaymentInfo paymentinfo = new PaymentInfo();
						paymentinfo.setServerid(payinfos.getServerid());
						paymentinfo.setUid(payinfos.getUid());
						paymentinfo.setRolename(payinfos.getRolename());
						paymentinfo.setAgent(payinfos.getAgent());
						paymentinfo.setRoleid(payinfos.getRoleid());
						paymentinfo.setRolelevel(payinfos.getRolelevel());
						paymentinfo.setAppid(AppConfig.appId);
						paymentinfo.setAppKey(AppConfig.appKey);
						paymentinfo.setBillno(payinfos.getBillno());
						paymentinfo.setIstest(payinfos.getIstest());
						paymentinfo.setExtrainfo(payinfos.getExtrainfo());
						paymentinfo.setSubject(payinfos.getSubject());
						paymentinfo.setAmount(payinfos.getAmount());
						JQSDK.rhpayment((Activity) mContext, paymentinfo, new ApiListenerInfo() {
							@Override
							public void onSuccess(Object obj) {
								super.onSuccess(obj);
							}
						});
					}
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * 发送百度登录数据给服务器
	 */
	private static void SendYsdkMessage(Context context, String uid) {
		// The JSON sent as channel info carries the current Baidu access token and uid.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("token", "" + BDGameSDK.getLoginAccessToken());
		map.put("uid", "" + BDGameSDK.getLoginUid());
		String chlInfo = new HashmapToJson().toJson(map);
		mLogintask = CaldaNiaSDK.get().startFusionLogin(mContext, AppConfig.appId, AppConfig.appKey, ver_id, chlInfo, new ApiRequestListener() {
			@Override
			public void onSuccess(Object response) {
				if (response != null) {
					LoginMessage result = (LoginMessage) response;
					// On success the game token, time, uid and URLs are kept in AppConfig for
					// later requests. The Sessid passed on comes from init, so init has to finish
					// before login.
					if (result.getResult()) {
						AppConfig.gametoken = result.getGametoken();
						AppConfig.time = result.getTime();
						AppConfig.uid = result.getUid();
						AppConfig.USERURL = result.getUserurl();
						AppConfig.ORDERURL = result.getOrderurl();
						wrapaLoginInfo("success", result.getMsg(), result.getUid(), result.getTime(), result.getGametoken(), AppConfig.Sessid);
					} else {
						// A failed result, a null response and a network error all send the same
						// empty failure to the game.
						wrapaLoginInfo("fail", "", "", "", "", "");
					}
				} else {
					wrapaLoginInfo("fail", "", "", "", "", "");
				}
			}
			@Override
			public void onError(int statusCode) {
				wrapaLoginInfo("fail", "", "", "", "", "");
			}
		});
	}
	/**
	 * 登陆回调
	 */
	private static void wrapaLoginInfo(String result, String msg, String uid, String time, String gametoken, String sessid) {
		// Packs the login outcome into a LoginMessageinfo and sends it to JQSDK's handler with
		// code 1.
		LoginMessageinfo loginmessage = new LoginMessageinfo();
		loginmessage.setMsg(msg);
		loginmessage.setResult(result);
		loginmessage.setTime(time);
		loginmessage.setGametoken(gametoken);
		loginmessage.setUid(uid);
		loginmessage.setSessid(sessid);
		Message mssg = new Message();
		mssg.obj = loginmessage;
		mssg.what = 1;
		JQSDK.handler.sendMessage(mssg);
	}
	/**
	 * 支付后回调
	 */
	public static void callBack(String billo) {
		// Passes the bill number to JQSDK's handler with code 2.
		Message mssg = new Message();
		mssg.obj = billo;
		mssg.what = 2;
		JQSDK.handler.sendMessage(mssg);
	}
	/*
	 * 显示Toast
	 */
	public static void Show(Context context, String msg) {
		// Uses a long toast. When called through handlerl, the context is the activity stored in
		// mContext.
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	/**
	 * The exit listener is called only when Baidu reports that the player confirmed exit.
	 */
	public void Exit(final Activity activity,final ExitListener exitlistener){
		BDGameSDK.gameExit(activity, new OnGameExitListener() {
			@Override
			public void onGameExit() {
				exitlistener.ExitSuccess("exit");
			}
		});
	}

}
