/*
 * Runs on a Timer thread and posts code 12 to the JqTextView's handler, so the view refresh runs
 * on that handler's thread.
 */
package com.caldania.view;

import android.os.Message;

import java.util.TimerTask;

/**
 * 刷新JqTextView状态的定时任务
 */
class RefreshTimerTask extends TimerTask {
    final JqTextView textView;

    RefreshTimerTask(JqTextView textView) {
        this.textView = textView;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 12;
        textView.getHandler().sendMessage(message);
    }

}
