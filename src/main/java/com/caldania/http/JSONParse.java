/*
 * Maps server JSON bodies onto model objects for ApiResponseFactory. Each parser builds a fresh
 * model and copies the top-level boolean result and string msg; a missing result counts as false.
 * The parsers that read more copy fields from the nested data object only when result is true. The
 * opt lookups fall back to empty strings, false or zero for absent keys, while a body that is not
 * a JSON object makes the constructor throw JSONException to the caller.
 */
package com.caldania.http;

import com.caldania.model.InitMsg;
import com.caldania.model.LoginMessage;
import com.caldania.model.Msg;
import com.caldania.model.PayConfig;
import com.caldania.model.PayData;
import com.caldania.model.PayMsg;
import com.caldania.model.UpdateApp;
import com.sellerex.sdk.model.Fusionpay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParse {

	private static final String LOGTAG = "";
    /**
     * 初始化返回
     */
	public static Object parseInitMsg(String retBody) throws JSONException {		
		InitMsg  initMsg = new InitMsg();
		JSONObject result = new JSONObject(retBody);		
		boolean success = result.optBoolean("result");
		initMsg.setResult(success);
		initMsg.setMsg(result.optString("msg"));
		if(success){
			// A true result is expected to carry a data object, and every field below is read from
			// it.
			JSONObject data = result.optJSONObject("data");
			initMsg.setToken(data.optString("token"));
			initMsg.setSessid(data.optString("sessid"));
			initMsg.setQq(data.optString("qq"));
			initMsg.setPhone(data.optString("phone"));
			initMsg.setFpwd(data.optString("fpwd"));
			initMsg.setDscret(data.optString("dscret"));
		}
		return initMsg;

	}
    /**
     * 版本升级解析
     */
	public static Object parseUpdateApp(String retBody) throws JSONException {		
		UpdateApp  updateApp = new UpdateApp();
		JSONObject result = new JSONObject(retBody);	
		boolean success = result.optBoolean("result");
		updateApp.setResult(success);
		updateApp.setMsg(result.optString("msg"));
		if(success){
			JSONObject data = result.optJSONObject("data");
			updateApp.setAnnouncemenstatus(data.optBoolean("announcemenstatus"));
			updateApp.setAnnouncementurl(data.optString("announcementurl"));
			updateApp.setUpdatecontent(data.optString("updatecontent"));
			updateApp.setNewversion(data.optBoolean("newversion"));
			updateApp.setVersionurl(data.optString("versionurl"));
			// Unlike the other fields, updatetype is read with getString, so a missing key throws
			// and handleResponse returns null for the whole update response.
			updateApp.setUpdatetype(data.getString("updatetype"));
		}
		return updateApp;
	}
	
	/**
	 * Reads only result and msg; any data in the response is ignored.
	 */
	public static Object parseRequestSMS(String retBody)throws JSONException{
		Msg  msg = new Msg();
		JSONObject result = new JSONObject(retBody);		
		boolean success = result.optBoolean("result");
		msg.setResult(success);
		msg.setMsg(result.optString("msg"));
		return msg;
	}
	
	public static Object parseRegister(String retBody)throws JSONException{
		LoginMessage loginMessage = new LoginMessage();
		JSONObject result = new JSONObject(retBody);		
		boolean success = result.optBoolean("result");
		loginMessage.setResult(success);
		loginMessage.setMsg(result.optString("msg"));
		if(success){
			JSONObject data = result.optJSONObject("data");
			loginMessage.setGametoken(data.optString("gametoken"));
			loginMessage.setTime(data.optString("time"));
			loginMessage.setUid(data.optString("uid"));			
			loginMessage.setUserurl(data.optString("userurl"));
			loginMessage.setOrderurl(data.optString("orderurl"));
			loginMessage.setUname(data.optString("uname"));			
			loginMessage.setPwd(data.optString("pwd"));
		}
		return loginMessage;
	}
	
	public static Object parseGetPay(String retBody)throws JSONException{
		PayConfig paConfig = new PayConfig();
		List<PayData> payList= new ArrayList<PayData>();
		JSONObject result = new JSONObject(retBody);		
		boolean success = result.optBoolean("result");
		paConfig.setResult(success);
		paConfig.setMsg(result.optString("msg"));
		if(success){
			JSONObject data = result.optJSONObject("data");
			// optLong gives 0 for absent keys and also converts numeric strings, so a value like
			// "100" becomes 100.
			paConfig.setGlod(data.optLong("glod"));
			paConfig.setMoney(data.optLong("money"));
			paConfig.setRate(data.optLong("rate"));
			// On a true result, paylist must be present; an empty array leaves payList empty
			// rather than null.
			JSONArray paylist =data.optJSONArray("paylist");
			for(int i =0;i<paylist.length();i++){
				// Each entry must be a JSON object; any other element throws ClassCastException,
				// which handleResponse also catches.
				JSONObject obj = (JSONObject)paylist.opt(i);
				PayData da = new PayData();
				da.setOverdrawn(obj.optLong("overdrawn"));
				da.setPaychar(obj.optString("paychar"));
				da.setPayname(obj.optString("payname"));
				payList.add(da);
			}
			paConfig.setPaylist(payList);
		}
		return paConfig;
	}
	
	public static Object parseCenterToPay(String retBody)throws JSONException{
		PayMsg paymsg = new PayMsg();
		JSONObject result = new JSONObject(retBody);		
		boolean success = result.optBoolean("result");
		paymsg.setResult(success);
		paymsg.setMsg(result.optString("msg"));
		if(success){
			JSONObject data = result.optJSONObject("data");
			// Only this parser checks for a missing data object, leaving PayUrl and Billno unset
			// in that case; these key names are capitalised, unlike the other parsers' keys.
			if(data!=null){
				paymsg.setPayUrl(""+data.optString("PayUrl"));
				paymsg.setBillno(""+data.optString("Billno"));
			}
		}		
		return paymsg;
	}
	
	/**
	 * Same shape as parseRequestSMS; ApiResponseFactory uses it for both logout and password
	 * reset.
	 */
	public static Object parseLoginout(String retBody)throws JSONException{
		Msg  msg = new Msg();
		JSONObject result = new JSONObject(retBody);		
		boolean success = result.optBoolean("result");
		msg.setResult(success);
		msg.setMsg(result.optString("msg"));
		return msg;
	}
	
	public static Object parseFusionpay(String retBody)throws JSONException{
		Fusionpay  fp = new Fusionpay();
		JSONObject result = new JSONObject(retBody);		
		boolean success = result.optBoolean("result");
		fp.setResult(success);
		fp.setMsg(result.optString("msg"));
		if(success){
			JSONObject data = result.optJSONObject("data");
			// uid, orderid and payself are all kept as strings, empty when absent.
			fp.setUid(data.optString("uid"));
			fp.setOrderid(data.optString("orderid"));
			fp.setPayself(data.optString("payself"));
		}
		return fp;
	}
	
	
}
