/*
 * Robolectric tests driving Dorrevik against a plugin archive written by
 * TestSupport.installPlugin, whose calls are answered and logged by StandInSdk. They cover loading
 * and its failures, login, payment, exit, logout, user info, float view, role data and lifecycle
 * forwarding. Each test starts from TestSupport.reset(), and most call start() first; callbacks
 * append "code data" strings to results, so each assertion checks both the entries and their
 * order.
 */
package com.dorrevik;

import static com.dorrevik.TestSupport.later;
import static com.dorrevik.TestSupport.soon;
import static com.dorrevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;

import com.dorrevik.activity.SdkLoadActivity;
import com.dorrevik.base.Callback;
import com.dorrevik.base.IDorrevikSdk;
import com.qihoo360.replugin.RePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInSdk;

@RunWith(RobolectricTestRunner.class)
public class DorrevikTest {

    /**
     * A fresh activity is built for each test in setUp.
     */
    private Activity activity;
    /**
     * results keeps callback outcomes in arrival order; load failures go to failures instead, so
     * they never shift the indexes checked in results.
     */
    private final List<String> results = new ArrayList<String>();
    private final List<String> failures = new ArrayList<String>();
    /**
     * Only onInitComplete is recorded, as "init"; onSuccess records nothing.
     */
    private final SdkLoadActivity.InitCallback initCallback = new SdkLoadActivity.InitCallback() {
        @Override
        public void onInitComplete() {
            results.add("init");
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(String s) {
            failures.add(s);
        }
    };

    /**
     * Turns each answer into "code data", for example code 2000 with data "exit game" gives "2000
     * exit game".
     */
    private <T> CallbackListener<T> record() {
        return new CallbackListener<T>() {
            @Override
            public void callback(int code, T data) {
                results.add(code + " " + data);
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        // Dorrevik keeps static state (the instance, its ids and the static sdk field), so this
        // reset keeps one test from leaking into the next.
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Installs a plugin for the current framework, waits for init and clears results, so every
     * later assertion indexes from 0.
     */
    private Dorrevik start() throws Exception {
        TestSupport.installPlugin(activity, Dorrevik.FRAME_VERSION_CODE);
        Dorrevik dorrevik = Dorrevik.getInstance(activity, "1", "2", "3", "key", initCallback);
        // Init completes asynchronously, so the test must wait for the "init" entry rather than
        // check at once.
        waitFor(() -> results.contains("init"));
        results.clear();
        return dorrevik;
    }

    /**
     * attachBaseContext must unwrap the ContextWrapper down to ContextImpl, and after install
     * RePlugin hands back the application itself as the plugin's context.
     */
    @Test
    public void applicationAttachesRePluginWithUnwrappedBase() throws Exception {
        DorrevikApplication app = new DorrevikApplication();
        app.attachBaseContext(new ContextWrapper(RuntimeEnvironment.getApplication().getBaseContext()));
        assertEquals("android.app.ContextImpl", app.getBaseContext().getClass().getName());
        RePlugin.install("com.downjoyimpl", TestSupport.installPlugin(activity, "103").getPath());
        assertSame(app, RePlugin.fetchContext("com.downjoyimpl"));
    }

    @Test
    public void getInstanceLoadsPluginThenAnswersAtOnce() throws Exception {
        try {
            // A serverSeqNum of "a1" is refused by throwing, with no plugin installed yet.
            Dorrevik.getInstance(activity, "1", "2", "a1", "key", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        TestSupport.installPlugin(activity, Dorrevik.FRAME_VERSION_CODE);
        Dorrevik dorrevik = Dorrevik.getInstance(activity, "1", "2", "3", "key", initCallback);
        // A second call while init runs hears of it once, when it completes.
        Dorrevik.getInstance(activity, "1", "2", "3", "key", initCallback);
        // Still empty right after both calls, which shows init answers later rather than inside
        // getInstance.
        assertTrue(results.isEmpty());
        waitFor(() -> results.contains("init"));
        // The extra 100 ms lets any second "init" arrive, so a list holding one entry proves the
        // duplicate call was not answered on its own.
        soon(100);
        assertEquals(Arrays.asList("init"), results);
        results.clear();
        // Once initialised, getInstance returns the same instance, ignores the new arguments and
        // reports "init" without any wait.
        assertSame(dorrevik, Dorrevik.getInstance(activity, "9", "9", "9", "9", initCallback));
        assertEquals(Arrays.asList("init"), results);
        assertEquals("1", Dorrevik.getMerchantId());
        assertEquals("key", Dorrevik.getAppKey());
        assertSame(activity.getApplicationContext(), Dorrevik.getContext());
        dorrevik.setServerSeqNum("7");
        assertEquals("7", Dorrevik.getServerSeqNum());
    }

    @Test
    public void loadFailuresReachInitCallback() throws Exception {
        Dorrevik.getInstance(activity, "1", "2", "3", "key", initCallback);
        // With no plugin the failure arrives at once, carrying the MISSING text.
        assertEquals(Arrays.asList("插件不存在"), failures);
        Dorrevik.getInstance(activity, "1", "2", "3", "key", initCallback);
        // After a failed load another getInstance brings no "init", so clearInstance is needed
        // before a retry.
        assertTrue(results.isEmpty());

        Dorrevik.clearInstance();
        // A plugin built for "102" gets the INCOMPATIBLE text, which names framework 103.
        TestSupport.installPlugin(activity, "102");
        Dorrevik.getInstance(activity, "1", "2", "3", "key", initCallback);
        assertTrue(failures.get(1).startsWith("插件与框架103"));

        Dorrevik.clearInstance();
        TestSupport.installPlugin(activity, Dorrevik.FRAME_VERSION_CODE);
        Dorrevik.getInstance(activity, "1", "2", "3", "", initCallback);
        // An empty app key is reported only after loading, asynchronously, hence the wait for the
        // third failure.
        waitFor(() -> failures.size() == 3);
        assertEquals("缺少参数APP_KEY", failures.get(2));
    }

    @Test
    public void loginPayServerPayAndExit() throws Exception {
        Dorrevik dorrevik = start();
        dorrevik.openLoginDialog(activity, new CallbackListener<LoginInfo>() {
            @Override
            public void callback(int code, LoginInfo info) {
                // Records the umid and only whether a token exists, since its value varies.
                results.add(code + " " + info.getUmid() + " " + (info.getToken() != null));
            }
        });
        waitFor(() -> results.size() == 1);
        assertEquals("2000 " + StandInSdk.UMID + " true", results.get(0));

        // Each later() spaces the next dialog call beyond the 500 ms double-tap window.
        later();
        // The call returns the transaction number passed in; with nextPaymentPaid unset the
        // payment reports "2001 未支付".
        assertEquals("T1", dorrevik.openPaymentDialog(activity, 6f, "p", "n", "b", "T1", "", "z", "zn",
                "r", "rn", "", this.<String>record()));
        assertEquals("2001 未支付", results.get(1));
        later();
        StandInSdk.nextPaymentPaid = true;
        // With nextPaymentPaid set, the server payment succeeds and the order id "O9" comes back
        // as the data.
        dorrevik.openServerPaymentDialog(activity, "O9", this.<String>record());
        assertEquals("2000 O9", results.get(2));

        later();
        dorrevik.openExitDialog(null, this.<String>record());
        later();
        dorrevik.openExitDialog(activity, this.<String>record());
        // The exit with a null activity adds nothing, so only the second exit's "2000 exit game"
        // follows.
        assertEquals(Arrays.asList("2000 exit game"), results.subList(3, results.size()));
    }

    @Test
    public void dialogCallsWithin500msAreBlocked() throws Exception {
        Dorrevik dorrevik = start();
        later();
        dorrevik.openExitDialog(activity, this.<String>record());
        soon(100);
        assertNull(dorrevik.openPaymentDialog(activity, 6f, "p", "n", "b", "T1", "", "z", "zn",
                "r", "rn", "", this.<String>record()));
        dorrevik.openExitDialog(activity, this.<String>record());
        assertEquals(Arrays.asList("2000 exit game"), results);
    }

    @Test
    public void pluginFailureAndCancelCodes() throws Exception {
        Dorrevik dorrevik = start();
        for (final boolean cancel : new boolean[]{false, true}) {
            Dorrevik.sdk = (IDorrevikSdk) Proxy.newProxyInstance(IDorrevikSdk.class.getClassLoader(),
                    new Class<?>[]{IDorrevikSdk.class}, (proxy, method, args) -> {
                        // Every method the proxy serves must take a Callback as its last argument,
                        // or this cast throws.
                        Callback<?> callback = (Callback<?>) args[args.length - 1];
                        if (cancel) {
                            callback.onCancel();
                        } else {
                            callback.onFailed("x");
                        }
                        return null;
                    });
            later();
            dorrevik.openLoginDialog(activity, new CallbackListener<LoginInfo>() {
                @Override
                public void callback(int code, LoginInfo info) {
                    // On cancel the login info is null, recorded as "null".
                    results.add(code + " " + (info == null ? null : info.getMsg()));
                }
            });
            // Each round adds four entries, so after login the size is 1 in round one and 5 in
            // round two, both 1 modulo 4.
            waitFor(() -> results.size() % 4 == 1);
            later();
            dorrevik.openPaymentDialog(activity, 1f, "p", "n", "b", "T", "", "z", "zn", "r", "rn", "",
                    this.<String>record());
            later();
            dorrevik.openExitDialog(activity, this.<String>record());
            later();
            dorrevik.getInfo(activity, new CallbackListener<UserInfo>() {
                @Override
                public void callback(int code, UserInfo info) {
                    results.add(code + " " + info.getMsg());
                }
            });
        }
        // Failure maps to 2001 with "x" everywhere except exit, whose message is empty; cancel
        // maps to 2002 with a fixed text per call.
        assertEquals(Arrays.asList("2001 x", "2001 x", "2001 ", "2001 x",
                "2002 null", "2002 支付取消", "2002 cancel exit", "2002 cancel"), results);
    }

    @Test
    public void logoutGuardAndLogoutListener() throws Exception {
        Dorrevik dorrevik = start();
        dorrevik.setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                results.add("listener");
            }

            @Override
            public void onLogoutError(String error) {
            }
        });
        later();
        LogoutListener own = new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                results.add("own");
            }

            @Override
            public void onLogoutError(String error) {
            }
        };
        dorrevik.logout(activity, own);
        soon(100);
        dorrevik.logout(activity, own);
        assertEquals(Arrays.asList("own", "listener"), results);
    }

    @Test
    public void userInfoMemberCentreFloatViewAndRoleData() throws Exception {
        Dorrevik dorrevik = start();
        CallbackListener<UserInfo> info = new CallbackListener<UserInfo>() {
            @Override
            public void callback(int code, UserInfo info) {
                results.add(code + " " + info.getUmid() + " " + info.getMsg());
            }
        };
        dorrevik.onCreate(activity);
        dorrevik.getInfo(activity, info);
        later();
        dorrevik.openLoginDialog(activity, this.<LoginInfo>record());
        waitFor(() -> results.size() == 2);
        later();
        dorrevik.getInfo(activity, info);
        assertEquals("2001 null 未登录", results.get(0));
        assertEquals("2000 " + StandInSdk.UMID + " null", results.get(2));
        later();
        dorrevik.openMemberCenterDialog(activity);
        assertEquals(Arrays.asList("onCreate", "openUserCenter"), StandInSdk.calls);

        StandInSdk.calls.clear();
        // The plugin receives LOCATION_LEFT_TOP as 0 through setFloatViewInitLocation.
        dorrevik.setInitLocation(Dorrevik.LOCATION_LEFT_TOP);
        assertEquals(Dorrevik.LOCATION_LEFT_TOP, dorrevik.getInitLocation());
        // These calls run back to back with no later() and all reach the plugin, so the 500 ms
        // guard does not apply to them.
        dorrevik.hideFloatView();
        dorrevik.showFloatView();
        dorrevik.showDorrevikIconAfterLogined(false);
        dorrevik.submitGameRoleData("s", "sn", "r", "rn", 1L, 2L, "9", Dorrevik.TYPE_ENTER_GAME,
                new ResultListener() {
                    @Override
                    public void onResult(Object result) {
                        results.add("role " + result);
                    }
                });
        assertEquals(Arrays.asList("setFloatViewInitLocation 0", "hideFloatView", "showFloatView",
                "showFloatViewAfterLogin false", "submitRoleInfo"), StandInSdk.calls);
        // The role submission's listener receives true, recorded after the three earlier entries.
        assertEquals("role true", results.get(3));
    }

    @Test
    public void lifecycleIsForwardedThenInstanceCleared() throws Exception {
        Dorrevik dorrevik = start();
        dorrevik.onCreate(activity);
        dorrevik.onStart(activity);
        dorrevik.onRestart(activity);
        dorrevik.resume(activity);
        dorrevik.pause();
        dorrevik.onStop(activity);
        dorrevik.onNewIntent(activity, new Intent());
        dorrevik.onActivityResult(activity, 1, 2, null);
        dorrevik.onConfigurationChanged(activity.getResources().getConfiguration());
        dorrevik.destroy();
        assertEquals(Arrays.asList("onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop",
                "onNewIntent", "onActivityResult", "onConfigurationChanged", "onDestroy"), StandInSdk.calls);
        assertNull(Dorrevik.getInstance());
        assertNull(RePlugin.fetchContext("com.downjoyimpl"));

        dorrevik = start();
        dorrevik.resume(activity);
        dorrevik.finishGameActivity();
        assertTrue(activity.isFinishing());
        assertNull(Dorrevik.getContext());
    }
}
