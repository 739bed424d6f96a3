/*
 * Drives each CaldaNiaSDK start call against the local StandInServer from TestSupport and checks
 * the parsed reply objects, then checks the HTTP error, non-JSON and cancellation paths of WebApi,
 * ApiResponseFactory and CaldaNiaApiTask. Each helper passes a fresh Answer as the listener and
 * blocks in Answer.get(), which idles the main looper until onSuccess or onError sets done. setUp
 * gets the shared server from TestSupport.server(), which resets its dscret and payself fields and
 * the static AppConfig credentials. The same server object serves every test, and the tests use
 * distinct account names and phone numbers. Calls that need a session run init() first, which
 * stores the session in AppConfig.
 */
package com.caldania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caldania.TestSupport.Answer;
import com.caldania.config.AppConfig;
import com.caldania.config.WebApi;
import com.caldania.http.ApiResponseFactory;
import com.caldania.http.CaldaNiaApiTask;
import com.caldania.model.InitMsg;
import com.caldania.model.LoginMessage;
import com.caldania.model.Msg;
import com.caldania.model.PayConfig;
import com.caldania.model.PayMsg;
import com.caldania.model.UpdateApp;
import com.caldania.sdk.CaldaNiaSDK;
import com.caldania.server.StandInServer;
import com.sellerex.sdk.model.Fusionpay;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Each CaldaNiaSDK call against the stand-in server, and the error paths of CaldaNiaApiTask. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
    private static final int ID = TestSupport.APP_ID;
    private static final String KEY = TestSupport.APP_KEY;
    private Context context;
    private StandInServer server;
    private final CaldaNiaSDK sdk = CaldaNiaSDK.get();

    @Before
    public void setUp() throws Exception {
        // server() must run before any request: it starts the server on first use and resets the
        // AppConfig appId, appKey and reyunkey used when requests are built.
        server = TestSupport.server();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Copies the returned session id and token into the static AppConfig, so a test that calls
     * init() first sends its later requests with that session.
     */
    private InitMsg init() {
        Answer a = new Answer();
        sdk.startInit(context, ID, KEY, "1001", a);
        InitMsg msg = (InitMsg) a.get();
        AppConfig.Sessid = msg.getSessid();
        AppConfig.Token = msg.getToken();
        return msg;
    }

    /**
     * An empty name and password with visitor "1" asks for a visitor account, and a name with an
     * SMS code registers by phone, as the tests below use it.
     */
    private LoginMessage register(String name, String password, String code, String visitor) {
        Answer a = new Answer();
        sdk.startRegister(context, ID, KEY, "1001", name, password, code, visitor, a);
        return (LoginMessage) a.get();
    }

    private LoginMessage logon(String name, String password) {
        Answer a = new Answer();
        sdk.startLogon(context, ID, KEY, "1001", name, password, a);
        return (LoginMessage) a.get();
    }

    /**
     * The server keeps the sent code in smsCodes under the key "mobile/type", which the tests read
     * back directly.
     */
    private Msg sms(String mobile, String type) {
        Answer a = new Answer();
        sdk.startRequestSMS(context, ID, KEY, "1001", mobile, type, a);
        return (Msg) a.get();
    }

    @Test
    public void initAndFusionInitAnswerSessionAndServiceValues() {
        // Set before init so the reply's dscret can be compared with it; TestSupport.server()
        // clears it again for the next test.
        server.dscret = "reyun-key";
        InitMsg msg = init();
        assertTrue(msg.isResult());
        assertFalse(msg.getSessid().isEmpty());
        assertEquals("800012345", msg.getQq());
        assertEquals(WebApi.HOST + "/fpwd", msg.getFpwd());
        assertEquals("reyun-key", msg.getDscret());

        Answer fusion = new Answer();
        sdk.startFusionInit(context, ID, KEY, "1001", fusion);
        InitMsg fusionMsg = (InitMsg) fusion.get();
        assertTrue(fusionMsg.isResult());
        // A fusion init opens its own session, so its session id differs from the plain init's.
        assertFalse(fusionMsg.getSessid().equals(msg.getSessid()));
    }

    @Test
    public void updateAppComparesThePackageVersion() {
        Answer a = new Answer();
        sdk.startUpdateApp(context, ID, KEY, "1001", a);
        UpdateApp update = (UpdateApp) a.get();
        assertTrue(update.isResult());
        // The request carries version "1001": the server reports no newer version and builds the
        // download URL from that version.
        assertFalse(update.isNewversion());
        assertEquals(WebApi.HOST + "/download?ver=1001", update.getVersionurl());
    }

    @Test
    public void accountRegistrationAndLoginCheckThePassword() {
        LoginMessage registered = register("alice", "pw1", "", "");
        assertTrue(registered.getResult());
        assertEquals("alice", registered.getUname());
        // A second registration under the same name fails with the server's existing-account
        // message, whatever password is given.
        assertEquals("账号已存在", register("alice", "other", "", "").getMsg());

        // Logging on with the registered password returns the uid from registration, and a wrong
        // password gives result false with an error message.
        assertEquals(registered.getUid(), logon("alice", "pw1").getUid());
        LoginMessage refused = logon("alice", "nope");
        assertFalse(refused.getResult());
        assertEquals("账号或密码错误", refused.getMsg());
    }

    @Test
    public void visitorRegistrationMakesUpNameAndPassword() {
        // The server makes up a name starting with "visitor" and a password, both returned in the
        // reply and usable for logon.
        LoginMessage visitor = register("", "", "", "1");
        assertTrue(visitor.getResult());
        assertTrue(visitor.getUname().startsWith("visitor"));
        assertTrue(logon(visitor.getUname(), visitor.getPwd()).getResult());
    }

    @Test
    public void phoneRegistrationAndPasswordResetUseTheSmsCode() {
        // Type "1" requests a registration code, stored under "13800000001/1".
        assertTrue(sms("13800000001", "1").getResult());
        String code = server.smsCodes.get("13800000001/1");
        // A wrong code is refused; with the right code the account is created, and that code then
        // works as the password for logon.
        assertFalse(register("13800000001", "", "000000", "").getResult());
        assertTrue(register("13800000001", "", code, "").getResult());
        assertTrue(logon("13800000001", code).getResult());

        // Type "3" requests a reset code under its own key "13800000001/3", separate from the
        // registration code.
        assertTrue(sms("13800000001", "3").getResult());
        Answer wrong = new Answer();
        sdk.startResetPwd(context, ID, KEY, "1001", "13800000001", "000000", wrong);
        assertEquals("验证码错误", ((Msg) wrong.get()).getMsg());
        Answer reset = new Answer();
        sdk.startResetPwd(context, ID, KEY, "1001", "13800000001", server.smsCodes.get("13800000001/3"), reset);
        assertTrue(((Msg) reset.get()).getResult());
        // After the reset, the registration code no longer logs on as the password.
        assertFalse(logon("13800000001", code).getResult());
    }

    @Test
    public void payListAndCenterToPayUseTheLoggedInAccount() {
        // init() first so AppConfig holds a session; the pay list and the payments then apply to
        // the account registered in that session.
        init();
        String uid = register("payer", "pw", "", "").getUid();
        Answer list = new Answer();
        sdk.startGetPay(context, ID, KEY, "1001", list);
        PayConfig config = (PayConfig) list.get();
        // The server config gives five pay channels, the fifth being "platform", with rate 10 and
        // money 100.
        assertEquals(5, config.getPaylist().size());
        assertEquals("platform", config.getPaylist().get(4).getPaychar());
        assertEquals(10, config.getRate());
        assertEquals(100, config.getMoney());

        // The first platform payment for target "2" succeeds and reports a remaining balance of
        // 40; the identical second payment exceeds that balance and is refused.
        assertEquals("支付成功，剩余平台币40", centerToPay(uid, "2", "platform").getMsg());
        PayMsg tooMuch = centerToPay(uid, "2", "platform");
        assertFalse(tooMuch.getResult());
        assertEquals("平台币余额不足", tooMuch.getMsg());
        // A "wechat" payment returns a web pay URL whose query begins with the bill number from
        // the same reply.
        PayMsg web = centerToPay(uid, "5", "wechat");
        assertTrue(web.getPayUrl().startsWith(WebApi.HOST + "/pay?billno=" + web.getBillno()));
    }

    /**
     * Only uid, pay target and pay channel vary between calls; every other positional argument
     * stays fixed.
     */
    private PayMsg centerToPay(String uid, String paytarget, String paychar) {
        Answer a = new Answer();
        sdk.startCenterToPay(context, ID, KEY, "1001", uid, "6", paytarget, paychar, "", "game-1", "x", "gold",
                "s1", "1", "hero", "1", "r1", a);
        return (PayMsg) a.get();
    }

    @Test
    public void fusionLoginAndPayFollowTheChannelAccount() {
        init();
        Answer login = new Answer();
        // The channel JSON carries a token and uid "42"; the server names the account "bd_" plus
        // that uid.
        sdk.startFusionLogin(context, ID, KEY, "1001", "{\"token\":\"t1\",\"uid\":\"42\"}", login);
        LoginMessage message = (LoginMessage) login.get();
        assertEquals("bd_42", message.getUname());
        Answer noUid = new Answer();
        // A channel JSON without a uid makes the fusion login fail.
        sdk.startFusionLogin(context, ID, KEY, "1001", "{\"token\":\"t1\"}", noUid);
        assertFalse(((LoginMessage) noUid.get()).getResult());

        // The payself value set here must come back unchanged in the Fusionpay reply, and the pay
        // is tied to the uid of the fusion login just made.
        server.payself = "0";
        Answer pay = new Answer();
        sdk.startFusionPay(context, ID, KEY, "1001", "returnJson", "game-2", "6", "x", "s1", "1", "hero", "1", "r1", pay);
        Fusionpay fusionpay = (Fusionpay) pay.get();
        assertEquals("0", fusionpay.getPayself());
        assertEquals(message.getUid(), fusionpay.getUid());
    }

    @Test
    public void reportsAndLogoutAnswerTrueAndUnparsedCallsGiveNull() {
        Answer role = new Answer();
        sdk.startRoleinfo(context, ID, KEY, "1001", "1", "s1", "server", "r1", "hero", "1", role);
        // The role report reply is parsed as an InitMsg and the logout reply as a Msg, both with a
        // true result.
        assertTrue(((InitMsg) role.get()).isResult());
        Answer out = new Answer();
        sdk.startLoginout(context, ID, KEY, "1001", out);
        assertTrue(((Msg) out.get()).getResult());

        // The verify-back call reaches onSuccess with a null result: done is set and error stays
        // null, so get() returns null instead of timing out.
        Answer verBack = new Answer();
        sdk.startFusionVerBack(context, ID, KEY, "1001", "o", "r", "a", "p", "k", "pf", "bd", "z", "m", "b", verBack);
        assertNull(verBack.get());
        assertNull(verBack.error);
        Answer third = new Answer();
        sdk.startCenterToThirdInfo(context, ID, KEY, "o", "nick", "u", "bd", "1001", third);
        assertNull(third.get());
    }

    @Test
    public void errorPaths() throws Exception {
        // With the wrong app key the server's check fails, yet the reply still parses into an
        // InitMsg with result false and the server's message.
        Answer signed = new Answer();
        sdk.startInit(context, ID, "wrong-key", "1001", signed);
        InitMsg refused = (InitMsg) signed.get();
        assertFalse(refused.isResult());
        assertEquals("签名错误", refused.getMsg());

        Answer notFound = new Answer();
        // An unknown path makes onError receive the HTTP status 404.
        WebApi.startThreadRequest(WebApi.HOST + "/Api/Common/Nothing", notFound, new HashMap<String, Object>(), KEY);
        notFound.get();
        assertEquals(Integer.valueOf(404), notFound.error);

        Answer noServer = new Answer();
        // Nothing listens on loopback port 1, so the connection fails and onError gets a negative
        // code instead of an HTTP status.
        WebApi.startThreadRequest("http://127.0.0.1:1/Api/Common/SdkInit", noServer, new HashMap<String, Object>(), KEY);
        noServer.get();
        assertTrue(noServer.error < 0);

        // An HTML body in a 200 response cannot be parsed as the init reply, so handleResponse
        // returns null.
        BasicHttpResponse html = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        html.setEntity(new StringEntity("<html>busy</html>", "UTF-8"));
        assertNull(ApiResponseFactory.handleResponse(WebApi.ACTION_INIT, html));

        // A task cancelled before start() never calls its listener: done is still false once the
        // thread ends or 10 s pass.
        Answer cancelled = new Answer();
        CaldaNiaApiTask task = new CaldaNiaApiTask(WebApi.ACTION_LOGINOUT, cancelled, new HashMap<String, Object>(), KEY);
        task.cancel(true);
        task.start();
        task.join(10000);
        assertFalse(cancelled.done);
    }
}
