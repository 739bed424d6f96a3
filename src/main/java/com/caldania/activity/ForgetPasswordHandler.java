package com.caldania.activity;

import android.os.Handler;
import android.os.Message;

import com.caldania.model.TokenInfo;
import com.caldania.util.ResourceHelper;

/**
 * Main-thread handler for the forgot-password screen. Code 666 ticks the countdown, 20 shows text,
 * 3 and 13 show a token, and 13 also closes the screen.
 */
class ForgetPasswordHandler extends Handler {

    final JqForgetpasswordActivity activity;

    ForgetPasswordHandler(JqForgetpasswordActivity jqforgetpasswordactivity) {
        activity = jqforgetpasswordactivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 666:
                // This is the same 60-tick countdown as registration. At 0 it re-enables the
                // button and clears counting, which ends CountdownRunnable.
                int i = 60 - JqForgetpasswordActivity.getCountdown(activity);
                if (i == 0) {
                    JqForgetpasswordActivity.getCodeButton(activity).setClickable(true);
                    JqForgetpasswordActivity.setCounting(activity, false);
                    JqForgetpasswordActivity.getCodeButton(activity).setTextColor(activity.getResources().getColor(ResourceHelper.resourceId(activity, "bgfont_white", "color")));
                    JqForgetpasswordActivity.getCodeButton(activity).setText("获取验证码");
                    JqForgetpasswordActivity.setCountdown(activity, 0);
                } else {
                    JqForgetpasswordActivity.getCodeButton(activity).setText((new StringBuilder("发送")).append(i).append("秒").toString());
                }
                // This also runs after the reset to 0.
                JqForgetpasswordActivity.setCountdown(activity, JqForgetpasswordActivity.getCountdown(activity) + 1);
                break;
            case 20: // '\024'
                String s = (String) message.obj;
                activity.showMessage(s);
                break;

            case 3: // '\003'
                TokenInfo regtoken = (TokenInfo) message.obj;
                activity.showMessage(regtoken.getToken());
                break;

            case 13: // '\r'
                TokenInfo logintoken = (TokenInfo) message.obj;
                activity.showMessage(logintoken.getToken());
                activity.finish();
                break;

        }
    }
}
