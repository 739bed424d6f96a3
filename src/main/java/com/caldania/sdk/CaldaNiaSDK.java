/*
 * Builds and sends the account and payment requests of a game client: init, update lookup, SMS
 * code, registration, login, logout, password reset, role info upload, payment-method lookup and
 * payment. A second group covers fused-SDK init, login, payment, payment verification and
 * third-party login info. Each start method fills a fresh HashMap of values from its arguments,
 * from a lazily created DeviceInfo and, for most, from the session fields AppConfig.Sessid and
 * AppConfig.Token. It then passes that map, an action constant, the caller's listener and appKey
 * to WebApi.startThreadRequest and returns the task it gets back. The only object state shared
 * between calls is the DeviceInfo.
 */
package com.caldania.sdk;

import android.content.Context;

import com.caldania.config.AppConfig;
import com.caldania.config.WebApi;
import com.caldania.http.ApiAsyncTask;
import com.caldania.http.ApiRequestListener;
import com.caldania.utils.DeviceInfo;

import java.util.HashMap;

/**
 * 精奇SDK接口封装类
 *
 */
public class CaldaNiaSDK {
	
	public static String LOGTAG = "CaldaNiaSDK";
	
	/**
	 * Single shared instance, kept in this static field once get() first creates it.
	 */
	private static CaldaNiaSDK instance;
	
	/**
	 * Sent as the device parameter by every method except startFusionVerBack, and never changed by
	 * the shown code.
	 */
	private static int DEVICE = 1;
	
	/**
	 * Built from the Context of whichever start method first finds it null, then reused by all
	 * later calls, so Contexts passed afterwards are never used for device data.
	 */
	DeviceInfo deviceInfo;
	
	/**
	 * Private, so instances come only from get().
	 */
	private CaldaNiaSDK(){
		
	}
	
	public static CaldaNiaSDK get(){
		// Creates the instance on the first call; every later call returns that same object.
		if(instance == null){
			instance = new CaldaNiaSDK();
		}
		return instance;
	}
	
