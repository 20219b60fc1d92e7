/*
 * Checks how the fantasy app starts against a local BackendServer. In one test the licence refusal
 * must reach the user as a toast, the time service must have answered, and the user info must stay
 * empty. In the other, the time service's port is taken by a socket that accepts and closes at
 * once, and the app must show an "error!" toast. The finally block puts a fresh TimeService back
 * on that port for later tests.
 */
package com.pelsaren.sfflib;

import static com.pelsaren.TestSupport.waitFor;
import static com.pelsaren.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;
import backend.TimeService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FantasyStartTest {

    @Test
    public void startAsksTheLicenceAndShowsTheRefusal() {
        BackendServer server = BackendServer.start();
        // The count is read before launch, so the later wait proves that this start made a new
        // time request.
        int timesBefore = server.time.answered.get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);

        Robolectric.buildActivity(MainActivity.class).setup();

        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("مجوز استفاده از این نسخه معتبر نیست", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> server.time.answered.get() > timesBefore);
        // After the refusal no user info is kept.
        assertTrue(AppController.userInfo.length() == 0);
    }

    @Test
    public void startReportsATimeServerThatClosesWithoutAReply() throws Exception {
        BackendServer server = BackendServer.start();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        // The time service is closed and its port bound again on loopback, with waitFor retrying
        // until the bind succeeds.
        server.time.close();
        ServerSocket silent = waitFor(() -> {
            try {
                return new ServerSocket(BackendServer.TIME_PORT, 50, loopback);
            } catch (IOException e) {
                return null; // the closed service's port is not free yet
            }
        });
        try {
            // This thread accepts one connection and closes it without writing, so the app's time
            // request ends with no reply.
            new Thread(() -> {
                try {
                    silent.accept().close();
                } catch (IOException ignored) {
                    // closed by the test
                }
            }).start();
            Robolectric.buildActivity(MainActivity.class).setup();
            waitUntil(() -> ShadowToast.showedToast("error!"));
        } finally {
            silent.close();
            // A new TimeService on the same port lets later tests find the time service listening
            // again.
            server.time = new TimeService(loopback, BackendServer.TIME_PORT);
        }
    }
}
