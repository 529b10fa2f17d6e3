package com.jalnoren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnoren.stub.StandInServer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

/**
 * The host's part in tests: the stand-in server running, media known to the player, and the main
 * looper run while a request is answered.
 */
public class TestHost {

    public static void setUp() throws Exception {
        StandInServer.start();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static boolean serverGot(String prefix) {
        return StandInServer.requests().stream().anyMatch(r -> r.startsWith(prefix));
    }
}
