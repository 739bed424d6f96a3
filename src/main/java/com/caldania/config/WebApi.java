/*
 * Builds every endpoint URL from one base host, which is read from the system property
 * "caldania.host" with a built-in default. HttpTypeMap records the HTTP method for each endpoint,
 * and all of them are registered as "post". startThreadRequest wraps an endpoint, its listener,
 * parameters and app key in a CaldaNiaApiTask and starts it at once.
 */
package com.caldania.config;

import com.caldania.http.ApiAsyncTask;
import com.caldania.http.ApiRequestListener;
import com.caldania.http.CaldaNiaApiTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口列表
 *
 */
public class WebApi {

	/**
	 * Read once when the class initialises; setting the property after WebApi has loaded does not
	 * change any URL.
	 */
	public static final String HOST = System.getProperty("caldania.host", "https://api.gamesdk.example");


	/**
	 * 初始化
	 */
	public static final String ACTION_INIT = HOST + "/Api/Common/SdkInit";
	/**
	 * 版本检查
	 */
	public static final String ACTION_UPDATE = HOST + "/Api/Common/SdkUpdate";
	/**
	 * 获取短信验证码
	 */
	public static final String ACTION_SMS = HOST + "/Api/Common/RequestSMS";
	/**
	 * 注册
	 */
	public static final String ACTION_REGISTER = HOST + "/Api/Common/Register";
	/**
	 * 登录
	 */
	public static final String ACTION_LOGON = HOST + "/Api/Common/Login";
	/**
	 * 支付
	 */
	public static final String ACTION_GETPAY = HOST + "/Api/Member/GetPay";
	public static final String ACTION_CENTERTOPAY= HOST + "/Api/Member/CenterToPay";
	/**
	 * 登出
	 */
	public static final String ACTION_LOGINOUT = HOST + "/Api/Member/Loginout";
	/**
	 * 重置密码
	 */
	public static final String ACTION_RESETPWD = HOST + "/Api/Common/ResetPwd";
	/**
	 * 游戏角色信息上报
	 */
	public static final String ACTION_ROLEINFO = HOST + "/Api/Rolemember/Roleinfo";



	/**
	 * 聚合初始化
	 */
	public static final String ACTION_FUSIONINIT = HOST + "/Api/Common/FusionInit";

	/**
	 * 聚合登陆
	 */
	public static final String ACTION_FUSIONLOGIN = HOST + "/Api/Common/FusionLogin";

	/**
	 * 聚合支付
	 */
	public static final String ACTION_FUSIONPAY = HOST + "/Api/Member/FusionPay";


	/*
	*聚合支付回调校验
	*/
	public static final String ACTION_FUSIONVERBACK = HOST + "/Api/PayBack/VerBack";

	public static final String ACTION_THIRDINFO = HOST + "/Api/Member/ThirdInfo";


	private static final String LOGTAG = "WebApi";

	/**
	 * 请求方式
	 */
    public static Map<String,String> HttpTypeMap = new HashMap<String, String>();
	static {
		// Keys are the full URLs, so looking up a URL that was not registered here returns null.
		HttpTypeMap.put(ACTION_INIT, "post");
		HttpTypeMap.put(ACTION_UPDATE, "post");
		HttpTypeMap.put(ACTION_SMS, "post");
		HttpTypeMap.put(ACTION_REGISTER, "post");
		HttpTypeMap.put(ACTION_LOGON, "post");
		HttpTypeMap.put(ACTION_GETPAY, "post");
		HttpTypeMap.put(ACTION_CENTERTOPAY, "post");
		HttpTypeMap.put(ACTION_LOGINOUT, "post");
		HttpTypeMap.put(ACTION_RESETPWD, "post");
		HttpTypeMap.put(ACTION_ROLEINFO, "post");

		HttpTypeMap.put(ACTION_FUSIONINIT, "post");
		HttpTypeMap.put(ACTION_FUSIONLOGIN, "post");
		HttpTypeMap.put(ACTION_FUSIONPAY, "post");
		HttpTypeMap.put(ACTION_FUSIONVERBACK, "post");
		HttpTypeMap.put(ACTION_THIRDINFO, "post");

	}

	/**
	 * Starts the request before returning; the caller gets the running task, and results arrive
	 * through the listener.
	 */
	public static ApiAsyncTask startThreadRequest(String action,
	                                              ApiRequestListener l, HashMap<String, Object> params, String app_key) {
		ApiAsyncTask caldaNiaApiTask = new CaldaNiaApiTask(action,
				l, params, app_key);
		caldaNiaApiTask.start();
		return caldaNiaApiTask;
	}


}
