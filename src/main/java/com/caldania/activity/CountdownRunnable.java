package com.caldania.activity;

class CountdownRunnable implements Runnable {

    final JqForgetpasswordActivity activity;

    CountdownRunnable(JqForgetpasswordActivity jqforgetpasswordactivity) {
        activity = jqforgetpasswordactivity;
    }

    @Override
    public void run() {
        while (JqForgetpasswordActivity.isCounting(activity)) {
            // 0x29a is 666, the countdown tick that ForgetPasswordHandler handles.
            JqForgetpasswordActivity.getCountdownHandler(activity).sendEmptyMessage(0x29a);
            try {
                Thread.sleep(900L);
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        }
    }
}
