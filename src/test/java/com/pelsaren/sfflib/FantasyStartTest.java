package com.pelsaren.sfflib;

import static com.pelsaren.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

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
        int timesBefore = server.time.answered.get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);

        Robolectric.buildActivity(MainActivity.class).setup();

        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("مجوز استفاده از این نسخه معتبر نیست", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> server.time.answered.get() > timesBefore);
        assertTrue(AppController.userInfo.length() == 0);
    }
}
