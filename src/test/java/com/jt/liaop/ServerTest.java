package com.jt.liaop;

import android.os.Looper;

import com.jt.liaop.stub.server.ApiServer;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test base: one server stand-in for the whole run, named to the app by the setting
 * liaop.server before any app class reads it.
 */
public abstract class ServerTest {
    /**
     * Static, so every test class in the JVM shares one server.
     */
    protected static final ApiServer server;

    static {
        try {
            server = ApiServer.start();
        } catch (IOException e) {
            // A start failure makes every test class built on this base fail to load.
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("liaop.server", server.url());
    }

    /** Runs the main looper until the condition holds (replies arrive from worker threads). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Sets a 10 s real-time limit. Each round sleeps 10 ms for workers, then runs due looper
        // tasks without advancing the clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Fails with "timed out" instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
