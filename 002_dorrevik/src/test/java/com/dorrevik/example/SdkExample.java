/*
 * Runs the example once under Robolectric, printing every answer and asserting nothing. The test
 * builds the game activity, then builds the splash from the intent that initDorrevik started, and
 * waits until the login callback has written to the shared buffer. Only then does it pay and
 * submit role data, so both calls reach an initialized Dorrevik instance.
 */
package com.dorrevik.example;

import static com.dorrevik.TestSupport.later;
import static com.dorrevik.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.ResultListener;
import com.dorrevik.TestSupport;
import com.dorrevik.activity.SdkLoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's example: a game activity calls Dorrevik.initDorrevik; when its listener hears
 * completion it logs in, then pays (the billing stand-in answers unpaid) and submits role data.
 * Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /**
     * Static so the test can read what the activity's callback wrote; a non-zero length is the
     * signal that login answered.
     */
    static final StringBuilder done = new StringBuilder();

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Dorrevik.initDorrevik(this, "1001", "2002", "1", "appkey", () -> {
                System.out.println("init complete");
                Dorrevik.getInstance().openLoginDialog(this, (code, info) -> {
                    System.out.println("login " + code + " " + info);
                    done.append("login");
                });
            });
        }
    }

    @Test
    public void run() throws Exception {
        TestSupport.reset();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Robolectric records started activities without launching them, so the test builds the
        // splash itself.
        Robolectric.buildActivity(SdkLoadActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        waitFor(() -> done.length() > 0);
        // Waits past the 500 ms double-tap guard, so the payment call that follows login is not
        // refused by it.
        later();
        CallbackListener<String> print = (code, data) -> System.out.println("pay " + code + " " + data);
        Dorrevik.getInstance().openPaymentDialog(game, 6f, "p1", "Gem", "60 gems", "T" + System.nanoTime(),
                "", "s1", "Server 1", "r1", "Role", "", print);
        ResultListener result = data -> System.out.println("submitGameRoleData " + data);
        Dorrevik.getInstance().submitGameRoleData("s1", "Server 1", "r1", "Role", 1480747870001L,
                1480747870001L, "9", Dorrevik.TYPE_ENTER_GAME, result);
    }
}
