package com.dorrevik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorrevik.update.CallbackHolder;
import com.dorrevik.update.DeviceInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInSdk;
import standin.StandInServer;

/**
 * Shared by the tests: clean static state, the plugin archive where the splash puts it, and a wait
 * that runs the paused main looper while threads answer.
 */
public final class TestSupport {

    public static void reset() throws Exception {
        StandInServer.start();
        StandInServer.answers.clear();
        StandInServer.pluginFramework = Dorrevik.FRAME_VERSION_CODE;
        StandInServer.certified = true;
        StandInSdk.calls.clear();
        StandInSdk.nextPaymentPaid = false;
        Dorrevik.clearInstance();
        // Forget the guards' last calls, made on an earlier test's clock.
        for (Class<?> guard : new Class<?>[]{Dorrevik.class, DeviceInfo.class}) {
            Field lastCallTime = guard.getDeclaredField("lastCallTime");
            lastCallTime.setAccessible(true);
            lastCallTime.setLong(null, Long.MIN_VALUE / 2);
        }
        CallbackHolder.initListener = null;
        CallbackHolder.initDorrevikListener = null;
        CallbackHolder.logoutListener = null;
    }

    public static File installPlugin(Context context, String frameworkVersion) throws Exception {
        File file = new File(context.getFilesDir().getParentFile(), "dorrevik/dorrevik.apk");
        file.getParentFile().mkdirs();
        StandInSdk.writeArchive(file, frameworkVersion);
        return file;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** Waits out the 500 ms double-tap guards, which read the wall clock. */
    public static void later() throws InterruptedException {
        soon(510);
    }

    /** Lets millis pass on the wall clock and on the main looper's. */
    public static void soon(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
