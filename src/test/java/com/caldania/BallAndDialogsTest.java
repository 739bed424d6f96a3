/*
 * Drives the floating ball and two dialogs under Robolectric against the local test server. setUp
 * gives each test a fresh host Activity, cancels the static JQSDK timer and clears the static ball
 * and user listener. Touches are faked with raw MotionEvents, and server-backed outcomes are
 * waited for with TestSupport.await. Listener, handler and dialog callbacks land in the shared
 * received list, so the assertions compare its contents in arrival order.
 */
package com.caldania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caldania.common.JQSDK;
import com.caldania.common.UserApiListenerInfo;
import com.caldania.config.AppConfig;
import com.caldania.model.Msg;
import com.caldania.sdk.Loginout;
import com.caldania.view.JqTextView;
import com.caldania.view.JqautoDialog;
import com.caldania.view.VisitorDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The floating ball, logging out through it and Loginout, and the two dialogs. */
@RunWith(RobolectricTestRunner.class)
public class BallAndDialogsTest {
    private Activity game;
    private final List<Object> received = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // Cancels a timer an earlier test may have left running on JQSDK, so it cannot act on the
        // new ball.
        if (JQSDK.timer != null) {
            JQSDK.timer.cancel();
        }
        JQSDK.icon = null;
        JQSDK.userlistenerinfo = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now and meta state is 0. The same point for DOWN and
        // UP makes a tap; different points make a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private JqTextView ball() {
        JQSDK.assitiveTouch(game);
        return JQSDK.icon;
    }

    private String tapForToast(JqTextView ball) {
        ShadowToast.reset();
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        // The toast record is reset first, so an older toast cannot end the wait. The wait accepts
        // either outcome: with a user listener set, a tap reports to the listener and shows no
        // toast, and null is returned.
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null || !received.isEmpty());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void ballIsAddedHiddenShowsAfterLoginAndMoves() {
        JqTextView ball = ball();
        assertEquals(View.GONE, ball.getVisibility());
        assertEquals(60, JqTextView.params.width);
        assertTrue(ball.getParent() != null);
        assertSame(game.getWindow().getAttributes().token, JqTextView.params.token);

        Activity login = Robolectric.buildActivity(com.caldania.activity.JqLoginActivity.class).setup().get();
        ScreensTest.clickForToast(login, "jq_directly");
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertTrue(JQSDK.isShow);
        // After login the ball settles at half alpha with x at -22, and both are checked once that
        // has happened.
        TestSupport.await(() -> ball.getAlpha() == 0.5f);
        assertEquals(-22, JqTextView.params.x);

        int y = JqTextView.params.y;
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        TestSupport.await(() -> ball.getAlpha() == 1f);
        // Touching restores full alpha and puts x back to 0 before the drag starts.
        assertEquals(0, JqTextView.params.x);
        touch(ball, MotionEvent.ACTION_MOVE, 40, 50);
        touch(ball, MotionEvent.ACTION_UP, 40, 50);
        // The drag adds the pointer's movement to the layout position. Moving from (10,10) to
        // (40,50) takes x from 0 to 30 and moves y down by 40.
        assertEquals(30, JqTextView.params.x);
        assertEquals(y + 40, JqTextView.params.y);
    }

    @Test
    public void tappingTheBallLogsOut() {
        JqTextView ball = ball();
        // With no user listener registered, the tap only shows a reminder toast.
        assertEquals("请检查切换账号接口是否调用了", tapForToast(ball));
        JQSDK.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object obj) {
                received.add(obj);
            }
        });
        // Once a listener is set, a successful tap calls onLogout with "logout" and shows no
        // toast, hence null.
        assertEquals(null, tapForToast(ball));
        assertEquals("[logout]", received.toString());
        received.clear();

        // A key the server refuses, and then a stopped server, each end in a toast. Neither
        // reaches the listener, which the last check confirms.
        AppConfig.appKey = "wrong-key";
        assertEquals("签名错误", tapForToast(ball));
        TestSupport.stopServer();
        assertEquals("网络连接失败，请检查您的网络连接!", tapForToast(ball));
        assertTrue(received.isEmpty());
    }

    @Test
    public void exitLoginoutAnswersElevenOrTwenty() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Records the message code together with the Msg result, or with the raw obj, such
                // as the error text, when it is not a Msg.
                received.add(msg.what + " " + (msg.obj instanceof Msg ? ((Msg) msg.obj).getResult() : msg.obj));
            }
        };
        Loginout.ExitLoginout(game, handler);
        // Each call waits for its answer before the next starts, so the entries arrive in call
        // order: 11 with true on success, then 20 with the message on refusal and on network
        // failure.
        TestSupport.await(() -> received.size() == 1);
        AppConfig.appKey = "wrong-key";
        Loginout.ExitLoginout(game, handler);
        TestSupport.await(() -> received.size() == 2);
        TestSupport.stopServer();
        Loginout.ExitLoginout(game, handler);
        TestSupport.await(() -> received.size() == 3);
        assertEquals("[11 true, 20 签名错误, 20 网络连接失败，请检查您的网络连接!]", received.toString());
    }

    @Test
    public void dialogsReportTheirOwnViews() {
        int theme = AppConfig.resourceId(game, "jq_MyDialog", "style");
        JqautoDialog auto = new JqautoDialog(game, theme, v -> received.add(v));
        auto.show();
        View cut = auto.findViewById(AppConfig.resourceId(game, "jqautocut", "id"));
        // Each dialog passes the clicked view itself to its listener, so the assertions compare
        // identity, not ids.
        cut.performClick();

        VisitorDialog visitor = new VisitorDialog(game, theme, v -> received.add(v));
        visitor.show();
        View bound = visitor.findViewById(AppConfig.resourceId(game, "btn_bound", "id"));
        View goOn = visitor.findViewById(AppConfig.resourceId(game, "btn_continue", "id"));
        bound.performClick();
        goOn.performClick();
        TextView tip = visitor.findViewById(AppConfig.resourceId(game, "jqtiptv", "id"));
        // Equality with the bare underline flag means no other paint flag is set on the tip text.
        assertEquals(Paint.UNDERLINE_TEXT_FLAG, tip.getPaint().getFlags());
        assertEquals(3, received.size());
        assertSame(cut, received.get(0));
        assertSame(bound, received.get(1));
        assertSame(goOn, received.get(2));
    }
}
