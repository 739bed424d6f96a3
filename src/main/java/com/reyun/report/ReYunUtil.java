/*
 * Small static helpers. One stores the offset between a server timestamp and the local clock in
 * preferences, one tests whether any network is connected, and one tests a string for null or
 * empty.
 */
package com.reyun.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.json.JSONObject;

public class ReYunUtil {
	private static long timeOffset = 0;

	public static void saveTimeOffset(JSONObject userinfo, Context context) {
		try {
			// The offset is server ts minus local time in ms: a server value of 1000500 against a
			// local 1000000 gives 500. If parsing fails, the previous offset is kept and still
			// saved below.
			timeOffset = Long.parseLong(userinfo.getString("ts"))
					- System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}

		SharedPreferences sp = context.getSharedPreferences("reyunchannel_interval", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// clear removes every other key in this preferences file before interval is written.
		editor.clear();
		editor.putLong("interval", timeOffset);
		Log.i("interval", timeOffset + "");
		editor.commit();
	}
	
	public static boolean isNetworkConnected(Context context) {
		boolean ret = false;
		ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivity != null) {
			NetworkInfo[] info = mConnectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Returns true as soon as any network reports CONNECTED. A missing manager or
					// network list yields false.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}
	
	public static boolean isEmpty(String value) {
		if(value == null || "".equals(value)) {
			return true;
		} else {
			return false;
		}
	}
}
