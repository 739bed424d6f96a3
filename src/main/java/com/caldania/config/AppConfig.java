/*
 * Process-wide state held in public static fields: app credentials, session values filled in
 * during init and login, three string maps, and a flag. It also provides a resource lookup by
 * name. Any code can read or overwrite these fields directly.
 */
package com.caldania.config;

import android.content.Context;

import java.util.HashMap;

/**
 * 全局配置：初始化、登录后保存的值，以及按名称查找资源
 */
public class AppConfig {

	public static int appId;
	public static String appKey;
	public static String Sessid;
	public static String Token;
	public static String uid;
	public static String gametoken;
	public static String time;
	public static String userName;
	public static String USERURL;
	public static String ORDERURL;
	public static String FPWD;
	public static String reyunkey = "";
	public static HashMap<String, String> initMap = new HashMap<String, String>();
	public static HashMap<String, String> tempMap = new HashMap<String, String>();
	public static HashMap<String, String> loginMap = new HashMap<String, String>();
	public static boolean isFirst;

	/**
	 * Looks up a resource id by name and type in the host app's package, so SDK drawables and
	 * layouts need no compiled R class. The lookup returns 0 when no such resource exists.
	 */
	public static int resourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Overwrites the single user, pwd and uid entries, so loginMap holds only the most recent
	 * account.
	 */
	public static void saveMap(String user, String pwd, String uid) {
		loginMap.put("user", user);
		loginMap.put("pwd", pwd);
		loginMap.put("uid", uid);
	}
}
