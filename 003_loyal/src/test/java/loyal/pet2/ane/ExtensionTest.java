/*
 * Exercises the extension end to end. setUp resets StandInServer and StandInSdk and clears
 * Extension's static user and channel fields. It then builds the splash and the AIR activity from
 * the intent the splash starts, and creates an ExtensionContext whose status events are recorded
 * as "code level" strings. Tests call functions by name with string arguments, steer outcomes
 * through the StandIn answers, and wait for or compare the recorded events. later() separates SDK
 * calls that would otherwise fall within the double-tap guard.
 */
package loyal.pet2.ane;

import static com.dorrevik.TestSupport.later;
import static com.dorrevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dorrevik.Dorrevik;
import com.dorrevik.TestSupport;
import com.dorrevik.activity.SdkLoadActivity;
import com.qihoo360.replugin.RePlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import loyal.pet2.ane.unlit.LoginCounter;
import loyal.pet2.ane.unlit.RequestData;
import standin.StandInSdk;
import standin.StandInServer;

/**
 * The app starts from its manifest; once the splash hands over to the AIR activity, the test does
 * AIR's part: it loads Extension, creates the context and calls functions by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {

    /**
     * Holds each status event as "code level" in arrival order; several tests compare the whole
     * list.
     */
    private final List<String> events = new ArrayList<String>();
    private Application app;
    /**
     * The controller is kept so tests can drive the AIR activity's lifecycle.
     */
    private ActivityController<AppEntry> air;
    private ExtensionContext context;
    private Map<String, FREFunction> functions;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Extension keeps these in static fields, so values from an earlier test would otherwise
        // carry over.
        Extension.apkChannelString = null;
        Extension.userChanelId = null;
        Extension.userToken = null;
        Extension.configFileDir = null;
        app = RuntimeEnvironment.getApplication();
        // The splash runs without an intent; once it starts the next activity, that intent opens
        // the AIR activity, which the context later reports as its activity.
        Robolectric.buildActivity(SdkLoadActivity.class).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        air = Robolectric.buildActivity(AppEntry.class, shadowOf(app).getNextStartedActivity()).setup();
        context = (ExtensionContext) new Extension().createContext("");
        context.setStatusEventListener((code, level) -> events.add(code + " " + level));
        functions = context.getFunctions();
    }

    @After
    public void tearDown() {
        context.dispose();
    }

    /**
     * Wraps each string as an FREObject; every function must return null, so results arrive only
     * as status events.
     */
    private void call(String name, String... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = FREObject.newObject(args[i]);
        }
        assertNull(functions.get(name).call(context, objects));
    }

    private void awaitEvent(String event) throws Exception {
        waitFor(() -> events.contains(event));
    }

    /**
     * Initializes, logs in and waits for the success event, which carries StandInSdk's UMID plus
     * "-dcn"; later() keeps the caller's next SDK call out of the guard.
     */
    private void login() throws Exception {
        call("initSDK", "key");
        call("login");
        awaitEvent("login_success " + StandInSdk.UMID + "-dcn");
        later();
    }

    private void pay() {
        call("pay", "p1", "Gem", "6", "6", "desc", "coin", "10", "r1", "Role", "9", "0", "1", "party",
                "s1", "Server", "ext", "");
    }

    @Test
    public void appStartsFromManifestAndContextRegistersAllFunctions() {
        // The application is the manifest's MyApplication on the platform ContextImpl, RePlugin
        // returns it for com.downjoyimpl, and exactly 18 functions are registered.
        assertTrue(app instanceof MyApplication);
        assertEquals("android.app.ContextImpl", app.getBaseContext().getClass().getName());
        assertSame(app, RePlugin.fetchContext("com.downjoyimpl"));
        assertSame(air.get(), context.getActivity());
        assertEquals(18, functions.size());
        for (String name : Arrays.asList("initSDK", "getchanelstr", "login", "logout", "accountSwitch",
                "submitExtendData", "pay", "ResetPay", "showFloatButton", "GetAnnouncementInfo", "openweb",
                "exitSDK", "forceExit", "UmengManualUpdate", "UmengShowUpdateDialog", "RealNameRegister",
                "AntiAddictionQuery", "LogMasgeForAS")) {
            assertTrue(name, functions.containsKey(name));
        }
    }

    @Test
    public void initSdkGivesChannelAndListensForLogout() throws Exception {
        // getchanelstr before initSDK gives an err event, and after it the channel dcn. A logout
        // started on the SDK side arriving as loginout_success shows that initSDK also set up a
        // logout listener.
        call("getchanelstr");
        call("initSDK", "key");
        call("getchanelstr");
        Extension.dorrevik.logout(air.get());
        awaitEvent("loginout_success 用户登出成功");
        assertEquals(Arrays.asList("err 平台渠道获取失败", "initsucees dcn", "apkchannel dcn",
                "loginout_success 用户登出成功"), events);
    }

    @Test
    public void loginChecksTokenWithGameServer() throws Exception {
        // A successful login stores StandInSdk's UMID as the channel user id.
        login();
        assertEquals(StandInSdk.UMID, Extension.userChanelId);

        // With certification off, login still succeeds, but an anti-addiction callback event
        // arrives first.
        StandInServer.certified = false;
        events.clear();
        call("login");
        awaitEvent("login_success " + StandInSdk.UMID + "-dcn");
        assertTrue(events.get(0).startsWith("antiAddit_callback time,noplay,防沉迷提醒,"));

        later();
        // A login.php answer with an err field ends in an err event carrying its msg; a 500 answer
        // gives the parameter error with a null detail.
        StandInServer.answers.put("login.php", "{\"err\":\"3\",\"msg\":\"服务器维护\"}");
        call("login");
        awaitEvent("err 服务器维护");
        later();
        StandInServer.answers.put("login.php", 500);
        call("login");
        awaitEvent("err 获取参数错误:null");
    }

    @Test
    public void payOrdersFromGameServerThenPaysThroughSdk() throws Exception {
        login();
        // With the token replaced, pay ends in the login-expired error.
        Extension.userToken = "expired";
        pay();
        awaitEvent("err 登录已失效");

        later();
        events.clear();
        login();
        events.clear();
        // An unpaid answer from StandInSdk yields no event within a second; only a paid one gives
        // pay_success.
        pay();
        TestSupport.soon(1000);
        assertEquals(Arrays.asList(), events);
        later();
        StandInSdk.nextPaymentPaid = true;
        pay();
        awaitEvent("pay_success 支付成功");
    }

    @Test
    public void submitExtendDataSkipsTypesThreeAndFour() {
        call("initSDK", "key");
        for (String type : new String[]{"3", "4", "1"}) {
            // The list is cleared before each submission, so after the loop it holds only what the
            // type-1 call made.
            StandInSdk.calls.clear();
            call("submitExtendData", type, "r1", "Role", "9", "s1", "Server", "0", "party", "1", "0", "0", "");
        }
        assertEquals(Arrays.asList("submitRoleInfo"), StandInSdk.calls);
    }

    @Test
    public void fixedAnswersAndNoOps() throws Exception {
        // These functions give no event. logout, called here without initSDK, answers that logout
        // isn't supported, and UmengManualUpdate posts its no-update event, which soon(0) runs.
        for (String name : Arrays.asList("AntiAddictionQuery", "ResetPay", "accountSwitch", "showFloatButton",
                "GetAnnouncementInfo", "UmengShowUpdateDialog", "RealNameRegister", "LogMasgeForAS")) {
            call(name);
        }
        call("logout");
        call("UmengManualUpdate");
        TestSupport.soon(0);
        assertEquals(Arrays.asList("logoutnofoud 不支持用户登出功能", "SDK_UmengHasNoUpdate lebian-no update."), events);

        // openweb starts an ACTION_VIEW intent for the URL from the AIR activity.
        call("openweb", "https://www.example/");
        Intent intent = shadowOf(air.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.example/", intent.getDataString());
    }

    @Test
    public void exitAndForceExitFinishAndEndProcess() throws Exception {
        call("initSDK", "key");
        // Allows every permission, including removing itself, but turns System.exit into a
        // SecurityException that carries the status. Both functions can then be seen to exit with
        // 0 without ending the test JVM.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(noExit);
        try {
            for (String name : new String[]{"exitSDK", "forceExit"}) {
                // Each round builds a fresh AIR activity, since the previous round's has finished;
                // later() keeps the second exit out of the guard.
                Activity activity = Robolectric.buildActivity(AppEntry.class).setup().get();
                later();
                try {
                    call(name);
                    fail(name);
                } catch (SecurityException expected) {
                    assertEquals("exit 0", expected.getMessage());
                }
                assertTrue(activity.isFinishing());
            }
        } finally {
            // Restored in finally, so a failed assertion doesn't leave exit blocked for the tests
            // that follow.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void airActivityStatesReachSdk() {
        call("initSDK", "key");
        StandInSdk.calls.clear();
        // StandInSdk logs each lifecycle call it receives, so the expected list is the AIR states
        // and the result in the order they are forwarded.
        air.pause().stop().restart().resume();
        Intent request = new Intent(Intent.ACTION_PICK);
        air.get().startActivityForResult(request, 1);
        shadowOf(air.get()).receiveResult(request, Activity.RESULT_OK, new Intent());
        air.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onActivityResult",
                "onPause", "onStop", "onDestroy"), StandInSdk.calls);
        // Destroying the AIR activity also clears the Dorrevik instance.
        assertNull(Dorrevik.getInstance());
    }

    @Test
    public void orderCallbacksPostToGameServer() throws Exception {
        StandInServer.answers.put("callback_tencent_v3.php", 500);
        final List<String> results = new ArrayList<String>();
        for (int target = 0; target < 4; target++) {
            CommonHttpRequest.getInsctance().SendPostServer(target, "o" + target, "order=o" + target,
                    new IRequestListenr() {
                        @Override
                        public void RequestCallback(RequestData data) {
                            results.add(data.sendTarget + " " + data.orderId + " " + data.resultCode + " "
                                    + data.resultMas);
                        }
                    });
            // Each result is moved to events before the next target is posted, so the list keeps
            // target order for the final comparison.
            waitFor(() -> results.size() == 1);
            events.add(results.remove(0));
        }
        assertEquals(Arrays.asList("0 o0 sucess order=o0", "1 o1 err 其他错误~ ", "2 o2 sucess order=o2",
                "3 o3 err MalformedURLException！ "), events);
    }

    @Test
    public void loginCounterKeepsTimesInExternalFolder() {
        // A key with no stored time gives a fresh timestamp and MIN 0, and PutTime replaces MIN.
        // The file lives in the AIR activity's external ATime folder, which
        // Extension.configFileDir records.
        String first = LoginCounter.GetTime("t1");
        assertTrue(first.matches("\\{ \"TS\" : \"\\d+\", \"MIN\" : \"0\"}"));
        LoginCounter.PutTime("t1", 25);
        assertTrue(LoginCounter.GetTime("t1").endsWith("\"MIN\" : \"25\"}"));
        assertEquals(air.get().getExternalFilesDir("ATime"), Extension.configFileDir);
    }

    /** An R-like class: setResourctID fills it. */
    public static class FakeR {
        /**
         * Nested class names match resource types and field names match resource names, which is
         * how setResourctID pairs each static int with an app resource id.
         */
        public static class layout {
            public static int dcn_sdk_splash;
        }

        public static class string {
            public static int dcn_update_plugin_finish;
        }
    }

    @Test
    public void setResourceIdFillsRLikeClass() throws Exception {
        // The class is passed by name; each field ends up holding the non-zero id the app's
        // resources give for that name and type.
        ExtensionContext.setResourctID(FakeR.class.getName(), context);
        assertEquals(app.getResources().getIdentifier("dcn_sdk_splash", "layout", app.getPackageName()),
                FakeR.layout.dcn_sdk_splash);
        assertEquals("插件更新完成", app.getString(FakeR.string.dcn_update_plugin_finish));
        assertFalse(FakeR.layout.dcn_sdk_splash == 0);
    }
}
