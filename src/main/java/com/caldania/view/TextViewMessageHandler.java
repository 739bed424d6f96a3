/*
 * Handles, on the handler's thread, the codes posted for a JqTextView: 11 tells the SDK's user
 * listener to log out, 12 refreshes the view, and 20 shows msg.obj as a toast.
 */
package com.caldania.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.caldania.common.JQSDK;

/**
 * JqTextView 的消息处理类
 */
class TextViewMessageHandler extends Handler {
    final JqTextView textView;

    TextViewMessageHandler(JqTextView textView) {
        this.textView = textView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            //通知第三方退出登录
            case 11:
                if (JQSDK.userlistenerinfo != null){
                    JQSDK.userlistenerinfo.onLogout("logout");

                }else {
                    // Shown when no user listener is registered. It asks the developer to check
                    // that the account-switch interface was called.
                    Toast.makeText(textView.getContext(), "请检查切换账号接口是否调用了", Toast.LENGTH_LONG).show();
                }
                break;
            //通知改变控件状态
            case 12:
                textView.upView();
                break;
            //显示错误提示
            case 20:
                try {
                    // If obj is not a String, the cast throws and the exception is swallowed, so
                    // no toast appears.
                    Toast.makeText(textView.getContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                }catch (Exception e){

                }
                break;
            default:

                break;
        }
        super.handleMessage(msg);
    }
}
