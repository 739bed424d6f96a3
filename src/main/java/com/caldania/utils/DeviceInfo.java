/*
 * Collects device and app identifiers from Android system services and Build constants. IMEI,
 * IMSI, phone number, Android id, MAC and app version each catch any exception and turn both a
 * failure and a null into an empty string, so these six never return null. getUuid instead creates
 * a random UUID once and stores it in SharedPreferences. The same value then comes back on later
 * calls and launches until app data is cleared.
 */
package com.caldania.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 设备信息；设备拒绝提供的值为空字符串
 */
public class DeviceInfo {

	private Context context;

	public DeviceInfo(Context context) {
		// Keeps the application context instead of the one passed in, so this object does not hold
		// on to an Activity.
		this.context = context.getApplicationContext();
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** 首次生成后保存在SharedPreferences中的设备标识 */
	public String getUuid() {
		SharedPreferences sp = context.getSharedPreferences("caldania_device", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", "");
		// An empty value means no id is saved yet. commit writes synchronously before the new id
		// is returned.
		if (uuid.equals("")) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public String getImei() {
		try {
			return orEmpty(telephony().getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public String getImsi() {
		try {
			return orEmpty(telephony().getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public String getNativePhoneNumber() {
		try {
			return orEmpty(telephony().getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	public String getSerialId() {
		try {
			return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	public String getMac() {
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			return orEmpty(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public String getDeviceScreen() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height in pixels joined by "*", for example "1080*1920".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public String getSystemInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public String getSystemVer() {
		return Build.VERSION.RELEASE;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getAppVersion() {
		try {
			return orEmpty(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "";
		}
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}
}
