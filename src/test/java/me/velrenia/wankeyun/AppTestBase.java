package me.velrenia.wankeyun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Starts the server stand-in on a loopback port and points the app's requests at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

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
        System.clearProperty("wankeyun.server");
        server.stop();
    }

    /** Idles the main looper until the condition holds; background requests call back through it. */
    public static void idleUntil(Condition condition) throws Exception {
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
}
