/*
 * Calls JQSDK the way a game would, then checks what reached the server's recorded requests, the
 * Baidu SDK class, the ReYunTrack call log and the tracker's EventQueue. setUp clears the static
 * state of those classes so each test starts empty, then runs JQSDK.onCreate on a fresh Activity.
 * Every listener callback appends to received, and asynchronous results are awaited before they
 * are read.
 */
package com.caldania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.gamesdk.BDGameSDK;
import com.caldania.activity.JqPaymentActivity;
import com.caldania.common.ApiListenerInfo;
import com.caldania.common.ExitListener;
import com.caldania.common.InitListener;
import com.caldania.common.JQSDK;
import com.caldania.common.UserApiListenerInfo;
import com.caldania.config.AppConfig;
import com.caldania.model.LoginMessageinfo;
import com.caldania.model.PaymentInfo;
import com.caldania.sdk.Loginout;
import com.caldania.server.StandInServer;
import com.caldania.utils.Seference;
import com.caldania.utils.UserInfo;
import com.qq.e.track.EventQueue;
import com.qq.e.track.TrackEvent;
import com.reyun.sdk.ReYunTrack;
import com.sellerex.sdk.Rhsdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** JQSDK as a game calls it, against the stand-in server and the Baidu stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JqsdkTest {
    private StandInServer server;
    private Activity game;
    private final List<Object> received = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        // The server object is kept so tests can set its replies, such as dscret and payself, and
        // read lastRequest, which is keyed by request name.
        server = TestSupport.server();
        Rhsdk.mRhysdk = null;
        BDGameSDK.lastPayOrder = null;
        BDGameSDK.setPaid(false);
        BDGameSDK.loginResult = 0;
        // The queue is cleared before onCreate, so the MOBILEAPP_ACTIVE event seen later comes
        // from this test's onCreate.
        EventQueue.events.clear();
        ReYunTrack.calls.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        JQSDK.onCreate(game);
    }

    /**
     * Success and fail both append their text, so tests tell them apart by the "success" or "fail"
     * string.
     */
    private final InitListener initListener = new InitListener() {
        @Override
        public void Success(String msg) {
            received.add(msg);
        }

        @Override
        public void fail(String msg) {
            received.add(msg);
        }
    };

    private final ApiListenerInfo gameListener = new ApiListenerInfo() {
        @Override
        public void onSuccess(Object obj) {
            received.add(obj);
        }
    };

    private void init() {
        JQSDK.initInterface(game, TestSupport.APP_ID, TestSupport.APP_KEY, initListener);
        // Waits only for the first answer of either kind; callers check which one arrived.
        TestSupport.await(() -> !received.isEmpty());
    }

    private List<String> eventNames() {
        List<String> names = new ArrayList<String>();
        for (TrackEvent e : EventQueue.events) {
            names.add(e.name);
        }
        return names;
    }

    @Test
    public void lifecycleReachesTheTracker() {
        // onCreate alone queued MOBILEAPP_ACTIVE; resume, pause and resume again add exactly one
        // MOBILEAPP_START.
        assertEquals("[MOBILEAPP_ACTIVE]", eventNames().toString());
        JQSDK.onResume(game);
        JQSDK.onPause(game);
        JQSDK.onResume(game);
        assertEquals("[MOBILEAPP_ACTIVE, MOBILEAPP_START]", eventNames().toString());
    }

    @Test
    public void initStoresTheServerValues() {
        server.dscret = "rk";
        init();
        assertEquals("[success]", received.toString());
        // The request goes out with ver 1001, and the reply's dscret, qq number and fpwd link end
        // up in AppConfig.
        assertEquals(server.lastRequest.get("FusionInit").get("ver"), "1001");
        assertEquals("rk", AppConfig.reyunkey);
        assertEquals("800012345", AppConfig.initMap.get("qq"));
        assertTrue(AppConfig.FPWD.endsWith("/fpwd"));
        // When the server supplies a reyun key, init is reported to ReYunTrack once; on the
        // refusal below, nothing is reported.
        assertEquals("[init rk ]", ReYunTrack.calls.toString());
        assertFalse(AppConfig.Sessid.isEmpty());
    }

    @Test
    public void initFailsOnRefusalAndToastsWithoutServer() {
        JQSDK.initInterface(game, TestSupport.APP_ID, "wrong-key", initListener);
        TestSupport.await(() -> !received.isEmpty());
        assertEquals("[fail]", received.toString());
        assertTrue(ReYunTrack.calls.isEmpty());

        // With no server, the failure shows a toast and still calls fail, which adds a second
        // entry.
        TestSupport.stopServer();
        JQSDK.initInterface(game, TestSupport.APP_ID, TestSupport.APP_KEY, initListener);
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败，请检查您的网络连接!", ShadowToast.getTextOfLatestToast());
        TestSupport.await(() -> received.size() == 2);
        assertEquals("[fail, fail]", received.toString());
    }

    @Test
    public void loginGoesThroughBaiduAndFusionLogin() {
        Rhsdk.mRhysdk = null;
        // Init runs with the application context, then onCreate is called again with the Activity
        // before login.
        JQSDK.initInterface(game.getApplicationContext(), TestSupport.APP_ID, TestSupport.APP_KEY, initListener);
        JQSDK.onCreate(game);
        TestSupport.await(() -> !received.isEmpty());
        received.clear();
        JQSDK.login(game, TestSupport.APP_ID, TestSupport.APP_KEY, gameListener);
        TestSupport.await(() -> !received.isEmpty());
        LoginMessageinfo info = (LoginMessageinfo) received.get(0);
        assertEquals("success", info.getResult());
        // A successful login hands back a LoginMessageinfo whose uid, session id and game token
        // match the values stored in AppConfig.
        assertEquals(AppConfig.uid, info.getUid());
        assertEquals(AppConfig.Sessid, info.getSessid());
        assertEquals(AppConfig.gametoken, info.getGametoken());
        // The FusionLogin request carries the Baidu uid inside its verinfo JSON text.
        assertTrue(server.lastRequest.get("FusionLogin").get("verinfo").contains("\"uid\":\"" + BDGameSDK.getLoginUid() + "\""));

        received.clear();
        JQSDK.login(game, TestSupport.APP_ID, "wrong-key", gameListener);
        TestSupport.await(() -> !received.isEmpty());
        assertEquals("fail", ((LoginMessageinfo) received.get(0)).getResult());

        received.clear();
        // Even with the accepted key, setting BDGameSDK.loginResult to -20 makes the login report
        // fail.
        BDGameSDK.loginResult = -20;
        JQSDK.login(game, TestSupport.APP_ID, TestSupport.APP_KEY, gameListener);
        TestSupport.await(() -> !received.isEmpty());
        assertEquals("fail", ((LoginMessageinfo) received.get(0)).getResult());
    }

    /**
     * Builds the same order for every amount except the bill number, which is "bill-" plus the
     * amount. "6.5" gives "bill-6.5", so orders can be told apart in the logs.
     */
    private PaymentInfo order(String amount) {
        PaymentInfo p = new PaymentInfo();
        p.setAppid(TestSupport.APP_ID);
        p.setAppKey(TestSupport.APP_KEY);
        p.setBillno("bill-" + amount);
        p.setAmount(amount);
        p.setServerid("s1");
        p.setRoleid("r1");
        p.setRolename("hero");
        p.setRolelevel("9");
        p.setExtrainfo("extra");
        p.setSubject("gold");
        p.setIstest("1");
        return p;
    }

    @Test
    public void paymentGoesToBaiduWhenPayselfIsZero() {
        // payself "0" in the FusionPay reply sends the order to Baidu instead of the pay center.
        server.payself = "0";
        JQSDK.payment(game, order("6"), gameListener);
        TestSupport.await(() -> BDGameSDK.lastPayOrder != null);
        assertEquals("bill-6", BDGameSDK.lastPayOrder.getCooperatorOrderSerial());
        // The amount text becomes cents: "6" gives 600 and "6.5" gives 650.
        assertEquals(600, BDGameSDK.lastPayOrder.getTotalPriceCent());
        assertEquals("1001", server.lastRequest.get("FusionPay").get("ver"));

        AppConfig.reyunkey = "rk";
        JQSDK.payment(game, order("6.5"), gameListener);
        // With a reyun key set, the Baidu path also logs paymentStart with the bill, channel
        // baidu, currency RMB and the amount as given.
        TestSupport.await(() -> ReYunTrack.calls.contains("paymentStart bill-6.5 baidu RMB 6.5"));
        assertEquals(650, BDGameSDK.lastPayOrder.getTotalPriceCent());
    }

    @Test
    public void paymentOpensThePayCenterOtherwise() {
        // With payself not set to "0" on the server, the order opens the pay center instead of
        // Baidu.
        JQSDK.payment(game, order("6"), gameListener);
        Intent[] started = new Intent[1];
        // A one-slot array lets the lambda keep the Intent it pulled, because each
        // getNextStartedActivity call removes that Intent from the queue.
        TestSupport.await(() -> (started[0] = shadowOf(game.getApplication()).getNextStartedActivity()) != null);
        assertEquals(JqPaymentActivity.class.getName(), started[0].getComponent().getClassName());
        PaymentInfo info = started[0].getParcelableExtra("jq_pay_info");
        assertEquals(TestSupport.APP_ID, info.getAppid());
        assertEquals(TestSupport.APP_KEY, info.getAppKey());
        assertEquals("bill-6", info.getBillno());
        assertEquals("6", info.getAmount());
        assertEquals("hero", info.getRolename());
        assertEquals("9", info.getRolelevel());
        // The forwarded PaymentInfo keeps the game's fields and gains agent 1001.
        assertEquals("1001", info.getAgent());
        assertNull(BDGameSDK.lastPayOrder);
    }

    @Test
    public void roleReportsGoToTheServerAndToReyunWithAKey() {
        AppConfig.uid = "77";
        JQSDK.setExtData(game, "createRole", "r1", "hero", "3", "s1", "server one", "0", "0", "", "0", "0");
        // The wait also checks for roleid r1, so the recorded Roleinfo request is known to be this
        // call's.
        TestSupport.await(() -> server.lastRequest.containsKey("Roleinfo")
                && "r1".equals(server.lastRequest.get("Roleinfo").get("roleid")));
        assertEquals("77", server.lastRequest.get("Roleinfo").get("uid"));
        assertEquals("server one", server.lastRequest.get("Roleinfo").get("servername"));
        // Without a reyun key, no ReYunTrack call is made.
        assertTrue(ReYunTrack.calls.isEmpty());

        AppConfig.reyunkey = "rk";
        JQSDK.setExtData(game, "createRole", "r2", "hero", "3", "s1", "server one", "0", "0", "", "0", "0");
        JQSDK.setExtData(game, "enterServer", "r2", "hero", "3", "s1", "server one", "0", "0", "", "0", "0");
        // These are read straight after the calls, with no wait. createRole maps to register and
        // enterServer maps to login, both with reyun-device.
        assertEquals("[register reyun-device, login reyun-device]", ReYunTrack.calls.toString());
        assertTrue(eventNames().contains("MOBILEAPP_REGISTER"));
    }

    @Test
    public void exitAndExitLoginoutReachTheExitListener() {
        ExitListener exit = new ExitListener() {
            @Override
            public void ExitSuccess(String msg) {
                received.add(msg);
            }
        };
        JQSDK.exit(game, exit);
        // exit calls ExitSuccess before it returns, so no wait is needed; the logout path through
        // JQSDK.handler reaches the same listener later.
        assertEquals("[exit]", received.toString());
        Loginout.ExitLoginout(game, JQSDK.handler);
        TestSupport.await(() -> received.size() == 2);
        assertEquals("[exit, exit]", received.toString());
    }

    @Test
    public void baiduChangeAccountLogsOut() {
        JQSDK.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object obj) {
                received.add(obj);
            }
        });
        BDGameSDK.changeAccount(1);
        // Only the changeAccount(0) call reaches onLogout; the call with 1 adds nothing.
        BDGameSDK.changeAccount(0);
        assertEquals("[logout]", received.toString());
    }

    @Test
    public void saveUserToSdWritesTheSavedAccounts() {
        // The account saved last, new, becomes user0 in the written map; the TreeMap gives the
        // entries a fixed order for comparison.
        new Seference(game).saveAccount("old", "p1", "1");
        new Seference(game).saveAccount("new", "p2", "2");
        JQSDK.saveUserToSd(game);
        assertEquals("{user0=new:p2:2, user1=old:p1:1}", new java.util.TreeMap<>(new UserInfo().userMap()).toString());
    }
}
