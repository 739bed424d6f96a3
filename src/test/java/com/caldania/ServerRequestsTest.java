package com.caldania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.caldania.TestSupport.Answer;
import com.caldania.model.InitMsg;
import com.caldania.model.LoginMessage;
import com.caldania.sdk.CaldaNiaSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
    private Context context;
    private final CaldaNiaSDK sdk = CaldaNiaSDK.get();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initAnswersSessionAndServiceValues() {
        Answer a = new Answer();
        sdk.startInit(context, TestSupport.APP_ID, TestSupport.APP_KEY, "1001", a);
        InitMsg msg = (InitMsg) a.get();
        assertTrue(msg.isResult());
        assertFalse(msg.getSessid().isEmpty());
        assertEquals("800012345", msg.getQq());
        assertTrue(msg.getFpwd().endsWith("/fpwd"));
    }

    @Test
    public void registerThenLoginChecksPassword() {
        Answer reg = new Answer();
        sdk.startRegister(context, TestSupport.APP_ID, TestSupport.APP_KEY, "1001", "alice", "pw1", "", "", reg);
        LoginMessage registered = (LoginMessage) reg.get();
        assertTrue(registered.getResult());

        Answer good = new Answer();
        sdk.startLogon(context, TestSupport.APP_ID, TestSupport.APP_KEY, "1001", "alice", "pw1", good);
        assertEquals(registered.getUid(), ((LoginMessage) good.get()).getUid());

        Answer bad = new Answer();
        sdk.startLogon(context, TestSupport.APP_ID, TestSupport.APP_KEY, "1001", "alice", "nope", bad);
        LoginMessage refused = (LoginMessage) bad.get();
        assertFalse(refused.getResult());
        assertEquals("账号或密码错误", refused.getMsg());
    }

    @Test
    public void wrongAppKeyIsRefused() {
        Answer a = new Answer();
        sdk.startInit(context, TestSupport.APP_ID, "wrong-key", "1001", a);
        InitMsg msg = (InitMsg) a.get();
        assertFalse(msg.isResult());
        assertNull(msg.getSessid());
    }
}
