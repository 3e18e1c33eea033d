package com.evvavo.kishorekumaroldsongs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;

/** What the tests and the start share: the replacement server, and the main looper run until a condition holds. */
public final class Host {

    private Host() {
    }

    /** Starts the server once (before the app reads its addresses) with the data file's content. */
    public static ReplacementServer server() throws IOException {
        ReplacementServer server = ReplacementServer.start();
        // reset restores the data file's content and drops anything an earlier test recorded.
        server.reset();
        return server;
    }

    /** Network threads post their replies to the main looper, which runs only when idled; its clock moves too. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms idle plus 10 ms sleep, about 20 s, before failing. The sleep
        // gives network threads time to run.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("not reached in time");
    }
}
