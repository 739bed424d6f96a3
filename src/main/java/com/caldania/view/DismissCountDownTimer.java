/*
 * Counts down for a given ResultDialog and, when the time runs out, sends "close" to that dialog's
 * listener. Each tick in between is ignored.
 */
package com.caldania.view;

import android.os.CountDownTimer;

/**
 * 弹出窗倒计时
 */
class DismissCountDownTimer extends CountDownTimer {
    final ResultDialog dialog;

    public DismissCountDownTimer(ResultDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.dialog = dialog;

    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        dialog.mListener.onClick("close");
    }
}
