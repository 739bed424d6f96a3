/*
 * Static entry point a game calls for the SDK's services. init, login and the payment calls store
 * the app id and key in AppConfig and pass work to the Rhsdk singleton. The payment calls and the
 * role report read the "agent" value from the caldania.properties asset. Listeners given to login,
 * payment and exit are kept in static fields so the static handler can route messages to them by
 * their what code. Lifecycle hooks forward onCreate, onResume and onPause to Rhsdk and GDTTracker;
 * the other hooks only log.
 */
package com.caldania.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.caldania.activity.JqPaymentActivity;
import com.caldania.config.AppConfig;
import com.caldania.http.ApiAsyncTask;
import com.caldania.http.ApiRequestListener;
import com.caldania.model.PaymentInfo;
import com.caldania.sdk.CaldaNiaSDK;
import com.caldania.utils.Seference;
import com.caldania.utils.UserInfo;
import com.caldania.view.JqTextView;
import com.qq.e.track.GDTTracker;
import com.reyun.sdk.ReYunTrack;
import com.sellerex.sdk.Rhsdk;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class JQSDK {

    /**
     * Set by exit and called by handler codes 11 and 20; until exit has run, those codes hit a
     * null field and the handler's outer catch swallows the exception.
     */
    private static ExitListener mExitListener;
    /**
     * Null until assitiveTouch first runs; the null check there means only one floating view is
     * ever added.
     */
    public   static JqTextView icon;
    /**
     * Read by the refresh timer: while false, no refresh message is posted. assitiveTouch sets it
     * false after adding the hidden icon.
     */
    public   static boolean isShow = true;
    public   static Timer timer;
    /**
     * Receives handler code 3 (logout); set only through setUserListener.
     */
    public   static  UserApiListenerInfo userlistenerinfo;
    public   static  boolean iswelcom = true;
    /**
     * Overwritten by login, payment and rhpayment, so handler codes 1 and 2 reach whichever of
     * them was called last.
     */
    public   static ApiListenerInfo apiListenerInfo;
    /**
     * Holds the task from the most recent role report; each report replaces it.
     */
    private  static ApiAsyncTask RoleinfoTask;

    public  static void initInterface(final Context mContext,int appId, String appKey, final InitListener initlistener)
    {
        try {
            AppConfig.appId=appId;
            AppConfig.appKey=appKey;
            Properties p = new Properties();
            // If the asset cannot be opened or parsed, the exception skips FusionInit entirely,
            // and the catch only prints it, so initlistener gets nothing from this method.
            try (InputStream in = mContext.getAssets().open(
                    "caldania.properties")) {
                p.load(in);
            }
            p.getProperty("agent");
            Rhsdk.getInstatnce(mContext).FusionInit(mContext, initlistener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures here are swallowed with no log, so the listener may never be called.
     */
    public  static void login(final Activity mContext, int appId, String appKey, final ApiListenerInfo listener)
    {
        try {
            AppConfig.appId=appId;
            AppConfig.appKey=appKey;
            apiListenerInfo=listener;
            Rhsdk.getInstatnce(mContext).FusionLogin(mContext, listener);
        } catch (Exception e) {

        }

    }

    public static void assitiveTouch(Context activity)
    {
        // Before Android 8.0 the window manager comes from the application context; from 8.0 on it
        // comes from the passed context, which must then be an Activity for TYPE_APPLICATION to
        // attach.
        Context mContext=activity.getApplicationContext();
        // From 8.0 on, the ball is a window of the game's activity, since apps may no longer use
        // TYPE_TOAST.
        final WindowManager wm = (WindowManager) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? activity : mContext).getSystemService(Context.WINDOW_SERVICE);
        if (icon == null) {
            Display display = wm.getDefaultDisplay();
            float density;
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            density = dm.density;
            int pix = 0;
            Rect outRect1 = new Rect();
            // A new Rect has all fields zero, so this sets TOOL_BAR_HIGH to 0.
            JqTextView.TOOL_BAR_HIGH = outRect1.top;
            // This shared object is the one later passed to addView and updateViewLayout, so both
            // calls see the same size and position.
            final WindowManager.LayoutParams params = JqTextView.params;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
//4.4及以上使用TYPE_TOAST
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // The density ranges cover every positive value exactly once. For example, density 3.0
            // falls in the last range (pix 110, a 145×145 window) and density 2.0 in the third
            // (pix 80, 100×100). A density of 0 or less leaves pix at 0 and the params size
            // unchanged.
            if (density > 0 && density <= 1.0) {
                pix = 45;
                params.width = 60;
                params.height = 60;
            }
            if (density > 1 && density <= 1.5) {
                pix = 60;
                params.width = 80;
                params.height = 80;
            }
            if (density > 1.5 && density <= 2.0) {
                pix = 80;
                params.width = 100;
                params.height = 100;
            }
            if (density > 2.0 && density <= 2.5) {
                pix = 110;
                params.width = 110;
                params.height = 110;
            }
            if (density > 2.5) {
                pix = 110;
                params.width = 145;
                params.height = 145;
            }
//设置LayoutParam的参数
            params.format = PixelFormat.RGBA_8888;
            params.gravity = Gravity.LEFT | Gravity.TOP;  //左上角
            params.x = 0;
            // Starts at the left edge, halfway down the display.
            params.y = display.getHeight() / 2;
            icon = new JqTextView(activity, pix, wm);
            icon.setVisibility(View.GONE);// 初始时悬浮球为隐藏状态
            isShow = false;
            wm.addView(icon, params);
            // A Handler built without a Looper binds to the calling thread's looper, so
            // assitiveTouch must run on a thread that has one, normally the main thread.
            final android.os.Handler handler = new android.os.Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1: {
                            if (icon != null) {
                                icon.upPothot();
                                wm.updateViewLayout(icon, params);
                            }
                        }
                        break;

                    }
                    super.handleMessage(msg);
                }
            };

            // Runs on the Timer thread, which must not touch views, so it only posts message 1 for
            // the handler to act on.
            TimerTask mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (isShow){
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            };
            // Daemon timer: it does not keep the process alive. It first fires after 3000 ms, then
            // every 3000 ms.
            timer = new Timer(true);
            timer.schedule(mTimerTask, 3000, 3000);

        }
    }

    public static void payment(final Activity mContext, PaymentInfo paymentInfo,
                               final ApiListenerInfo payInfoListener) {
        try {
            AppConfig.appId=paymentInfo.getAppid();
            AppConfig.appKey=paymentInfo.getAppKey();

            // Clearing the agent just before the check means the caldania.properties value
            // replaces whatever the caller set; if the key is missing, getProperty gives null and
            // that becomes the agent.
            paymentInfo.setAgent("");
            if ("".equals(paymentInfo.getAgent())) {
                Properties p = new Properties();
                try (InputStream in = mContext.getAssets().open("caldania.properties")) {
                    p.load(in);
                }
                paymentInfo.setAgent(p.getProperty("agent"));
            }

            apiListenerInfo=payInfoListener;
            Rhsdk.getInstatnce(mContext).FusionPay(mContext, paymentInfo, payInfoListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same agent handling as payment, but it launches JqPaymentActivity with the info under the
     * "jq_pay_info" extra instead of calling FusionPay.
     */
    public static void rhpayment(final Activity mContext, PaymentInfo paymentInfo,
                                 final ApiListenerInfo payInfoListener) {
        try {
            AppConfig.appId=paymentInfo.getAppid();
            AppConfig.appKey=paymentInfo.getAppKey();

            paymentInfo.setAgent("");
            if ("".equals(paymentInfo.getAgent())) {
                Properties p = new Properties();
                try (InputStream in = mContext.getAssets().open("caldania.properties")) {
                    p.load(in);
                }
                paymentInfo.setAgent(p.getProperty("agent"));
            }

            Intent intent = new Intent(mContext, JqPaymentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("jq_pay_info", paymentInfo);
            intent.putExtras(bundle);

            // Stored before startActivity so the listener is already in place when the payment
            // screen opens.
            apiListenerInfo=payInfoListener;
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static void onCreate(final Activity activity) {
        Log.i("kk","onCreate");
        Rhsdk.getInstatnce(activity).onCreate(activity);
        // Initialises GDTTracker with the "ANDROID" channel, then records activation; onResume and
        // onPause below open and close its session.
        GDTTracker.init(activity, "ANDROID");
        GDTTracker.activateApp(activity);
    }
    public static void onstop(final Activity activity) {
        Log.i("kk","onstop");
    }
    public static void onDestroy(final Activity activity) {
        Log.i("kk","onDestroy");
    }
    public static void onResume(final Activity activity) {
        Log.i("kk","onResume");
        Rhsdk.getInstatnce(activity).onResume(activity);
        GDTTracker.onSessionStart(activity);
    }
    public static void onPause(final Activity activity) {
        Log.i("kk","onPause");
        Rhsdk.getInstatnce(activity).onPause(activity);
        GDTTracker.onSessionEnd(activity);
    }
    public static void onRestart(final Activity activity) {
        Log.i("kk","onRestart");
    }
    public static void onNewIntent(final Intent intent) {
        Log.i("kk","onNewIntent");
    }
    public static void onActivityResult(final Activity activity, final int requestCode,
                                        final int resultCode, final Intent data) {
        Log.i("kk","onActivityResult");
    }

    /******设置用户切换回调***/
    public static void setUserListener(final UserApiListenerInfo listenerInfo)
    {
        userlistenerinfo=listenerInfo;
    }

    /**
     * Joins each stored entry as account:password:uid followed by '#'. For example, entries
     * (a,p1,1) and (b,p2,2) give "a:p1:1#b:p2:2#". A missing key appears as the text "null", an
     * empty list saves "", and a null list saves nothing.
     */
    public   static void saveUserToSd(Context context)
    {
        List<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        Seference seferencer = new Seference(context);
        UserInfo userInfo = new UserInfo();
        arrayList = seferencer.getContentList();
        String userList = "";
        if (arrayList != null) {

            for (int i = 0; i < arrayList.size(); i++) {
                String tempUser = arrayList.get(i).get("account");
                String tempPwd = arrayList.get(i).get("password");
                String tempUid = arrayList.get(i).get("uid");
                userList += (tempUser + ":" + tempPwd + ":" + tempUid + "#");
            }
            userInfo.saveUserInfo("", "", "", userList);
        }
    }

    /****上报数据****/
    public  static  void setExtData(Context context,String scene_Id,String roleId,String roleName,String roleLevel,String zoneId,String zoneName,String  balance,String  Vip,String  partyName,String  roleCTime,String  roleLevelMTime) {

        // ReYun and GDT events fire only when reyunkey is non-empty; "createRole" records a
        // register and "enterServer" a login, both keyed by the ReYun device id.
        if (!AppConfig.reyunkey.equals(""))// reyunkey为空时跳过
         {
            if (scene_Id.equals("createRole")) {
                ReYunTrack.setRegisterWithAccountID(ReYunTrack.getDeviceId());
                GDTTracker.logEvent(context, "MOBILEAPP_REGISTER");
             }
            if (scene_Id.equals("enterServer")) {
                ReYunTrack.setLoginSuccessBusiness(ReYunTrack.getDeviceId());
             }

        }
        // The role report is sent whether or not reyunkey is set.
        getRoleinfo(context,scene_Id,roleId,roleName,roleLevel,zoneId,zoneName,balance,Vip,partyName,roleCTime,roleLevelMTime);
        Log.i("kk",
                "额外信息"
                        +"场景"+scene_Id
                        +"角色id"+roleId
                        +"角色名"+roleName
                        +"角色等级"+roleLevel
                        +"服务器id"+zoneId
                        +"服务器名"+zoneName
                        +"游戏币余额"+balance
                        +"帮派partyName"
                        +"创建时间"+roleCTime
                        +"升级时间"+roleLevelMTime);

    }

    /****回调分发****/
    public static Handler handler=new Handler()
    {
        // This static Handler binds to the looper of the thread that first loads JQSDK, so that
        // thread needs a looper. Code 1 has no inner guard, so an exception there reaches the
        // outer catch. Codes 2 and 3 catch on their own, and 11 and 20 share the exit path.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        apiListenerInfo.onSuccess(msg.obj);
                        break;
                    case 2:
                        try {
                            apiListenerInfo.onSuccess(msg.obj);
                        } catch (Exception e) {
                        }

                        break;
                    case 3:
                        try {
                            userlistenerinfo.onLogout(msg.obj);
                        } catch (Exception e) {
                        }

                        break;

                    case 11:
                    case 20:
                        if (!AppConfig.reyunkey.equals(""))// reyunkey为空时跳过
                        {
                            ReYunTrack.exitSdk();
                        }
                        // Runs after the optional ReYun shutdown; the string "exit" is the only
                        // value passed.
                        mExitListener.ExitSuccess("exit");
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /*** 初始化 **/
    public static void applicationInit(final Context context) {
        // Only logs; no setup happens here.
        Log.i("kk","applicationInit");
    }


    /***退出游戏***/
    public static void exit(final Activity activity,ExitListener exitlistener) {
        Log.i("kk","---exit--");
        // The listener is both kept for handler codes 11 and 20 and handed directly to Rhsdk.
        mExitListener = exitlistener;
        Rhsdk.getInstatnce(activity).Exit(activity, exitlistener);
    }


    /**** 角色信息上报****/
    private  static  void  getRoleinfo(Context context, String scene_Id, String roleId, String roleName, String roleLevel,String serverId, String serverName, String  extData,String Vip,String  partyName, String  roleCTime,String  roleLevelMTime)
    {

        // Sends the app id, key and uid as they stand in AppConfig, so they must already be set by
        // initInterface or login. Only the agent, the server and role fields are passed on;
        // balance, Vip, party name and times are not. Success and error callbacks are empty, so
        // the result is ignored.
        try {
            Properties p = new Properties();
            try (InputStream in = context.getAssets().open("caldania.properties")) {
                p.load(in);
            }
            String ver_id = p.getProperty("agent");
            RoleinfoTask= CaldaNiaSDK.get().startRoleinfo(context, AppConfig.appId, AppConfig.appKey, ver_id, AppConfig.uid,serverId,serverName,roleId,roleName,roleLevel, new ApiRequestListener() {
                @Override
                public void onSuccess(Object obj) {
                }

                @Override
                public void onError(int code) {
                }
            });
        } catch (Exception e) {
        }
    }

}
