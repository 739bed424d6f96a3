package com.caldania.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.caldania.config.AppConfig;
import com.caldania.http.ApiAsyncTask;
import com.caldania.http.ApiRequestListener;
import com.caldania.model.Msg;

import java.io.InputStream;
import java.util.Properties;

public class Loginout {
	public static ApiAsyncTask loginouttask;
	
	/**
	 * 退出登录
	 * @param context
	 * @param handler
	 */
	public static void ExitLoginout(final Context context,final Handler handler){
		//渠道号
		String ver_id = "";
		// If caldania.properties is missing or unreadable, ver_id stays "". If the file loads but
		// has no "agent" key, getProperty returns null and "null" is sent.
		try {
			Properties pro = new Properties();
			try (InputStream in = context.getAssets().open("caldania.properties")) {
				pro.load(in);
			}
			ver_id = pro.getProperty("agent");
		} catch (Exception e) {}
		
		
		loginouttask = CaldaNiaSDK.get().startLoginout(context, AppConfig.appId, AppConfig.appKey, ver_id, new ApiRequestListener() {
				
				@Override
				public void onSuccess(Object obj) {
					// A null result is reported like onError. what 11 carries the Msg object; what
					// 20 always carries a String.
					if(null != obj){
						Msg msg = (Msg) obj;
						if(msg.getResult()){
							sendData(11, obj, handler);
						}else{
							sendData(20, msg.getMsg(), handler);
						}
					}else{
						sendData(20, "网络连接失败，请检查您的网络连接!", handler);
					}
				}
				
				@Override
				public void onError(int statusCode) {
					sendData(20, "网络连接失败，请检查您的网络连接!", handler);
				}
			});
	}
	
	//返回数据给游戏的handler
    public static void sendData(int num,Object obj,Handler handler){
    	// handler must be non-null. The message is handled on the handler's thread, not the
    	// request thread.
    	Message msg = handler.obtainMessage();
    	msg.what = num;
    	msg.obj = obj;
    	msg.sendToTarget();
    }
}
