// Stand-in for the ReYun tracking SDK (ad tracking is not rebuilt): each call is logged and kept
// in calls, in order.
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReYunTrack {
    public static final List<String> calls = new ArrayList<String>();

    private static void call(String text) {
        calls.add(text);
        Log.i("ReYunTrack-standin", text);
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        call("init " + appKey + " " + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        call("register " + accountId);
    }

    /**
     * Always gives the same fixed id, whatever the device; the ReYun SDK gives an id for the
     * device it runs on.
     */
    public static String getDeviceId() {
        return "reyun-device";
    }

    public static void setLoginSuccessBusiness(String accountId) {
        call("login " + accountId);
    }

    public static void exitSdk() {
        call("exit");
    }

    public static void setPaymentStart(String transactionId, String paymentType, String currencyType, float amount) {
        call("paymentStart " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
    }

    public static void recordEvent(String name, Map extra) {
        call("event " + name + " " + extra);
    }
}
