package loyal.pet2.ane.example;

import static com.dorrevik.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.dorrevik.TestSupport;
import com.dorrevik.activity.SdkLoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import loyal.pet2.ane.Extension;

/**
 * The host's example, doing AIR's part and no more: the app starts from its manifest, and when the
 * AIR activity opens, AIR loads Extension, creates its context and calls functions as ActionScript
 * would, printing each status event. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    private FREContext context;

    private void call(String name, String... args) throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = FREObject.newObject(args[i]);
        }
        System.out.println("call " + name);
        context.getFunctions().get(name).call(context, objects);
        // Runs what the call posted, then waits for the game server and past the SDK's double-tap
        // guard.
        TestSupport.soon(0);
        TestSupport.soon(1500);
    }

    @Test
    public void run() throws Exception {
        TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SdkLoadActivity.class).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Robolectric.buildActivity(AppEntry.class, shadowOf(app).getNextStartedActivity()).setup();

        Extension extension = new Extension();
        extension.initialize();
        context = extension.createContext("");
        context.setStatusEventListener((code, level) -> {
            System.out.println("status " + code + " " + level);
        });
        call("initSDK", "key");
        call("getchanelstr");
        call("login");
        call("submitExtendData", "1", "r1", "Role", "9", "s1", "Server 1", "0", "party", "1", "0", "0", "");
        call("pay", "p1", "Gem", "6", "6", "60 gems", "coin", "10", "r1", "Role", "9", "0", "1", "party",
                "s1", "Server 1", "ext", "");
        call("UmengManualUpdate");
        call("logout");
    }
}
