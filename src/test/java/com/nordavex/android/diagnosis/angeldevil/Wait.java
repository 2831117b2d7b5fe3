package com.nordavex.android.diagnosis.angeldevil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: lets the app's background threads and the main looper run together.
 */
final class Wait {

    private Wait() {
    }

    /** Runs the main looper and real time until the condition holds, failing after timeoutMs. */
    static void until(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10L));
        }
    }

    /** Runs the main looper for a span of its clock, in real time steps. */
    static void idleFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20L) {
            Thread.sleep(5L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20L));
        }
    }

    /** Waits until the activity starts another one, and returns that intent. */
    static Intent nextStartedActivity(Activity activity, long timeoutMs) throws InterruptedException {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMs);
        return started[0];
    }
}
