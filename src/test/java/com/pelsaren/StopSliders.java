package com.pelsaren;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric calls this as each test sets up. The news sliders cycle on a timer that nothing in
 * the app stops, so it calls TestSupport.stopLastTestsSliders in the test's own class loader
 * before the last test's timers can post into this test's start.
 */
public final class StopSliders implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Class.forName("com.pelsaren.TestSupport", true, Thread.currentThread().getContextClassLoader())
                    .getMethod("stopLastTestsSliders").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
