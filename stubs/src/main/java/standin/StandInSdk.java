package standin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.UserInfo;
import com.dorrevik.base.Callback;
import com.dorrevik.base.IDorrevikSdk;
import com.dorrevik.base.LifecycleListener;
import com.dorrevik.base.PayParams;
import com.dorrevik.base.RoleInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the SDK plugin (a sign-in and billing service, not rebuilt here). The shell creates
 * it through RePlugin from the archive that writeArchive builds. Payments answer unpaid unless a
 * test's own call sets nextPaymentPaid. Float-view, lifecycle and role-data calls are accepted
 * and noted in calls.
 */
public class StandInSdk implements IDorrevikSdk {

    public static final String UMID = "10001";
    public static final String USER_NAME = "standin";
    /** Set only by a test: the next pay or serverPay is answered paid. */
    public static boolean nextPaymentPaid;
    public static final List<String> calls = new ArrayList<String>();

    private String token;
    private Callback<Void> logoutListener;

    /**
     * Writes this plugin's archive, the same bytes each time: its manifest names the framework it
     * was built for.
     */
    public static void writeArchive(File file, String frameworkVersion) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        ZipEntry entry = new ZipEntry("plugin.properties");
        entry.setTime(0L);
        out.putNextEntry(entry);
        out.write(("framework_version=" + frameworkVersion + "\nversion_code=1\nsdk_class="
                + StandInSdk.class.getName() + "\n").getBytes("UTF-8"));
        out.close();
    }

    @Override
    public void init(Context context, Map<String, Object> param, Callback<Void> callback) {
        // Checks only that these four values are present and non-empty; it contacts no service,
        // and any value that is not empty still succeeds.
        for (String key : new String[]{KEY_MERCHANT_ID, KEY_APP_ID, KEY_APP_KEY, KEY_SERVER_SEQ_NUM}) {
            if (param.get(key) == null || TextUtils.isEmpty(param.get(key).toString())) {
                callback.onFailed("缺少参数" + key);
                return;
            }
        }
        callback.onSuccess(null);
    }

    @Override
    public void login(Activity activity, Callback<LoginInfo> callback) {
        // No sign-in prompt: each call succeeds at once for the fixed account with a fresh random
        // token, recorded in StandInServer.logins so pay.php accepts it.
        token = UUID.randomUUID().toString();
        StandInServer.logins.put(UMID, token);
        callback.onSuccess(new LoginInfo(UMID, USER_NAME, "Stand-in", token, ""));
    }

    @Override
    public void logout(Activity activity, Callback<Void> callback) {
        token = null;
        callback.onSuccess(null);
        if (logoutListener != null) {
            logoutListener.onSuccess(null);
        }
    }

    @Override
    public void exit(Activity activity, Callback<Void> callback) {
        callback.onSuccess(null);
    }

    @Override
    public void pay(Activity activity, PayParams payParam, Callback<String> callback) {
        answerPayment(UUID.randomUUID().toString(), callback);
    }

    @Override
    public void serverPay(Activity activity, Map<String, String> param, Callback<String> callback) {
        // Every field but orderNo is ignored; without an orderNo a paid answer carries a null
        // order number.
        answerPayment(param.get("orderNo"), callback);
    }

    private static void answerPayment(String orderNo, Callback<String> callback) {
        if (nextPaymentPaid) {
            nextPaymentPaid = false;
            callback.onSuccess(orderNo);
        } else {
            callback.onFailed("未支付");
        }
    }

    @Override
    public LifecycleListener getLifecycleListener() {
        return (LifecycleListener) Proxy.newProxyInstance(LifecycleListener.class.getClassLoader(),
                new Class<?>[]{LifecycleListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName());
                        return null;
                    }
                });
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo role, int server, Callback<String> callback) {
        calls.add("submitRoleInfo");
        callback.onSuccess("");
    }

    @Override
    public void setFloatViewInitLocation(int location) {
        calls.add("setFloatViewInitLocation " + location);
    }

    @Override
    public void showFloatView(Activity activity) {
        calls.add("showFloatView");
    }

    @Override
    public void hideFloatView(Activity activity) {
        calls.add("hideFloatView");
    }

    @Override
    public void openUserCenter(Activity activity) {
        calls.add("openUserCenter");
    }

    @Override
    public void getUserInfo(Activity activity, Callback<UserInfo> callback) {
        if (token == null) {
            callback.onFailed("未登录");
        } else {
            // Fixed profile values; only whether login has run since the last logout is checked.
            callback.onSuccess(new UserInfo(UMID, USER_NAME, "", "", "", "0", ""));
        }
    }

    @Override
    public void showFloatViewAfterLogin(boolean isShow) {
        calls.add("showFloatViewAfterLogin " + isShow);
    }

    @Override
    public void setLogoutListener(Callback<Void> callback) {
        logoutListener = callback;
    }
}
