/*
 * A floating ball view placed through a WindowManager using the shared static params. onTouchEvent
 * moves the window by the drag distance on each move and starts a RefreshTimerTask on each press.
 * A release within 10 pixels of the press point on both axes counts as a tap and calls
 * startLoginout with AppConfig's id and key and the agent value from the caldania.properties
 * asset. upPothot snaps x to the nearer side edge and sets the view half transparent; upView
 * clamps x fully on screen, restores full opacity and updates the layout.
 */
package com.caldania.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldania.config.AppConfig;
import com.caldania.sdk.CaldaNiaSDK;

import java.io.InputStream;
import java.util.Properties;
import java.util.Timer;

/**
 * 悬浮球：拖动移动位置，点击注销账号，闲置时贴边隐藏一半
 */
public class JqTextView extends TextView {

    public static int TOOL_BAR_HIGH = 0;
    /**
     * Static, so every instance shares one position; a new view starts where the last one was.
     */
    public static WindowManager.LayoutParams params = new WindowManager.LayoutParams();

    private final WindowManager wm;
    private final int pix;
    private final TextViewMessageHandler handler = new TextViewMessageHandler(this);
    private float startX, startY, lastX, lastY;
    private String ver_id = "";

    public JqTextView(Context context, int pix, WindowManager wm) {
        super(context);
        this.pix = pix;
        this.wm = wm;
        setBackgroundResource(AppConfig.resourceId(context, "jq_floatball", "drawable"));
        // If the asset cannot be read, ver_id stays empty. If the asset lacks agent, getProperty
        // sets ver_id to null.
        try {
            Properties p = new Properties();
            try (InputStream in = context.getAssets().open("caldania.properties")) {
                p.load(in);
            }
            ver_id = p.getProperty("agent");
        } catch (Exception e) {
        }
    }

    @Override
    public Handler getHandler() {
        // Returns this view's own message handler instead of the one View would supply.
        return handler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = lastX = event.getRawX();
                startY = lastY = event.getRawY();
                new Timer(true).schedule(new RefreshTimerTask(this), 0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the previous event, not since the press, so the view
                // follows the finger step by step. The int cast drops fractions at each step.
                params.x += (int) (event.getRawX() - lastX);
                params.y += (int) (event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                wm.updateViewLayout(this, params);
                break;
            case MotionEvent.ACTION_UP:
                // 几乎没有移动，算作点击：注销账号
                if (Math.abs(event.getRawX() - startX) < 10 && Math.abs(event.getRawY() - startY) < 10) {
                    CaldaNiaSDK.get().startLoginout(getContext(), AppConfig.appId, AppConfig.appKey, ver_id,
                            new NetworkResultCallback(this));
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /** 贴到较近的屏幕边缘，露出一半 */
    public void upPothot() {
        int width = wm.getDefaultDisplay().getWidth();
        // Example with width 1080, params.width 100, pix 100: at x 300 the centre 350 is below
        // 540, so x becomes -50; at x 700, x becomes 1080-100+50 = 1030.
        params.x = params.x + params.width / 2 < width / 2 ? -pix / 2 : width - params.width + pix / 2;
        setAlpha(0.5f);
    }

    /** 触摸后完整显示在屏幕内 */
    public void upView() {
        int width = wm.getDefaultDisplay().getWidth();
        // Clamps x into 0..width-params.width, so for example -50 becomes 0.
        params.x = Math.max(0, Math.min(params.x, width - params.width));
        setAlpha(1f);
        wm.updateViewLayout(this, params);
    }

    public void sendData(int what, Object obj, Handler handler) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }
}
