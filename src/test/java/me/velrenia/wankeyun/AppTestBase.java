/*
 * Shared JUnit base for Robolectric tests. Each test gets a fresh StubServer whose address is
 * published through the wankeyun.server system property and cleared afterwards, plus two helpers
 * that pump the main looper until a condition holds.
 */
package me.velrenia.wankeyun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Starts the server stand-in on a loopback port and points the app's requests at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Fresh for each test; subclasses read and edit its state.
     */
    protected StubServer server;

    /**
     * Checked after looper steps; if it throws, the wait fails.
     */
    public interface Condition {
        boolean met() throws Exception;
    }

    @Before
    public void startServer() {
        server = StubServer.start();
        System.setProperty("wankeyun.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        // Cleared so a later test only sees its own server's address.
        System.clearProperty("wankeyun.server");
        server.stop();
    }

    /** Idles the main looper until the condition holds; background requests call back through it. */
    public static void idleUntil(Condition condition) throws Exception {
        // Wall-clock limit of 15 s; the sleep lets background request threads post their
        // callbacks.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Like idleUntil, but the clock moves on 10 ms after each task, as on a device, and it returns
     * only with no task due: a view that animates by re-posting itself at once (the pull-to-refresh
     * header scrolling) would keep idle() from ever returning.
     */
    public static void runUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper looper = shadowOf(getMainLooper());
        // Exits only when no task is due and the condition holds; each pass either runs one task
        // or, when idle, sleeps 5 ms for background work.
        while (!looper.isIdle() || !condition.met()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
            // Moves the clock Robolectric reports, so delayed posts come due: one posted 50 ms
            // ahead is due after five passes.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }
}
