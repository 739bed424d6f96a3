/*
 * Turns an HTTP response into a parsed model object, chosen by the API action name. handleResponse
 * reads the whole body as text and strips a leading byte-order mark. It then tests the action
 * against the WebApi constants in turn and passes the body to the matching JSONParse method.
 * Several actions share a parser, so the caller must cast the result to the model that parser
 * builds.
 */
package com.caldania.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.caldania.config.WebApi;

import org.apache.http.HttpResponse;

public class ApiResponseFactory {

	public static final boolean DEBUG = false;
	public static final String LOGTAG = "ApiResponseFactory";

	/**
	 * Returns null when webapi matches no branch or when the parser throws, since any parser
	 * exception is printed and swallowed; webapi itself must be non-null because equals is called
	 * on it.
	 */
	public static Object handleResponse(String webapi, HttpResponse response) {
		String retBody = inputStreamToString(HttpUtils.getInputStreamResponse(response));

		retBody = clearBom(retBody);
		Object results = null;
		try {
			if (webapi.equals(WebApi.ACTION_INIT)) {//初始化
				results = JSONParse.parseInitMsg(retBody);
			} else if (webapi.equals(WebApi.ACTION_UPDATE)) {//升级
				results = JSONParse.parseUpdateApp(retBody);
			} else if (webapi.equals(WebApi.ACTION_SMS)) {//获取验证码
				results = JSONParse.parseRequestSMS(retBody);
			}else if (webapi.equals(WebApi.ACTION_REGISTER)) {//注册
				results = JSONParse.parseRegister(retBody);
			} else if (webapi.equals(WebApi.ACTION_LOGON)) {//登录
				// Login, password reset, role upload and the channel actions reuse other parsers;
				// for example, login returns a LoginMessage built by parseRegister.
				results = JSONParse.parseRegister(retBody);//LoginMessage
			}else if (webapi.equals(WebApi.ACTION_GETPAY)) {//获取配置信息
				results = JSONParse.parseGetPay(retBody);
			}else if (webapi.equals(WebApi.ACTION_CENTERTOPAY)) {//服务器充值
				results = JSONParse.parseCenterToPay(retBody);
			}else if (webapi.equals(WebApi.ACTION_LOGINOUT)) {//退出
				results = JSONParse.parseLoginout(retBody);
			}else if(webapi.equals(WebApi.ACTION_RESETPWD)){//修改密码
				results = JSONParse.parseLoginout(retBody);
			}else if(webapi.equals(WebApi.ACTION_ROLEINFO)){//上传游戏角色
				results = JSONParse.parseInitMsg(retBody);
			}else if(webapi.equals(WebApi.ACTION_FUSIONINIT)){//渠道登陆初始化
				results = JSONParse.parseInitMsg(retBody);
			}else if(webapi.equals(WebApi.ACTION_FUSIONLOGIN)){//渠道登陆
				results = JSONParse.parseRegister(retBody);
			}else if(webapi.equals(WebApi.ACTION_FUSIONPAY)){//渠道支付订单号
				results = JSONParse.parseFusionpay(retBody);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	private static String inputStreamToString(InputStream is) {
		try {
			StringBuilder builder = new StringBuilder();
			// InputStreamReader decodes with the platform default charset, and lines are joined
			// without separators, which JSON whitespace rules tolerate.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = reader.readLine();
			while (line != null) {
				builder.append(line);
				line = reader.readLine();
			}
			return builder.toString();
		} catch (IOException e) {
			e.printStackTrace();
			// An empty string here makes the JSONObject constructor throw, so a read failure ends
			// as null from handleResponse.
			return "";
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	private static String clearBom(String retBody) {
		// Strips one leading U+FEFF byte-order mark so the text starts with the JSON itself.
		if (retBody.startsWith("\uFEFF")) {
			retBody = retBody.substring(1);
		}

		return retBody;
	}
}
