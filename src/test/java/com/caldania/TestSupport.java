/*
 * Keeps one StandInServer for the whole test run, bound to the port in the caldania.host system
 * property, and on every server() call resets its per-test fields and the static AppConfig
 * credentials. Answer is the ApiRequestListener the tests pass to requests. Its get() blocks
 * through await(), which polls a condition while idling Robolectric's main looper, so work posted
 * to that looper runs while the test waits.
 */
package com.caldania;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caldania.config.AppConfig;
import com.caldania.http.ApiRequestListener;
import com.caldania.server.StandInServer;

import java.net.URI;
import java.util.function.BooleanSupplier;

/** The stand-in server at WebApi.HOST (one per test run), and waiting for other threads. */
public final class TestSupport {
    /**
     * Registered with the server as an app id and key pair when the server is first created.
     */
    public static final int APP_ID = 1001;
    public static final String APP_KEY = "test-app-key";
    private static StandInServer server;

    public static StandInServer server() throws Exception {
        if (server == null) {
            // The port comes from the caldania.host system property; if that property is unset,
            // URI.create fails.
            server = new StandInServer(URI.create(System.getProperty("caldania.host")).getPort());
            server.apps.put(String.valueOf(APP_ID), APP_KEY);
        }
        // Reset on every call, not only at creation, so a test that changes dscret or payself does
        // not carry it into the next test.
        server.dscret = "";
        server.payself = "1";
        AppConfig.appId = APP_ID;
        AppConfig.appKey = APP_KEY;
        AppConfig.reyunkey = "";
        return server;
    }

    /** Stops the server; the next server() call starts a new one. */
    public static void stopServer() {
        // Needs a running server: called twice in a row, the second call fails on the null field.
        server.stop();
        server = null;
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) {
        // The deadline is checked only between polls, so a failure can come slightly after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs tasks queued on the main looper; the 10 ms sleep leaves time to worker
            // threads.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs anything posted just before the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a request's listener received. */
    public static class Answer implements ApiRequestListener {
        /**
         * volatile because request threads write these fields while the test thread polls them.
         */
        public volatile Object result;
        public volatile Integer error;
        public volatile boolean done;

        @Override
        public void onSuccess(Object results) {
            result = results;
            // done is written after result, so a reader that sees done true also sees the result.
            done = true;
        }

        @Override
        public void onError(int code) {
            error = code;
            done = true;
        }

        /**
         * Returns null after onError, so callers check error for that case; the test fails if
         * neither callback runs within 10 s.
         */
        public Object get() {
            await(() -> done);
            return result;
        }
    }
}