	/**
	 * 1、初始化接口
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param ver
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask startInit(Context context, int appId, String appKey, String ver, ApiRequestListener listener){
		// Every start method repeats this check, so the first one to run decides which Context
		// DeviceInfo is built from.
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The "" + prefix turns each value into a String, so appId 42 is stored as "42" and a null
		// argument is stored as the text "null", not as a missing entry.
		params.put("appid", "" + appId);
		params.put("ver", "" + ver);
		params.put("device", "" + DEVICE);
		params.put("udid", "" + deviceInfo.getUuid());
		params.put("imei", "" + deviceInfo.getImei());
		params.put("screen", "" + deviceInfo.getDeviceScreen());
		params.put("serial", "" + deviceInfo.getSerialId());
		params.put("mobile", "" + deviceInfo.getNativePhoneNumber());
		params.put("systeminfo", "" + deviceInfo.getSystemInfo());
		// requestid is the wall-clock time in milliseconds when the map is built, so two calls
		// made in the same millisecond send the same value.
		params.put("requestid", "" + System.currentTimeMillis());
		params.put("sysversion", "" + deviceInfo.getSystemVer());
		// sdkversion is a fixed literal repeated in each method that sends it, so changing it
		// means editing every copy.
		params.put("sdkversion", "" + "1.0");
		params.put("pkversion", "" + deviceInfo.getAppVersion());
		params.put("model", "" + deviceInfo.getModel());
		params.put("imsi", "" + deviceInfo.getImsi());
		params.put("mac", "" + deviceInfo.getMac());
		// idfa, idfv and ua are fixed empty strings and iscrack is the fixed text 1; none of the
		// four is read from the device.
		params.put("idfa", "" + "");
		params.put("idfv", "" + "");
		params.put("iscrack", "" + "1");
		params.put("ua", "" + "");
		// appKey goes to startThreadRequest as its own argument and is not put into the map.
		return WebApi.startThreadRequest(WebApi.ACTION_INIT, listener, params, appKey);
	}
	
	/**
	 * 2、获取更新地址
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param ver
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask startUpdateApp(Context context, int appId, String appKey, String ver, ApiRequestListener listener){
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(context);
		}
		// Sends a shorter set than startInit: of the device fields only pkversion is read, and no
		// udid is sent, but the session fields sessid and token are added.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", "" + appId);
		params.put("ver", "" + ver);
		params.put("device", "" + DEVICE);
		params.put("sdkversion", "" + "1.0");
		params.put("pkversion", "" + deviceInfo.getAppVersion());
		params.put("requestid", "" + System.currentTimeMillis());
		// Sessid and Token are read from AppConfig each time a method runs, so whatever values it
		// holds at call time are sent.
		params.put("sessid", "" + AppConfig.Sessid);
		// Unlike every other method, Token is stored without the "" + conversion, so a null Token
		// goes into the map as null rather than the text "null".
		params.put("token", AppConfig.Token);
		return WebApi.startThreadRequest(WebApi.ACTION_UPDATE, listener, params, appKey);
	}
	
	/**
	 * 3、获取短信验证码接口
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param ver
	 * @param mobile
	 * @param type
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask startRequestSMS(Context context, int appId, String appKey, String ver, String mobile, String type, ApiRequestListener listener){
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(context);
		}
		// Besides mobile and type from the caller, this carries the common session set: appid,
		// ver, device, udid, sdkversion, pkversion, requestid, sessid and token.
		HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appid", "" + appId);
			params.put("ver", "" + ver);
			params.put("device", "" + DEVICE);
			params.put("udid", "" + deviceInfo.getUuid());
			params.put("sdkversion", "" + "1.0");
			params.put("pkversion", "" + deviceInfo.getAppVersion());
			params.put("requestid", "" + System.currentTimeMillis());
			params.put("sessid", "" + AppConfig.Sessid);
			params.put("token", "" + AppConfig.Token);
			params.put("mobile", "" + mobile);
			params.put("type", "" + type);
		return WebApi.startThreadRequest(WebApi.ACTION_SMS, listener, params, appKey);
	}
	
	/**
	 * 4、注册接口
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param ver
	 * @param username
	 * @param password
	 * @param verifycode
	 * @param visitor
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask startRegister(Context context, int appId, String appKey, String ver, String username, String password, String verifycode, String visitor, ApiRequestListener listener){
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(context);
		}
		// Same common session set as startRequestSMS, plus uname, password, verifycode and visitor
		// taken from the arguments.
		HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appid", "" + appId);
			params.put("ver", "" + ver);
			params.put("device", "" + DEVICE);
			params.put("udid", "" + deviceInfo.getUuid());
			params.put("sdkversion", "" + "1.0");
			params.put("pkversion", "" + deviceInfo.getAppVersion());
			params.put("requestid", "" + System.currentTimeMillis());
			params.put("sessid", "" + AppConfig.Sessid);
			params.put("token", "" + AppConfig.Token);
			params.put("uname", "" + username);
			// The password goes into the map exactly as the caller passed it, only converted to a
			// String.
			params.put("password", "" + password);
			params.put("verifycode", "" + verifycode);
			params.put("visitor", "" + visitor);
		return WebApi.startThreadRequest(WebApi.ACTION_REGISTER, listener, params, appKey);
	}
	
	/**
	 * 5、登录接口
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param ver
	 * @param username
	 * @param password
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask startLogon(Context context, int appId, String appKey, String ver, String username, String password, ApiRequestListener listener){
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(context);
		}
		// Same fields as startRegister without verifycode and visitor.
		HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appid", "" + appId);
			params.put("ver", "" + ver);
			params.put("device", "" + DEVICE);
			params.put("udid", "" + deviceInfo.getUuid());
			params.put("sdkversion", "" + "1.0");
			params.put("pkversion", "" + deviceInfo.getAppVersion());
			params.put("requestid", "" + System.currentTimeMillis());
			params.put("sessid", "" + AppConfig.Sessid);
			params.put("token", "" + AppConfig.Token);
			params.put("uname", "" + username);
			params.put("password", "" + password);
		return WebApi.startThreadRequest(WebApi.ACTION_LOGON, listener, params, appKey);
	}
	
	
	/**
	 * 6、获取支付方式接口
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param ver
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask startGetPay(Context context, int appId, String appKey, String ver, ApiRequestListener listener){
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(context);
		}
		// Carries only the common session set; PayRequest.initRequest is one caller.
		HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appid", "" + appId);
			params.put("ver", "" + ver);
			params.put("device", "" + DEVICE);
			params.put("udid", "" + deviceInfo.getUuid());
			params.put("sdkversion", "" + "1.0");
			params.put("pkversion", "" + deviceInfo.getAppVersion());
			params.put("requestid", "" + System.currentTimeMillis());
			params.put("sessid", "" + AppConfig.Sessid);
			params.put("token", "" + AppConfig.Token);
		return WebApi.startThreadRequest(WebApi.ACTION_GETPAY, listener, params, appKey);
	}
	
	
	/**
	 * 7、调用支付接口
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param ver
	 * @param uid
	 * @param amount
	 * @param paytarget
	 * @param paychar
	 * @param pwd
	 * @param billno
	 * @param extrainfo
	 * @param subject
	 * @param serverid
	 * @param istest
	 * @param rolename
	 * @param rolelevel
	 * @param roleid
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask startCenterToPay(Context context, int appId, String appKey, String ver,
			String uid, String amount, String paytarget, String paychar, String pwd,
			String billno, String extrainfo, String subject, String serverid, String istest,
			String rolename, String rolelevel, String roleid, ApiRequestListener listener){
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(context);
		}
		// The order of the arguments matters because they are all Strings.
		// PayRequest.CenterToPayRequest passes pw, billNo, extraInfo, subject, serverId, isTest,
		// rolename, level and roleid to line up with pwd, billno, extrainfo, subject, serverid,
		// istest, rolename, rolelevel and roleid.
		HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appid", "" + appId);
			params.put("ver", "" + ver);
			params.put("device", "" + DEVICE);
			params.put("udid", "" + deviceInfo.getUuid());
			params.put("sdkversion", "" + "1.0");
			params.put("pkversion", "" + deviceInfo.getAppVersion());
			params.put("requestid", "" + System.currentTimeMillis());
			params.put("sessid", "" + AppConfig.Sessid);
			params.put("token", "" + AppConfig.Token);
			params.put("uid", "" + uid);
			params.put("amount", "" + amount);
			params.put("paytarget", "" + paytarget);
			params.put("paychar", "" + paychar);
			params.put("pwd", "" + pwd);
			params.put("billno", "" + billno);
			params.put("extrainfo", "" + extrainfo);
			params.put("subject", "" + subject);
			params.put("serverid", "" + serverid);
			params.put("istest", "" + istest);
			params.put("rolename", "" + rolename);
			params.put("rolelevel", "" + rolelevel);
			params.put("roleid", "" + roleid);
		return WebApi.startThreadRequest(WebApi.ACTION_CENTERTOPAY, listener, params, appKey);
	}
	
	/**
	 * 8、注销帐号
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param ver
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask startLoginout(Context context, int appId, String appKey, String ver, ApiRequestListener listener){
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(context);
		}
		// Only the common session set is sent; Loginout.ExitLoginout calls this with a ver read
		// from a properties asset.
		HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appid", "" + appId);
			params.put("ver", "" + ver);
			params.put("device", "" + DEVICE);
			params.put("udid", "" + deviceInfo.getUuid());
			params.put("sdkversion", "" + "1.0");
			params.put("pkversion", "" + deviceInfo.getAppVersion());
			params.put("requestid", "" + System.currentTimeMillis());
			params.put("sessid", "" + AppConfig.Sessid);
			params.put("token", "" + AppConfig.Token);
		return WebApi.startThreadRequest(WebApi.ACTION_LOGINOUT, listener, params, appKey);
	}
	
	
	/**
	 * 9、重置密码
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param ver
	 * @param mobile
	 * @param verifycode
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask startResetPwd(Context context, int appId, String appKey, String ver, String mobile, String verifycode, ApiRequestListener listener){
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(context);
		}
		// mobile and verifycode are added to the common session set; no password travels with this
		// request.
		HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appid", "" + appId);
			params.put("ver", "" + ver);
			params.put("device", "" + DEVICE);
			params.put("udid", "" + deviceInfo.getUuid());
			params.put("sdkversion", "" + "1.0");
			params.put("pkversion", "" + deviceInfo.getAppVersion());
			params.put("requestid", "" + System.currentTimeMillis());
			params.put("sessid", "" + AppConfig.Sessid);
			params.put("token", "" + AppConfig.Token);
			params.put("mobile", "" + mobile);
			params.put("verifycode", "" + verifycode);
		return WebApi.startThreadRequest(WebApi.ACTION_RESETPWD, listener, params, appKey);
	}
	
	
	/**
	 * 10、帐号日志信息上传
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param ver
	 * @param uid
	 * @param serverid
	 * @param servername
	 * @param roleid
	 * @param rolename
	 * @param rolelevel
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask startRoleinfo(Context context, int appId, String appKey, String ver, String uid,
			String serverid, String servername, String roleid, String rolename, String rolelevel, ApiRequestListener listener){
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(context);
		}
		// A reduced set: no sdkversion, pkversion, requestid or token, but sessid, uid and the
		// server and role fields, with idfa as a fixed empty string.
		HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appid", "" + appId);
			params.put("ver", "" + ver);
			params.put("device", "" + DEVICE);
			params.put("udid", "" + deviceInfo.getUuid());
			
			params.put("serverid", "" + serverid);
			params.put("servername", "" + servername);
			params.put("roleid", "" + roleid);
			params.put("sessid", "" + AppConfig.Sessid);
			
			params.put("uid", "" + uid);
			params.put("idfa", "" + "");
			params.put("rolename", "" + rolename);
			params.put("rolelevel", "" + rolelevel);
		return WebApi.startThreadRequest(WebApi.ACTION_ROLEINFO, listener, params, appKey);
	}
	
	
	//-----融合接口------------------------
	
	/**
	 * 11、融合SDK初始化
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param ver
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask startFusionInit(Context context, int appId, String appKey, String ver, ApiRequestListener listener){
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(context);
		}
		// Builds the same keys and values as startInit; only the action constant passed at the end
		// differs.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", "" + appId);
		params.put("ver", "" + ver);
		params.put("device", "" + DEVICE);
		params.put("udid", "" + deviceInfo.getUuid());
		params.put("imei", "" + deviceInfo.getImei());
		params.put("screen", "" + deviceInfo.getDeviceScreen());
		params.put("serial", "" + deviceInfo.getSerialId());
		params.put("mobile", "" + deviceInfo.getNativePhoneNumber());
		params.put("systeminfo", "" + deviceInfo.getSystemInfo());
		params.put("requestid", "" + System.currentTimeMillis());
		params.put("sysversion", "" + deviceInfo.getSystemVer());
		params.put("sdkversion", "" + "1.0");
		params.put("pkversion", "" + deviceInfo.getAppVersion());
		params.put("model", "" + deviceInfo.getModel());
		params.put("imsi", "" + deviceInfo.getImsi());
		params.put("mac", "" + deviceInfo.getMac());
		params.put("idfa", "" + "");
		params.put("idfv", "" + "");
		params.put("iscrack", "" + "1");
		params.put("ua", "" + "");
		return WebApi.startThreadRequest(WebApi.ACTION_FUSIONINIT, listener, params, appKey);
	}
	
	
	/**
	 * 12、融合SDK登录
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param ver
	 * @param verinfo
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask startFusionLogin(Context context, int appId, String appKey, String ver, String verinfo, ApiRequestListener listener){
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(context);
		}
		// The common session set plus verinfo from the caller.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", "" + appId);
		params.put("ver", "" + ver);
		params.put("device", "" + DEVICE);
		params.put("udid", "" + deviceInfo.getUuid());
		params.put("sdkversion", "" + "1.0");
		params.put("pkversion", "" + deviceInfo.getAppVersion());
		params.put("requestid", "" + System.currentTimeMillis());
		params.put("sessid", "" + AppConfig.Sessid);
		params.put("token", "" + AppConfig.Token);
		params.put("verinfo", "" + verinfo);
		return WebApi.startThreadRequest(WebApi.ACTION_FUSIONLOGIN, listener, params, appKey);
	}
	
	
	/**
	 * 13、融合SDK支付
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param ver
	 * @param verinfo
	 * @param billno
	 * @param amount
	 * @param extrainfo
	 * @param serverid
	 * @param istest
	 * @param rolename
	 * @param rolelevel
	 * @param roleid
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask startFusionPay(Context context, int appId, String appKey, String ver,
			String verinfo, String billno, String amount, String extrainfo, String serverid,
			String istest, String rolename, String rolelevel, String roleid, ApiRequestListener listener){
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(context);
		}
		// The common session set plus verinfo and the order and role fields. This signature has no
		// uid, paytarget, paychar, pwd or subject, unlike startCenterToPay.
		HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appid", "" + appId);
			params.put("ver", "" + ver);
			params.put("device", "" + DEVICE);
			params.put("udid", "" + deviceInfo.getUuid());
			params.put("sdkversion", "" + "1.0");
			params.put("pkversion", "" + deviceInfo.getAppVersion());
			params.put("requestid", "" + System.currentTimeMillis());
			params.put("sessid", "" + AppConfig.Sessid);
			params.put("token", "" + AppConfig.Token);
			params.put("verinfo", "" + verinfo);
			params.put("billno", "" + billno);
			params.put("amount", "" + amount);
			params.put("extrainfo", "" + extrainfo);
			params.put("serverid", "" + serverid);
			params.put("istest", "" + istest);
			params.put("rolename", "" + rolename);
			params.put("rolelevel", "" + rolelevel);
			params.put("roleid", "" + roleid);
		return WebApi.startThreadRequest(WebApi.ACTION_FUSIONPAY, listener, params, appKey);
	}
	
	
	/**
	 * 14、融合SDK支付验证回调
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param ver
	 * @param openId
	 * @param RefreshToken
	 * @param AccessToken
	 * @param paytoken
	 * @param pfKey
	 * @param pf
	 * @param platform
	 * @param zoneId
	 * @param vermodule
	 * @param billno
	 * @param listener
	 * @return
	 */
	public ApiAsyncTask startFusionVerBack(Context context, int appId, String appKey, String ver, String openId,
			String RefreshToken, String AccessToken, String paytoken, String pfKey, String pf, String platform,
			String zoneId, String vermodule, String billno, ApiRequestListener listener){
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(context);
		}
		// The only method that reads nothing from deviceInfo, DEVICE or AppConfig, though the
		// check above still creates deviceInfo. Keys such as openId, RefreshToken, AccessToken,
		// pfKey and zoneId keep their mixed case, and HashMap keys are case sensitive.
		HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appid", "" + appId);
			params.put("openId", "" + openId);
			params.put("RefreshToken", "" + RefreshToken);
			params.put("AccessToken", "" + AccessToken);
			params.put("paytoken", "" + paytoken);
			params.put("pfKey", "" + pfKey);
			params.put("pf", "" + pf);
			params.put("ver", "" + ver);
			params.put("platform", "" + platform);
			params.put("zoneId", "" + zoneId);
			params.put("vermodule", "" + vermodule);
			params.put("billno", "" + billno);
		return WebApi.startThreadRequest(WebApi.ACTION_FUSIONVERBACK, listener, params, appKey);
	}
	
	//---------- 第三方登录信息--------------
	public ApiAsyncTask startCenterToThirdInfo(Context context,int appId,String appKey,String openid,String nickname,String userid,String platformid,String ver,ApiRequestListener listener){
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(context);
		}
		// ver is the eighth argument here, after platformid, not the fourth as in the other
		// methods, so callers must follow this signature. sessid is sent but token is not.
		HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appid", "" + appId);
			params.put("openid", "" + openid);
			params.put("nickname", "" + nickname);
			params.put("userid", "" + userid);
			params.put("platformid", "" + platformid);
			params.put("device", "" + DEVICE);
			params.put("udid", "" + deviceInfo.getUuid());
			params.put("sdkversion", "" + "1.0");
			params.put("pkversion", "" + deviceInfo.getAppVersion());
			params.put("requestid", "" + System.currentTimeMillis());
			params.put("sessid", "" + AppConfig.Sessid);
			params.put("ver", "" + ver);
		return WebApi.startThreadRequest(WebApi.ACTION_THIRDINFO, listener, params, appKey);
	}
}
