/*
 * Prepares shared state for Robolectric tests and offers helpers that drive the main looper. setUp
 * starts StandInServer, gives the media player shadow a known duration, fixes the Android ID and
 * resets the download singleton. waitFor polls a condition while running the main-thread work that
 * has been posted. count and serverGot inspect the requests StandInServer recorded. Tests call
 * setUp before each case because these singletons outlive a single test.
 */
package com.jalnoren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.utils.download.DownloadManager;

import com.jalnoren.stub.StandInServer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

/**
 * The host's part in tests: the stand-in server running, media known to the player, and the main
 * looper run while a request is answered.
 */
public class TestHost {

    public static void setUp() throws Exception {
        StandInServer.start();
        // Every data source reports a 1000 ms duration with no preparation delay, so players can
        // be prepared in tests.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The tests' expected query strings, such as deviceId=bakery-device-1, depend on this ID.
        Settings.Secure.putString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "bakery-device-1");
        DownloadManager downloads = ReflectionHelpers.getStaticField(DownloadManager.class, "instance");
        if (downloads != null) {
            // cancel marks running downloads failed, so their threads stop at the next chunk;
            // clearing the field makes the next getInstance build a fresh manager with no tasks.
            downloads.cancel();
            ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        }
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** The device's active network: a connected one of this type, or none for -1. */
    public static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A finger's tap: down and up, as the screen delivers it. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the click handling that the touch events queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // The condition is checked before any waiting, so one that already holds returns at once;
        // otherwise the assertion fails once 5000 ms have passed.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Idling on each round runs HttpCallback results and other posts to the main thread,
            // which would otherwise never run while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static boolean serverGot(String prefix) {
        return count(prefix) > 0;
    }

    /** How many requests the stand-in server got whose "path?query" starts with prefix. */
    public static long count(String prefix) {
        return StandInServer.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }
}
