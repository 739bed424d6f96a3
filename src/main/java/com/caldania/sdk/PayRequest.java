/*
 * Holds one pending payment's parameters in a shared singleton and turns them into two server
 * calls whose outcomes reach the game as Handler messages. handleData must run first, since it
 * stores the Context, Handler and order fields that initRequest and CenterToPayRequest read.
 * initRequest asks for payment methods and posts what 6 with the PayConfig or 7 with an error
 * text. CenterToPayRequest submits the payment and posts 8 or 17 on success and 9 on failure.
 */
package com.caldania.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.caldania.http.ApiAsyncTask;
import com.caldania.http.ApiRequestListener;
import com.caldania.model.PayConfig;
import com.caldania.model.PayMsg;

public class PayRequest {
	
	private static PayRequest instance;
	
	private Context context;
	private int appId;
	private String appKey, ver, paychar, paytarget, serverId, billNo, amount;
	private String extraInfo, subject, uid, isTest, rolename, level, roleid;
    private String pw;
    private String onlyPay = "";
    private String cardType = "";
    private String pt = "";
	
	private Handler handler;
	
	/**
	 * paytarget, paychar, ver, rolename, level, roleid and pw stay null until handleData sets
	 * them.
	 */
	private PayRequest(){
		appKey = "";
		serverId = "";
		billNo = "";
		amount = "";
		extraInfo = "";
		subject = "";
		uid = "";
		isTest = "";
		onlyPay = "";
		cardType = "";
		pt = "";
	}
	
	public static PayRequest get(){
		if(instance == null){
			instance = new PayRequest();
		}
		return instance;
	}
	
	/**
	 * 处理游戏传入的参数
	 * @param context
	 * @param appId
	 * @param appKey
	 * @param ver
	 * @param billNo
	 * @param uid
	 * @param amount
	 * @param paytarget
	 * @param paychar
	 * @param serverId
	 * @param extraInfo
	 * @param subject
	 * @param isTest
	 * @param rolename
	 * @param level
	 * @param gameuid
	 * @param roleid
	 * @param pw
	 * @param handler
	 */
	public void handleData(Context context, int appId, String appKey, String ver,
             String billNo, String uid, String amount, String paytarget, String paychar,
             String serverId, String extraInfo, String subject, String isTest,
             String rolename, String level, String gameuid, String roleid, String pw, Handler handler){
		// Overwrites the previous order's values. Because the callbacks read paytarget and handler
		// when they fire, a second call before a reply arrives changes which branch and which
		// Handler that reply uses.
		this.context = context;
		this.appId = appId;
		this.ver = ver;
		this.appKey = appKey;
		this.paytarget = paytarget;
		this.serverId = serverId;
		this.billNo = billNo;
		this.amount = amount;
		this.paychar = paychar;
		this.extraInfo = extraInfo;
		this.subject = subject;
		this.uid = uid;
		this.isTest = isTest;
		this.handler = handler;
		this.rolename = rolename;
		this.level = level;
		this.roleid = roleid;
		this.pw = pw;
	}
	
	//返回数据给游戏的handler
    public static void sendData(int num,Object obj,Handler handler){
    	// obtainMessage binds the message to this handler, so sendToTarget delivers it on that
    	// handler's thread.
    	android.os.Message msg = handler.obtainMessage();
    	msg.what = num;
    	msg.obj = obj;
    	msg.sendToTarget();
    }
    
	//初始化支付方式的接口
	public void initRequest(ApiAsyncTask getpaytask){
		//初始化支付接口(支付方式)
		CaldaNiaSDK.get().startGetPay(context, appId, appKey, ver, new ApiRequestListener() {
			
			@Override
			public void onSuccess(Object obj) {
				PayConfig pConfig = (PayConfig)obj;
				 if(pConfig.isResult()){				
					 sendData(6, obj, handler);
				 }else{
					 sendData(7, ""+pConfig.getMsg(), handler); 
				 }
			}
			
			@Override
			public void onError(int statusCode) {
				sendData(7,"网络连接失败，请检查您的网络连接", handler);
			}
		});
	}
	
	//支付接口
    public void CenterToPayRequest(ApiAsyncTask pointstask){
    	    //调用服务端接口
    		CaldaNiaSDK.get().startCenterToPay(context, appId, appKey, ver, uid, amount, paytarget, paychar,
    				pw, billNo, extraInfo, subject, serverId, isTest, rolename, level,
    				roleid, new ApiRequestListener() {
				
				@Override
				public void onSuccess(Object obj) {
					// A paytarget of "5" posts code 8 on success; any other value, for example
					// "3", posts 17 with the same PayMsg. Both branches post 9 with the server
					// message on failure.
					if(paytarget.equals("5")){
						PayMsg pmsg = (PayMsg)obj;
						if(pmsg.getResult()){
							sendData(8, obj, handler);
						}else{
							sendData(9, ""+pmsg.getMsg(), handler);
						}
					}else{
						PayMsg pmsg = (PayMsg)obj;
						if(pmsg.getResult()){
							sendData(17, obj, handler);
						}else{
							sendData(9, ""+pmsg.getMsg(), handler);
						}
					}
				}
				
				@Override
				public void onError(int statusCode) {
					sendData(9, "网络连接失败，请检查您的网络连接", handler);
				}
			});
    }
	
}
