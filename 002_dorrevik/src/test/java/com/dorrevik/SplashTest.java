package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dorrevik.activity.SdkLoadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandInServer.start();
        Dorrevik.clearInstance();
    }

    @Test
    public void initDorrevikOpensSplashAndReportsInitComplete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final boolean[] done = new boolean[1];
        Dorrevik.initDorrevik(app, "1", "2", "3", "key", new InitListener() {
            @Override
            public void onInitComplete() {
                done[0] = true;
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("3", intent.getBundleExtra("CPINFO").getString("SERVER_SEQ_NUM"));
        SdkLoadActivity splash = Robolectric.buildActivity(SdkLoadActivity.class, intent).setup().get();
        waitFor(() -> done[0]);
        assertTrue(splash.isFinishing());
    }
}
