// Replacement for the ReYun SDK's helpers that the report classes call.
package com.reyun.common;

import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.util.Log;

public class CommonUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** The Wi-Fi MAC address, or "unknown" when the device gives none. */
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return isEmpty(mac) ? "unknown" : mac;
        } catch (Exception e) {
            return "unknown";
        }
    }

    /** True when the system has an HTTP proxy set. */
    public static boolean useProxy(Context context) {
        return !isEmpty(Proxy.getDefaultHost());
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
