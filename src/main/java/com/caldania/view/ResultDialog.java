/*
 * Shows a result text in a themed dialog and tells its listener "close" when the user presses the
 * button or when a three-second countdown ends. The countdown starts in the constructor, so it
 * runs from when the dialog is built, not from when it is shown.
 */
package com.caldania.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldania.config.AppConfig;

public class ResultDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    private Button button,button_e;

    private TextView contentText;

    private View mView;

    private String mText;

    private TimeCount time;

    /**
     * This is protected so that DismissCountDownTimer, in the same package, can also report
     * through it.
     */
    protected ResultListener mListener;

    public ResultDialog(Context context,int theme,String text,ResultListener l) {
        super(context,theme);
        mContext = context;
        mText = text;
        mListener = l;
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context,"jqrecharge_result","layout"),null);
        // The countdown lasts 3000 ms with 1000 ms ticks. The ticks do nothing, so only the end
        // has any effect.
        time=new TimeCount(3000,1000);
        time.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);

        button = (Button) findViewById(AppConfig.resourceId(mContext,"jqresultbutton","id"));
        contentText = (TextView) findViewById(AppConfig.resourceId(mContext,"jq_result","id"));
        contentText.setText(mText);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancels the countdown first, so an early press does not get a second "close" from the
        // timer.
        time.cancel();
        mListener.onClick("close");
    }

    // 倒计时
    class TimeCount extends CountDownTimer{

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            mListener.onClick("close");
        }
    }


    public interface ResultListener{
        void onClick(String action);
    }
}
