package com.ellabex.eyesonscreenprank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ellabex.eyesonscreenprank.activities.MainActivity;
import com.ellabex.eyesonscreenprank.utils.Common;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app, a main looper run as time passes, an HTTP server on 127.0.0.1,
 * and Common's static state put back after each test (the sandbox keeps statics between tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected Application app;
    private String adsUrl;
    private HttpServer server;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        // Saved so that restoreCommon can put back a URL a test replaced.
        adsUrl = Common.ADS_URL;
        // Frames come only as the clock is moved, or the share arrow's endless slide keeps the
        // looper busy for ever.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void restoreCommon() {
        // ADS is not saved; every test starts and ends with it null.
        Common.ADS = null;
        Common.ADS_URL = adsUrl;
        if (server != null) server.stop(0);
    }

    /** Serves body at path on 127.0.0.1 and returns its URL; other paths answer 404. */
    protected String serve(String path, byte[] body) throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port. One server is made per test and stopped in
            // restoreCommon.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        // HttpServer refuses a second context for the same path, so serve each path once per test.
        server.createContext(path, exchange -> {
            // A length of 0 makes HttpServer send the body chunked, so an empty body still ends
            // the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Opens the main screen and lets its interstitial show and close. */
    protected static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(100);
        return main;
    }

    /** Moves the clock ms forward in 10 ms steps, running what falls due at each. */
    protected static void run(long ms) {
        // A time that is not a multiple of 10 is rounded up: run(15) moves the clock 20 ms.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets real time pass for work on other threads, at most 5 s (of both clocks), until done. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass sleeps 50 ms and moves the looper 50 ms, and 100 passes cap the wait at 5 s. A
        // timeout returns quietly, leaving the caller's asserts to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
