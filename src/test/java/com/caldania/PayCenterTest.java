/*
 * Opens the pay center Activity with a PaymentInfo extra, as the SDK does, and drives its channel
 * grid against the local server. setUp runs a real init, copies the session id, qq and phone into
 * AppConfig, and registers a new account so that AppConfig.uid belongs to a user the server knows.
 * Close reports reach the ApiListenerInfo and are collected in results. Channel taps either show a
 * result dialog or start the web pay page for a result.
 */
package com.caldania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.caldania.activity.JqPaymentActivity;
import com.caldania.activity.JqpayWebActivity;
import com.caldania.common.ApiListenerInfo;
import com.caldania.common.JQSDK;
import com.caldania.config.AppConfig;
import com.caldania.config.WebApi;
import com.caldania.model.PaymentInfo;
import com.caldania.server.StandInServer;
import com.qq.e.track.GDTTracker;
import com.reyun.sdk.ReYunTrack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The pay center as JQSDK.rhpayment starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {
    private StandInServer server;
    private final List<Object> results = new ArrayList<Object>();
    private final TestSupport.Answer login = new TestSupport.Answer();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        GDTTracker.init(RuntimeEnvironment.getApplication(), "ANDROID");
        ReYunTrack.calls.clear();
        JQSDK.apiListenerInfo = new ApiListenerInfo() {
            @Override
            public void onSuccess(Object obj) {
                results.add(obj);
            }
        };
        TestSupport.Answer init = new TestSupport.Answer();
        // Answer collects the SDK's reply; init.get yields the InitMsg, which setUp reads before
        // it goes on.
        com.caldania.sdk.CaldaNiaSDK.get().startInit(RuntimeEnvironment.getApplication(), TestSupport.APP_ID,
                TestSupport.APP_KEY, "1001", init);
        com.caldania.model.InitMsg msg = (com.caldania.model.InitMsg) init.get();
        AppConfig.Sessid = msg.getSessid();
        AppConfig.initMap.put("qq", msg.getQq());
        AppConfig.initMap.put("phone", msg.getPhone());
        // The nanoTime suffix gives a new user name on each run, since the server refuses a name
        // it already has.
        com.caldania.sdk.CaldaNiaSDK.get().startRegister(RuntimeEnvironment.getApplication(), TestSupport.APP_ID,
                TestSupport.APP_KEY, "1001", "payer" + System.nanoTime(), "pw", "", "", login);
        AppConfig.uid = ((com.caldania.model.LoginMessage) login.get()).getUid();
        // userName is emptied; the account text checked in the first test then equals the uid.
        AppConfig.userName = "";
    }

    private JqPaymentActivity open(String appKey, String amount) {
        PaymentInfo info = new PaymentInfo();
        info.setAppid(TestSupport.APP_ID);
        info.setAppKey(appKey);
        info.setBillno("bill-1");
        info.setAmount(amount);
        info.setAgent("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JqPaymentActivity.class);
        intent.putExtra("jq_pay_info", info);
        JqPaymentActivity pay = Robolectric.buildActivity(JqPaymentActivity.class, intent).setup().get();
        // Waits for either outcome: a refused channel list finishes the Activity, and an accepted
        // one fills the grid.
        TestSupport.await(() -> pay.isFinishing() || grid(pay).getAdapter().getCount() > 0);
        return pay;
    }

    private static GridView grid(Activity pay) {
        return (GridView) ScreensTest.view(pay, "jq_cardgrid");
    }

    private static Dialog tap(Activity pay, int position) {
        // The item view passed is null; position and id are both the item index.
        grid(pay).performItemClick(null, position, position);
        // A platform tap shows a dialog and other channels start an Activity for result, so either
        // one ends the wait.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                || shadowOf(pay).peekNextStartedActivityForResult() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensWithTheChannelsAndAccountTexts() {
        JqPaymentActivity pay = open(TestSupport.APP_KEY, "6");
        // The money text is ten times the amount, 6 giving 60 and 6.5 giving 65, and the platform
        // text shows 100.
        assertEquals("60", ScreensTest.text(pay, "jq_moneytv"));
        assertEquals("100", ScreensTest.text(pay, "jq_pingtaitv"));
        assertEquals("800012345", ScreensTest.text(pay, "jq_qqtv"));
        assertEquals(AppConfig.uid, ScreensTest.text(pay, "jq_usernametv"));
        // The five grid items show these drawables in this order, so position 1 is the jq_wechat
        // item and position 4 is the platform item used by the taps below.
        String[] images = {"jq_alipay", "jq_wechat", "jq_deposit", "jq_credit", "jq_platform"};
        for (int i = 0; i < images.length; i++) {
            View item = grid(pay).getAdapter().getView(i, null, (ViewGroup) grid(pay));
            View image = item.findViewById(AppConfig.resourceId(pay, "jqpayimage", "id"));
            assertEquals(AppConfig.resourceId(pay, images[i], "drawable"),
                    shadowOf(image.getBackground()).getCreatedFromResId());
        }
        // A second screen checks the fractional amount.
        JqPaymentActivity half = open(TestSupport.APP_KEY, "6.5");
        assertEquals("65", ScreensTest.text(half, "jq_moneytv"));
        assertEquals(AppConfig.uid, ScreensTest.text(half, "jq_usernametv"));
    }

    @Test
    public void refusedChannelListClosesTheScreen() {
        JqPaymentActivity pay = open("wrong-key", "6");
        assertTrue(pay.isFinishing());
        // A refused channel list toasts the server's message, finishes the screen and reports
        // close to the game's listener.
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        TestSupport.await(() -> !results.isEmpty());
        assertEquals("[close]", results.toString());
    }

    @Test
    public void platformCoinsPayInTheResultDialogWhichClosesItself() {
        JqPaymentActivity pay = open(TestSupport.APP_KEY, "6");
        Dialog dialog = tap(pay, 4);
        // Platform payment is sent as paytarget 2 and answered in a dialog: paying 60 from the 100
        // shown leaves 40.
        assertEquals("2", server.lastRequest.get("CenterToPay").get("paytarget"));
        assertEquals("支付成功，剩余平台币40", resultText(dialog, pay));
        // Advancing the main looper by three seconds lets the dialog's delayed dismissal run,
        // which then finishes the screen and reports close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
        assertEquals("[close]", results.toString());
        assertTrue(pay.isFinishing());
    }

    private static String resultText(Dialog dialog, Activity pay) {
        return ((android.widget.TextView) dialog.findViewById(AppConfig.resourceId(pay, "jq_result", "id"))).getText().toString();
    }

    @Test
    public void refusedPaymentShowsTheMessageAndTheButtonCloses() {
        // An amount of 60 becomes 600, more than the 100 shown, so the server refuses it.
        JqPaymentActivity pay = open(TestSupport.APP_KEY, "60");
        Dialog dialog = tap(pay, 4);
        assertEquals("平台币余额不足", resultText(dialog, pay));
        dialog.findViewById(AppConfig.resourceId(pay, "jqresultbutton", "id")).performClick();
        TestSupport.await(() -> !results.isEmpty());
        assertFalse(dialog.isShowing());
        // Idling three seconds lets the delayed finish run; results still holds the single close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[close]", results.toString());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void otherChannelsOpenThePayPageAndShowItsResult() {
        AppConfig.reyunkey = "rk";
        JqPaymentActivity pay = open(TestSupport.APP_KEY, "6");
        tap(pay, 1);
        // Position 1 is sent as paytarget 5 and logged to ReYunTrack as weixinpay, with the amount
        // written as 6.0.
        assertEquals("5", server.lastRequest.get("CenterToPay").get("paytarget"));
        assertEquals("[paymentStart bill-1 weixinpay RMB 6.0]", ReYunTrack.calls.toString());
        // The pay page is started for a result, with a url on the server host that begins with the
        // pay path and the bill number.
        Intent page = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(JqpayWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(WebApi.HOST + "/pay?billno="));

        Activity web = Robolectric.buildActivity(JqpayWebActivity.class, page).setup().get();
        // The page's WebView is the first child of the content frame, and it has loaded the url
        // from the Intent.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        web.finish();
        // The web Activity's result is fed back by hand, which makes the pay center show its
        // completion text in a dialog.
        shadowOf(pay).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertEquals("支付完成，请查看到账情况", resultText(ShadowDialog.getLatestDialog(), pay));
    }

    @Test
    public void backAndCloseImagesReportClose() {
        JqPaymentActivity pay = open(TestSupport.APP_KEY, "6");
        // Both the back image and the close image finish their screen and report close.
        ScreensTest.click(pay, "jq_backiv");
        JqPaymentActivity other = open(TestSupport.APP_KEY, "6");
        ScreensTest.click(other, "jq_colseiv");
        TestSupport.await(() -> results.size() == 2);
        assertTrue(pay.isFinishing() && other.isFinishing());
        assertEquals("[close, close]", results.toString());
    }
}
