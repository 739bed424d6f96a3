// Stand-in for the Baidu game SDK (channel sign-in, billing and ads are not rebuilt here): it
// answers at once, without any UI or network, so that the SDK's own code can run.
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
    private static final String TAG = "BDGameSDK-standin";
    private static IResponse<Void> changeAccountListener;
    private static String uid;
    private static String accessToken;
    private static boolean paid;
    /** The order of the last pay call. */
    public static PayOrderInfo lastPayOrder;

    public static void getAnnouncementInfo(Activity activity) {
        Log.i(TAG, "getAnnouncementInfo");
    }

    public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    /** What the floating window's switch-account action would do; only a test calls it. */
    public static void changeAccount(int resultCode) {
        changeAccountListener.onResponse(resultCode, "change account", null);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    /** The result code of the next sign-ins; only a test sets another code than 0 (signed in). */
    public static int loginResult = 0;

    /** Signs in at once with a new uid and token, unless a test set another result. */
    public static void login(IResponse<Void> response) {
        if (loginResult != 0) {
            response.onResponse(loginResult, "login cancelled", null);
            return;
        }
        uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L));
        accessToken = UUID.randomUUID().toString().replace("-", "");
        response.onResponse(0, "login success", null);
    }

    public static String getLoginAccessToken() {
        return accessToken;
    }

    public static String getLoginUid() {
        return uid;
    }

    public static void showFloatView(Activity activity) {
        Log.i(TAG, "showFloatView");
    }

    /** Only a test's own call makes the next payments succeed. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Unpaid (-31) unless a test set it paid. */
    public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
        lastPayOrder = order;
        if (paid) {
            response.onResponse(0, "paid", order);
        } else {
            response.onResponse(-31, "unpaid", order);
        }
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        listener.onGameExit();
    }
}
