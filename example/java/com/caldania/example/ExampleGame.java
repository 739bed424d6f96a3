/*
 * Runs a game Activity under Robolectric that drives JQSDK through a fixed chain. onCreate calls
 * JQSDK.onCreate and initInterface. The init success callback calls login, and the login callback
 * sends role data with setExtData and then calls pay. pay requests payment and posts exit one
 * second later. The test method pumps the main looper until the shared finished flag is set, by
 * the init failure or the exit callback, or until 20 seconds pass. It then prints the class of the
 * next started Activity, or "nothing".
 */
package com.caldania.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.caldania.common.ApiListenerInfo;
import com.caldania.common.ExitListener;
import com.caldania.common.InitListener;
import com.caldania.common.JQSDK;
import com.caldania.model.LoginMessageinfo;
import com.caldania.model.PaymentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: a game Activity using JQSDK as a game does, run under Robolectric against the
 * stand-in server (README: "Run the example"). It prints what each listener receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    static final int APP_ID = 1001;
    static final String APP_KEY = "demo-app-key";
    /**
     * volatile so that a write from whichever thread runs a callback is seen by the polling loop
     * in run.
     */
    static volatile boolean finished;

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // onCreate, onResume and onPause each forward to JQSDK after their super call.
            JQSDK.onCreate(this);
            JQSDK.initInterface(this, APP_ID, APP_KEY, new InitListener() {
                @Override
                public void Success(String msg) {
                    System.out.println("init: " + msg);
                    // Login starts only after initialization succeeds. A failure sets finished and
                    // ends the chain there.
                    login();
                }

                @Override
                public void fail(String msg) {
                    System.out.println("init: " + msg);
                    finished = true;
                }
            });
        }

        void login() {
            JQSDK.login(this, APP_ID, APP_KEY, new ApiListenerInfo() {
                @Override
                public void onSuccess(Object obj) {
                    // The login result is cast to LoginMessageinfo, so any other object type would
                    // throw ClassCastException in this callback.
                    LoginMessageinfo info = (LoginMessageinfo) obj;
                    System.out.println("login: " + info.getResult() + " uid=" + info.getUid()
                            + " gametoken=" + info.getGametoken() + " sessid=" + info.getSessid());
                    // Role and server data are reported right after login and before payment is
                    // requested.
                    JQSDK.setExtData(GameActivity.this, "enterServer", "r1", "hero", "1", "s1", "server one",
                            "0", "0", "", "0", "0");
                    pay();
                }
            });
        }

        void pay() {
            PaymentInfo payment = new PaymentInfo();
            payment.setAppid(APP_ID);
            payment.setAppKey(APP_KEY);
            // The bill number is made distinct per run from the current time in milliseconds.
            payment.setBillno("game-order-" + System.currentTimeMillis());
            payment.setAmount("6");
            payment.setSubject("60 元宝");
            payment.setServerid("s1");
            payment.setRoleid("r1");
            payment.setRolename("hero");
            payment.setRolelevel("1");
            payment.setExtrainfo("extra");
            payment.setIstest("1");
            JQSDK.payment(this, payment, new ApiListenerInfo() {
                @Override
                public void onSuccess(Object obj) {
                    System.out.println("payment: " + obj);
                }
            });
            // Exit is posted on the current (main) looper one second after payment is requested,
            // without waiting for the payment listener. The test loop's idleFor advances the clock
            // to reach it.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit();
                }
            }, 1000);
        }

        void exit() {
            JQSDK.exit(this, new ExitListener() {
                @Override
                public void ExitSuccess(String msg) {
                    System.out.println("exit: " + msg);
                    // Setting finished here ends the test loop normally.
                    finished = true;
                }
            });
        }

        @Override
        protected void onResume() {
            super.onResume();
            JQSDK.onResume(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
            JQSDK.onPause(this);
        }
    }

    @Test
    public void run() throws InterruptedException {
        Robolectric.buildActivity(GameActivity.class).setup();
        // Each pass idles the main looper by 50 ms of simulated time so posted work and the
        // delayed exit run. It then sleeps 20 ms of real time so background work can finish. The
        // loop stops after 20 seconds of real time.
        long end = System.currentTimeMillis() + 20000;
        while (!finished && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        if (!finished) {
            throw new AssertionError("the example did not finish: is the stand-in server running?");
        }
        // getNextStartedActivity returns null when no Activity was started, which the print
        // handles.
        android.content.Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("payment opened: " + (opened == null ? "nothing" : opened.getComponent().getClassName()));
    }
}
