/*
 * Launches the SDK's login, register, forgot-password and web screens under Robolectric and drives
 * them by id names resolved through AppConfig.resourceId. setUp clears the AppConfig maps and
 * first-run flag that the screens share, and routes every login result into results as a
 * LoginMessageinfo. The static helpers find, read, fill and click views and wait for toasts, and
 * BallAndDialogsTest and PayCenterTest reuse them. Saved accounts come from Seference and
 * UserInfo. Server-side effects are read from the server's recorded requests and SMS codes.
 */
package com.caldania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldania.activity.JqForgetpasswordActivity;
import com.caldania.activity.JqLoginActivity;
import com.caldania.activity.JqRegisterActivity;
import com.caldania.activity.JqUserinfoActivity;
import com.caldania.common.ApiListenerInfo;
import com.caldania.common.JQSDK;
import com.caldania.config.AppConfig;
import com.caldania.config.WebApi;
import com.caldania.model.LoginMessageinfo;
import com.caldania.server.StandInServer;
import com.caldania.utils.Seference;
import com.caldania.utils.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The SDK's own account screens, launched as Android launches them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private StandInServer server;
    private final List<LoginMessageinfo> results = new ArrayList<LoginMessageinfo>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        AppConfig.tempMap.clear();
        AppConfig.loginMap.clear();
        AppConfig.isFirst = false;
        JQSDK.apiListenerInfo = new ApiListenerInfo() {
            @Override
            public void onSuccess(Object obj) {
                // The cast expects the screens to pass a LoginMessageinfo; any other object throws
                // ClassCastException here.
                results.add((LoginMessageinfo) obj);
            }
        };
    }

    static View view(Activity a, String id) {
        return a.findViewById(AppConfig.resourceId(a, id, "id"));
    }

    static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    static void type(Activity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    static void click(Activity a, String id) {
        view(a, id).performClick();
    }

    /** Clicks, then waits for the toast the click leads to. */
    static String clickForToast(Activity a, String id) {
        // Resetting first means the wait ends only on a toast shown after this click.
        ShadowToast.reset();
        click(a, id);
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private JqLoginActivity login() {
        return Robolectric.buildActivity(JqLoginActivity.class).setup().get();
    }

    @Test
    public void loginWithAccountAndPassword() {
        // An account saved beforehand lets the test check that a new login moves it to the second
        // slot.
        new Seference(RuntimeEnvironment.getApplication()).saveAccount("someone", "x", "1");
        Activity register = Robolectric.buildActivity(JqRegisterActivity.class).setup().get();
        // Switches the register screen to its account panel before the name and password are
        // filled in.
        click(register, "jq_userregistertv");
        type(register, "jq_edit_user", "bob");
        type(register, "jq_edit_password", "secret");
        clickForToast(register, "jq_userregisterbt");

        JqLoginActivity screen = login();
        type(screen, "jq_edit_user", "bob");
        type(screen, "jq_edit_pwd", "secret");
        assertEquals("登录成功", clickForToast(screen, "jq_login"));
        assertTrue(screen.isFinishing());
        assertEquals("success", results.get(0).getResult());
        assertEquals(AppConfig.uid, results.get(0).getUid());
        // The successful login stores the name in loginMap and puts bob in account_1, which pushes
        // someone to account_2.
        assertEquals("bob", AppConfig.loginMap.get("user"));
        assertEquals("bob", new Seference(screen).getPreferenceData("account_file_name", "account_1"));
        assertEquals("someone", new Seference(screen).getPreferenceData("account_file_name", "account_2"));
    }

    @Test
    public void loginRefusalsAndEmptyFields() {
        JqLoginActivity screen = login();
        // Checks run in order: empty user, then empty password, then the server. The first two
        // checks toast without a Login request for that name.
        assertEquals("账号不能为空！", clickForToast(screen, "jq_login"));
        type(screen, "jq_edit_user", "nobody");
        assertEquals("密码不为空！", clickForToast(screen, "jq_login"));
        // Either no Login request was made yet or its uname differs, so the empty-password check
        // stopped before the server.
        assertTrue(server.lastRequest.get("Login") == null || !"nobody".equals(server.lastRequest.get("Login").get("uname")));
        type(screen, "jq_edit_pwd", "wrong");
        assertEquals("账号或密码错误", clickForToast(screen, "jq_login"));
        assertFalse(screen.isFinishing());
        // A refused login keeps the screen open and reports fail to the listener.
        assertEquals("fail", results.get(0).getResult());

        // The back key reports a second result whose message is back.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.await(() -> results.size() == 2);
        assertEquals("back", results.get(1).getMsg());
    }

    @Test
    public void visitorPlayIsSavedAndShownNextTime() {
        JqLoginActivity screen = login();
        // With no saved accounts, the account list button only shows a toast.
        assertEquals("亲,快点登陆吧!", clickForToast(screen, "userlist"));
        assertEquals("登录成功", clickForToast(screen, "jq_directly"));
        assertTrue(screen.isFinishing());
        String visitor = results.get(0).getUid();
        assertFalse(visitor.isEmpty());

        JqLoginActivity next = login();
        // The visitor login is saved, so the next screen opens with a visitor name and the stored
        // password_1 value.
        assertTrue(text(next, "jq_edit_user").startsWith("visitor"));
        assertEquals(new Seference(next).getContentPW("password_1"), text(next, "jq_edit_pwd"));
        assertFalse(text(next, "jq_edit_pwd").isEmpty());
    }

    @Test
    public void savedAccountsPopupFillsTheFields() {
        Seference saved = new Seference(RuntimeEnvironment.getApplication());
        saved.saveAccount("first", "p1", "1");
        saved.saveAccount("second", "p2", "2");
        JqLoginActivity screen = login();
        // The newest saved account fills the fields when the screen opens.
        assertEquals("second", text(screen, "jq_edit_user"));
        click(screen, "userlist");
        TestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(AppConfig.resourceId(screen, "poplist", "id"));
        assertEquals(2, list.getAdapter().getCount());
        // Picking row 1 fills in the older account and sets AppConfig.uid to its saved id, 1.
        list.performItemClick(null, 1, 1);
        assertEquals("first", text(screen, "jq_edit_user"));
        assertEquals("p1", text(screen, "jq_edit_pwd"));
        assertEquals("1", AppConfig.uid);
    }

    @Test
    public void accountsComeFromTheSdCardFileWhenNoneAreSaved() {
        // UserInfo text holds entries split by # with name, password and id split by :, so broken#
        // yields no usable account and the name field stays empty.
        new UserInfo().saveUserInfo("", "", "", "broken#");
        assertEquals("", text(login(), "jq_edit_user"));
        new UserInfo().saveUserInfo("", "", "", "sd1:p1:1#sd2:p2:2#");
        JqLoginActivity screen = login();
        assertEquals("sd1", text(screen, "jq_edit_user"));
        assertEquals("p1", text(screen, "jq_edit_pwd"));
        // The first entry from that text is also copied into the saved accounts as account_1.
        assertEquals("sd1", new Seference(screen).getPreferenceData("account_file_name", "account_1"));
    }

    @Test
    public void registerAndForgetPasswordLinksOpenTheirScreens() {
        // FPWD is set here because this test does not run init, which supplies it elsewhere.
        AppConfig.FPWD = WebApi.HOST + "/fpwd";
        JqLoginActivity screen = login();
        click(screen, "jq_register");
        // The register link starts JqRegisterActivity; the forgot-password link opens the web
        // screen on the FPWD url.
        assertEquals(JqRegisterActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        click(screen, "jq_forgetpassword");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JqUserinfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConfig.FPWD, page.getStringExtra("url"));

        Activity web = Robolectric.buildActivity(JqUserinfoActivity.class, page).setup().get();
        WebView webView = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppConfig.FPWD, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void phoneRegistrationLogsInOnReturn() {
        // The login screen is set up and then paused, so resuming it later acts as returning from
        // registration.
        org.robolectric.android.controller.ActivityController<JqLoginActivity> controller =
                Robolectric.buildActivity(JqLoginActivity.class).setup().pause();
        JqLoginActivity screen = controller.get();
        Activity register = Robolectric.buildActivity(JqRegisterActivity.class).setup().get();
        assertEquals("请输入手机号", clickForToast(register, "jq_codebt"));
        type(register, "jq_edit_iphone", "13900000002");
        assertEquals("验证码已发送", clickForToast(register, "jq_codebt"));
        assertEquals("1", server.lastRequest.get("RequestSMS").get("type"));
        // Once a code is sent, the button stops taking clicks and counts down, starting at 59
        // seconds.
        assertFalse(view(register, "jq_codebt").isClickable());
        TestSupport.await(() -> text(register, "jq_codebt").equals("发送59秒"));

        assertEquals("请输入验证码", clickForToast(register, "jq_phoneregister"));
        type(register, "jq_edit_cord", "000000");
        assertEquals("验证码错误", clickForToast(register, "jq_phoneregister"));
        // smsCodes is keyed by phone number and request type; type 1 is used for registration.
        type(register, "jq_edit_cord", server.smsCodes.get("13900000002/1"));
        assertEquals("注册成功", clickForToast(register, "jq_phoneregister"));
        assertTrue(register.isFinishing());

        ShadowToast.reset();
        // Resuming the login screen fills the name field with the new phone account and logs in
        // without a click.
        controller.resume();
        assertEquals("13900000002", text(screen, "jq_edit_user"));
        TestSupport.await(() -> screen.isFinishing());
        assertEquals("success", results.get(0).getResult());
        assertFalse(AppConfig.isFirst);
    }

    @Test
    public void accountRegistrationPanelAndItsChecks() {
        Activity register = Robolectric.buildActivity(JqRegisterActivity.class).setup().get();
        click(register, "jq_userregistertv");
        assertEquals(View.GONE, view(register, "jq_phoneregisterl").getVisibility());
        assertEquals(View.VISIBLE, view(register, "jq_userregisterl").getVisibility());
        assertEquals("请输入账号", clickForToast(register, "jq_userregisterbt"));
        type(register, "jq_edit_user", "carol");
        assertEquals("请输入密码", clickForToast(register, "jq_userregisterbt"));
        type(register, "jq_edit_password", "pw");
        view(register, "register_checkbox").performClick();
        // The checkbox shows the password as plain text, and a second click hides it again.
        assertFalse(((TextView) view(register, "jq_edit_password")).getTransformationMethod() instanceof PasswordTransformationMethod);
        view(register, "register_checkbox").performClick();
        assertTrue(((TextView) view(register, "jq_edit_password")).getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("注册成功", clickForToast(register, "jq_userregisterbt"));
        // A successful account registration keeps the password in AppConfig.tempMap.
        assertEquals("pw", AppConfig.tempMap.get("password"));

        Activity again = Robolectric.buildActivity(JqRegisterActivity.class).setup().get();
        type(again, "jq_edit_user", "carol");
        type(again, "jq_edit_password", "pw");
        // The server refuses carol a second time as an existing account.
        assertEquals("账号已存在", clickForToast(again, "jq_userregisterbt"));
        click(again, "jq_iphoneregister");
        assertEquals(View.VISIBLE, view(again, "jq_phoneregisterl").getVisibility());
        // The phone panel's back button closes the whole register screen.
        click(again, "jq_iphoneback");
        assertTrue(again.isFinishing());

        // With the server stopped, asking for a code fails with the network toast.
        TestSupport.stopServer();
        Activity offline = Robolectric.buildActivity(JqRegisterActivity.class).setup().get();
        type(offline, "jq_edit_iphone", "13900000004");
        assertEquals("网络连接失败，请检查您的网络连接!", clickForToast(offline, "jq_codebt"));
    }

    @Test
    public void forgetPasswordResetsWithTheSmsCode() {
        // A phone account is registered first, so the reset below has an account to act on.
        Activity register = Robolectric.buildActivity(JqRegisterActivity.class).setup().get();
        type(register, "jq_edit_iphone", "13700000003");
        clickForToast(register, "jq_codebt");
        type(register, "jq_edit_cord", server.smsCodes.get("13700000003/1"));
        clickForToast(register, "jq_phoneregister");

        Activity forget = Robolectric.buildActivity(JqForgetpasswordActivity.class).setup().get();
        // The reset button asks for the phone number first, then for the code.
        assertEquals("请输入手机号", clickForToast(forget, "jq_changepassword"));
        type(forget, "jq_edit_changeiphone", "13700000003");
        assertEquals("请输入验证码", clickForToast(forget, "jq_changepassword"));
        assertEquals("验证码已发送", clickForToast(forget, "jq_changecodebt"));
        // Codes for a password reset are requested with type 3 and read back under the phone/3
        // key.
        assertEquals("3", server.lastRequest.get("RequestSMS").get("type"));
        TestSupport.await(() -> text(forget, "jq_changecodebt").equals("发送59秒"));
        type(forget, "jq_edit_changecord", "000000");
        assertEquals("验证码错误", clickForToast(forget, "jq_changepassword"));
        // A wrong code keeps the screen open; the correct one sends a new password and finishes
        // the screen.
        assertFalse(forget.isFinishing());
        type(forget, "jq_edit_changecord", server.smsCodes.get("13700000003/3"));
        assertEquals("新密码已发送到您的手机", clickForToast(forget, "jq_changepassword"));
        assertTrue(forget.isFinishing());
    }
}
