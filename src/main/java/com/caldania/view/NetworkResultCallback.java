package com.caldania.view;

import com.caldania.http.ApiRequestListener;
import com.caldania.model.Msg;

/**
 * JqTextView 请求结果的回调
 */
class NetworkResultCallback   implements ApiRequestListener {
    final JqTextView textView;

    NetworkResultCallback(JqTextView textView) {
        this.textView = textView;
    }

    /**
     * 请求失败
     * @param responseCode
     */
    @Override
    public void onError(int responseCode) {
        textView.sendData(20, "网络连接失败，请检查您的网络连接!", textView.getHandler());
    }

    /**
     * 请求返回，根据结果通知JqTextView
     * @param data
     */
    @Override
    public void onSuccess(Object data) {

        // A null result counts as a network failure.
        if (data!=null){
            Msg result=(Msg) data;
            // A true result triggers logout (code 11). Otherwise the server's message is shown as
            // the error.
            if (result.getResult()){
                textView.sendData(11, data, textView.getHandler());
            }else {
                textView.sendData(20,result.getMsg(), textView.getHandler());
            }

        }else {
            textView.sendData(20, "网络连接失败，请检查您的网络连接!", textView.getHandler());
        }
    }
}
