/*
 * Exercises GDTTracker's init checks, activation, session and event queuing, then the ReYun
 * CrashReporter, HTTP client, utilities and EventStore under Robolectric. setUp clears the
 * TrackerCore singleton through reflection and empties the static EventQueue, so each test starts
 * uninitialized with nothing queued. The proxy test sends ReYun requests to the shared
 * StandInServer by setting the JVM http.proxyHost and http.proxyPort properties, and reads the
 * recorded request lines back from server.reports.
 */
package com.caldania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import com.caldania.server.StandInServer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qq.e.track.EventQueue;
import com.qq.e.track.GDTTracker;
import com.qq.e.track.TrackEvent;
import com.qq.e.track.TrackerCore;
import com.qq.e.track.util.ActivateStore;
import com.qq.e.track.util.SessionStore;
import com.reyun.common.ReYunConst.BusinessType;
import com.reyun.report.CrashReporter;
import com.reyun.report.EventStore;
import com.reyun.report.ReYunHttpClient;
import com.reyun.report.ReYunUtil;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.ReYunTrack;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The first commit's tracker code: GDTTracker and the ReYun report classes. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The field is private; setting it to null undoes init() from earlier tests, since a later
        // init would otherwise keep their context.
        Field instance = TrackerCore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        EventQueue.events.clear();
    }

    /**
     * Event names in queue order, so a test can compare them as one list string.
     */
    private static List<String> queued() {
        List<String> names = new ArrayList<String>();
        for (TrackEvent e : EventQueue.events) {
            names.add(e.name);
        }
        return names;
    }

    /**
     * Demands exactly the given class, not a subclass; fail() throws an AssertionError, which the
     * catch of Exception does not take, so a call that throws nothing fails the test.
     */
    private static void assertThrows(Class<? extends Exception> type, Runnable call) {
        try {
            call.run();
            fail("no " + type.getSimpleName());
        } catch (Exception e) {
            assertEquals(type, e.getClass());
        }
    }

    @Test
    public void initChecksContextChannelAndPermissions() {
        // Logging before init throws IllegalStateException; a null context or an unsupported
        // channel such as "IOS" is rejected.
        assertThrows(IllegalStateException.class, () -> GDTTracker.logEvent(app, "MOBILEAPP_COST"));
        assertThrows(IllegalArgumentException.class, () -> GDTTracker.init(null, "ANDROID"));
        assertThrows(IllegalArgumentException.class, () -> GDTTracker.init(app, "IOS"));

        // A package that requests only INTERNET: init leaves the tracker uninitialized and logs
        // READ_PHONE_STATE under the GDTTracker tag.
        PackageInfo bare = new PackageInfo();
        bare.packageName = "com.example.bare";
        bare.requestedPermissions = new String[] {"android.permission.INTERNET"};
        shadowOf(app.getPackageManager()).installPackage(bare);
        GDTTracker.init(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.bare";
            }
        }, "ANDROID");
        assertFalse(TrackerCore.getInstance().isInitialized());
        assertTrue(ShadowLog.getLogsForTag("GDTTracker").toString().contains("READ_PHONE_STATE"));

        // After a successful init, a later init keeps the first context and channel.
        GDTTracker.init(app, "UNIONANDROID");
        Context first = TrackerCore.getInstance().getContext();
        GDTTracker.init(new ContextWrapper(app), "ANDROID");
        assertSame(first, TrackerCore.getInstance().getContext());
        assertEquals("UNIONANDROID", TrackerCore.getInstance().getChannel());
    }

    @Test
    public void activationSessionsAndEventNames() {
        GDTTracker.init(app, "ANDROID");
        // The second activation right after the first is not queued; backdating the last
        // activation by 31 days lets the third queue again, giving two events.
        GDTTracker.activateApp(app);
        GDTTracker.activateApp(app);
        ActivateStore.setLastActivateTime(app, System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
        GDTTracker.activateApp(app);
        assertEquals("[MOBILEAPP_ACTIVE, MOBILEAPP_ACTIVE]", queued().toString());

        EventQueue.events.clear();
        // Start, end, and an immediate start count once; after backdating the session end by 31 s
        // the next start queues again, giving two starts.
        GDTTracker.onSessionStart(app);
        GDTTracker.onSessionEnd(app);
        GDTTracker.onSessionStart(app);
        SessionStore.setLastSessionEndTime(app, System.currentTimeMillis() - 31 * 1000);
        GDTTracker.onSessionStart(app);
        assertEquals("[MOBILEAPP_START, MOBILEAPP_START]", queued().toString());

        EventQueue.events.clear();
        // A custom name is form-encoded, so its space becomes "+", while the built-in name passes
        // through unchanged.
        GDTTracker.logEvent(app, "MOBILEAPP_COST");
        GDTTracker.logEvent(app, "my event");
        assertEquals("[MOBILEAPP_COST, my+event]", queued().toString());
    }

    @Test
    public void crashesAreRecordedThenPassedOnGameOverTrack() {
        List<Throwable> passedOn = new ArrayList<Throwable>();
        // The previous default handler is restored in finally so later tests are unaffected.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before CrashReporter so it is the handler CrashReporter hands each crash to
        // after recording it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            CrashReporter.install(BusinessType.Track);
            RuntimeException crash = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // With Track, the crash is reported through ReYunTrack as an "event exception" call
            // carrying the exception text as reason.
            assertTrue(ReYunTrack.calls.get(ReYunTrack.calls.size() - 1).startsWith("event exception"));
            assertTrue(ReYunTrack.calls.toString().contains("reason=java.lang.RuntimeException: boom"));
            // After installing Game and then Track again, the crash goes through ReYunGame with a
            // call stack naming this class; passedOn holds exactly two, one per crash, so
            // reinstalling passes each crash on once.
            CrashReporter.install(BusinessType.Game);
            CrashReporter.install(BusinessType.Track);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertTrue(ReYunGame.calls.toString().contains("callstack=com.caldania.TrackerTest"));
            assertEquals(2, passedOn.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void reportsGoThroughTheSystemProxy() throws Exception {
        StandInServer server = TestSupport.server();
        // The proxy points at the server's port, so requests for log.reyun.com arrive there with
        // the full URL; both properties are cleared in finally.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(java.net.URI.create(System.getProperty("caldania.host")).getPort()));
        AsyncHttpResponseHandler ignore = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
            }
        };
        try {
            // Reports are counted from this point because the server object is shared with other
            // tests.
            int seen = server.reports.size();
            ReYunHttpClient.post(app, "receive/batch", new JSONObject("{\"data\":[{\"context\":{}},{\"context\":{}}]}"), ignore);
            TestSupport.await(() -> server.reports.size() > seen);
            // Each context object in the batch gets a mac field added before it is sent.
            assertEquals("POST http://log.reyun.com/receive/batch {\"data\":[{\"context\":{\"mac\":\"02:00:00:00:00:00\"}},"
                    + "{\"context\":{\"mac\":\"02:00:00:00:00:00\"}}]}", server.reports.get(seen));
            // With Track, postByType puts the type into the path: receive/track/event.
            ReYunHttpClient.postByType(app, "event", new JSONObject("{\"context\":{}}"), ignore, BusinessType.Track);
            TestSupport.await(() -> server.reports.size() > seen + 1);
            assertEquals("POST http://log.reyun.com/receive/track/event {\"context\":{\"mac\":\"02:00:00:00:00:00\"}}",
                    server.reports.get(seen + 1));
            RequestParams params = new RequestParams();
            params.put("appid", "k1");
            // A GET sends its params as the query string with an empty body.
            ReYunHttpClient.get(app, "receive/gettime", params, ignore);
            TestSupport.await(() -> server.reports.size() > seen + 2);
            assertEquals("GET http://log.reyun.com/receive/gettime?appid=k1 ", server.reports.get(seen + 2));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void utilitiesAndTheReportDatabase() throws Exception {
        // The stored offset is server ts minus local time: ts is 5000 ms ahead and a little time
        // passes before the second clock read, so the interval is at most 5000 ms.
        ReYunUtil.saveTimeOffset(new JSONObject().put("ts", String.valueOf(System.currentTimeMillis() + 5000)), app);
        long offset = app.getSharedPreferences("reyunchannel_interval", 0).getLong("interval", 0);
        assertTrue(offset > 4000 && offset <= 5000);
        // A ts that is not a number leaves the stored offset unchanged.
        ReYunUtil.saveTimeOffset(new JSONObject().put("ts", "soon"), app);
        assertEquals(offset, app.getSharedPreferences("reyunchannel_interval", 0).getLong("interval", 0));

        assertTrue(ReYunUtil.isNetworkConnected(app));
        // Marking both mobile and wifi as disconnected makes isNetworkConnected return false.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
                    ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(ReYunUtil.isNetworkConnected(app));
        // isEmpty is true for both an empty string and null, and false for text.
        assertTrue(ReYunUtil.isEmpty("") && ReYunUtil.isEmpty(null) && !ReYunUtil.isEmpty("x"));

        // Opening the EventStore creates its game and track tables, listed here from
        // sqlite_master.
        Cursor tables = new EventStore(app).open().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = ? ORDER BY name", new String[] {"table"});
        List<String> names = new ArrayList<String>();
        while (tables.moveToNext()) {
            names.add(tables.getString(0));
        }
        assertTrue(names.containsAll(java.util.Arrays.asList("game", "track")));
    }
}
