/*
 * Static entry point for a game client. The first getInstance call stores the merchant, app,
 * server sequence and key values in static fields and loads an IDorrevikSdk through PluginCompat.
 * On success it fetches a RePlugin plugin context on a worker thread, then posts sdk.init back to
 * the main thread. Later calls (login, payment, exit, logout, role submission, float view,
 * lifecycle) forward to that shared sdk; every method taking a CallbackListener turns the sdk
 * Callback into code 2000 for success, 2001 for failure and 2002 for cancel. Listeners are also
 * kept in CallbackHolder, and the Activity given to resume, onCreate, onRestart or onStart is
 * remembered for calls that take none.
 */
package com.dorrevik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorrevik.activity.SdkLoadActivity;
import com.dorrevik.base.Callback;
import com.dorrevik.base.IDorrevikSdk;
import com.dorrevik.base.PayParams;
import com.dorrevik.base.RoleInfo;
import com.dorrevik.update.CallbackHolder;
import com.dorrevik.update.DeviceInfo;
import com.dorrevik.update.PluginCompat;
import com.qihoo360.replugin.RePlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Dorrevik Sdk 对外接口入口类
 */
public class Dorrevik {
    /**
     * 进入游戏时上传角色信息
     */
    public static final int TYPE_ENTER_GAME = 1;
    /**
     * 游戏中创建新角色时上报角色信息
     */
    public static final int TYPE_CREATE_NEW_ROLE = 2;
    /**
     * 游戏中有角色升级时上报角色信息
     */
    public static final int TYPE_LEVEL_UP = 3;
    private static final Object LOCK = new Object();
    public static final String DJ_PREFIX_STR = "dj_";
    @Deprecated
    public static final String VERSION_NAME = "4.8.5";
    @Deprecated
    public static final String VERSION_CODE = "485";
    public static final String FRAME_VERSION_NAME = "1.0.3";
    public static final String FRAME_VERSION_CODE = "103";
    /**
     * 左上角
     */
    public static final int LOCATION_LEFT_TOP = 0;
    /**
     * 左中
     */
    public static final int LOCATION_LEFT_CENTER_VERTICAL = 1;
    /**
     * 左下角
     */
    public static final int LOCATION_LEFT_BOTTOM = 2;
    /**
     * 右上角
     */
    public static final int LOCATION_RIGHT_TOP = 3;

    /**
     * 右中
     */
    public static final int LOCATION_RIGHT_CENTER_VERTICAL = 4;
    /**
     * 右下
     */
    public static final int LOCATION_RIGHT_BOTTOM = 5;


    public static final String ACTION_LOGIN_SUCCESS = "ACTION_LOGIN_SUCCESS";
    /**
     * Process-wide singleton, assigned only by the first getInstance(Activity, ...) call and reset
     * to null by clearInstance, destroy and finishGameActivity.
     */
    private static Dorrevik instance;

    /**
     * Default float-icon position is LOCATION_RIGHT_BOTTOM (5); setInitLocation overwrites it and
     * forwards the new value to the sdk.
     */
    private int initLocation = LOCATION_RIGHT_BOTTOM;

    /**
     * 登录之后是否显示悬浮图标
     */
    private boolean showIconAfterLogin = true;

    /**
     * Records whether showFloatView or hideFloatView was called last.
     */
    private boolean floatViewShown = true;

    /**
     * Declared before the three session fields so that their initializers, which run in
     * declaration order, copy the text "null" rather than a Java null.
     */
    private String fallbackString = "null";

    /**
     * The credentials are static, so they survive clearInstance; each getter maps a null or empty
     * value to an empty string.
     */
    private static String appId = null;
    private static String merchantId = null;
    private static String serverSeqNum = null;
    private static String appKey = null;

    private String sessionToken = fallbackString;
    private String userName = fallbackString;
    private String extraData = fallbackString;

    /**
     * Taken from activity.getApplicationContext() in the constructor, so the singleton does not
     * keep the Activity passed to getInstance.
     */
    Context appContext;// 只能使用ApplicationContext

    /**
     * Bound to the main looper; init calls, the load-failure Toast and runOnUiThread actions are
     * all posted through it.
     */
    Handler mainHandler;
    /**
     * Last Activity given to resume, onCreate, onRestart or onStart; pause, destroy,
     * onConfigurationChanged, the float-view methods, getInfo and submitGameRoleData use it
     * instead of taking one.
     */
    public Activity mActivity;
    /**
     * Set true only by a successful sdk.init; getInstance checks it so a caller arriving after
     * init finished is answered at once.
     */
    private boolean initFlag = false;
    public boolean isCacheFloatFragment = true;
    public boolean isWebLayerSoftware = false;
    public String rFilePath = "";

    /**
     * Null until PluginCompat reports a loaded sdk, and null again after a failed load, destroy or
     * clearInstance; isInstanceAlive checks it.
     */
    static IDorrevikSdk sdk;

    @Deprecated
    public static synchronized Dorrevik getInstance(final Activity activity, String merchantId,
            String appId, String serverSeqNum, String appKey, InitListener initListener) {
        // Rejects null, empty or non-digit values such as "12a" before any state changes; "0042"
        // passes, since only the characters are checked.
        if (TextUtils.isEmpty(serverSeqNum) || !TextUtils.isDigitsOnly(serverSeqNum)) {
            throw new IllegalArgumentException("serverSeqNum只能为数字");
        }
        // Runs after the argument check, so a bad serverSeqNum raises IllegalArgumentException
        // even off the main thread.
        checkMainThread("Dorrevik getInstance");


        // Overwritten on every call, before the instance check, so only the most recent listener
        // is held.
        CallbackHolder.initListener = initListener;
        // Only the first call creates the instance. Later calls ignore the new credentials and
        // report onInitComplete at once if init has completed; while it runs, it reports to them.
        if (instance == null) {
            instance = new Dorrevik(activity, merchantId, appId, serverSeqNum, appKey, initListener);
        } else {
            if (initListener != null && instance.initFlag) {
                initListener.onInitComplete();
            }
        }
        return instance;
    }


    @Deprecated
    public static synchronized void initDorrevik(Context context, String merchantId, String appId,
            String serverSeqNum, String appKey, InitListener listener) {

        // Packs the four credentials into a Bundle under the "CPINFO" extra and lets
        // SdkLoadActivity perform the load instead of building the instance here.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtra("CPINFO", bundle);
        bundle.putString("MERCHANT_ID", merchantId);
        bundle.putString("APP_ID", appId);
        bundle.putString("SERVER_SEQ_NUM", serverSeqNum);
        bundle.putString("APP_KEY", appKey);

        // The listener is handed over through CallbackHolder, since the Bundle carries only the
        // four strings.
        CallbackHolder.initDorrevikListener = listener;
        intent.setClass(context, SdkLoadActivity.class);
        // Needed because context may be a non-Activity Context, which the platform only allows to
        // start an Activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Returns null before the first full getInstance call and after destroy or clearInstance; it
     * never creates the instance.
     */
    public static Dorrevik getInstance() {
        return instance;
    }

    /**
     * Drops both references without calling the sdk's onDestroy or PluginCompat.release, unlike
     * destroy; the static credentials stay set.
     */
    public static void clearInstance() {
        sdk = null;
        instance = null;
    }

    public static String getMerchantId() {
        return TextUtils.isEmpty(merchantId) ? "" : merchantId;
    }

    public static String getAppId() {
        return TextUtils.isEmpty(appId) ? "" : appId;
    }

    public static String getAppKey() {
        return TextUtils.isEmpty(appKey) ? "" : appKey;

    }

    public static String getServerSeqNum() {
        return TextUtils.isEmpty(serverSeqNum) ? "" : serverSeqNum;
    }


    public void destroy() {
        // onDestroy is sent while sdk is still set, using the remembered activity; afterwards the
        // plugin is released and isInstanceAlive returns false, so later runOnUiThread calls post
        // nothing.
        sdk.getLifecycleListener().onDestroy(mActivity);
        sdk = null;
        PluginCompat.release();
        instance = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Forwards mActivity, so resume or one of onCreate, onRestart or onStart must have
        // recorded an activity first.
        sdk.getLifecycleListener().onConfigurationChanged(mActivity, newConfig);
    }

    public void resume(Activity activity) {
        // Null is rejected here because the activity is both forwarded and stored for pause and
        // the other activity-less calls.
        if (activity == null) {
            throw new IllegalArgumentException("activity  should not be null in resume Method");
        }
        this.mActivity = activity;
        Log.d("dorrevik", "onResume " + activity);
        sdk.getLifecycleListener().onResume(activity);
    }

    public void pause() {
        // Takes no Activity and reports the one recorded by the last resume, onCreate, onRestart
        // or onStart.
        Log.d("dorrevik", "onPause " + mActivity);
        sdk.getLifecycleListener().onPause(mActivity);
    }

    // 显示浮标 在相应的activity页面中
    public void showFloatView() {
        floatViewShown = true;
        sdk.showFloatView(mActivity);
    }

    // 隐藏浮标 在相应的activity中
    public void hideFloatView() {
        floatViewShown = false;
        sdk.hideFloatView(mActivity);
    }


    public void finishGameActivity() {
        // Finishes the remembered game Activity if there is one, then drops the singleton and sdk;
        // a later getInstance call builds a new instance and loads again.
        if (mActivity != null) {
            mActivity.finish();
        }
        clearInstance();
    }

    @Deprecated
    public String getAnaltics() {
        return "";
    }

    private Dorrevik(Activity activity, String merchantId, String appId, String serverSeqNum,
            final String appKey, InitListener initListener) {

        // Keeps only the application context, so the Activity argument is not retained.
        this.appContext = activity.getApplicationContext();
        // Writes the shared static credentials that the get* accessors read.
        Dorrevik.merchantId = merchantId;
        Dorrevik.appId = appId;
        Dorrevik.serverSeqNum = serverSeqNum;
        Dorrevik.appKey = appKey;

        CallbackHolder.initListener = initListener;
        mainHandler = new Handler(Looper.getMainLooper());
        // PluginCompat delivers either a loaded sdk or a failure message; the success branch
        // continues on a new thread, the failure branch posts a Toast and reports failure.
        PluginCompat.loadSdk(appContext, new PluginCompat.SdkLoadCallback() {
            @Override
            public void onSdkLoaded(IDorrevikSdk s, String failMsg) {
                sdk = s;
                if (sdk != null) {
                    // Uses the same four keys that initDorrevik puts in its bundle.
                    final Map<String, Object> sdkParams = new HashMap<String, Object>();
                    sdkParams.put("MERCHANT_ID", merchantId);
                    sdkParams.put("APP_ID", appId);
                    sdkParams.put("SERVER_SEQ_NUM", serverSeqNum);
                    sdkParams.put("APP_KEY", appKey);

                    // fetchContext runs on a worker thread with its duration logged; its result is
                    // only logged, and sdk.init is queued on the main thread after it returns.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long start = System.currentTimeMillis();
                            Context context = RePlugin.fetchContext("com.downjoyimpl");
                            Log.d("shell", "fetchContext cost " + (System.currentTimeMillis() - start)
                                    + ", ctx=" + context);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // CallbackHolder.initListener is read when the result arrives,
                                    // so a listener set later by getInstance or initDorrevik
                                    // receives it.
                                    sdk.init(appContext, sdkParams, new Callback<Void>() {
                                        @Override
                                        public void onSuccess(Void var) {
                                            // Marked before notifying, so a getInstance call made
                                            // from inside onInitComplete sees initFlag true and is
                                            // answered immediately.
                                            initFlag = true;
                                            if (CallbackHolder.initListener != null) {
                                                CallbackHolder.initListener.onInitComplete();
                                            }
                                        }

                                        @Override
                                        public void onFailed(String msg) {
                                            // Only a listener that is an
                                            // SdkLoadActivity.InitCallback hears about failure; a
                                            // plain InitListener gets no call.
                                            if (CallbackHolder.initListener instanceof SdkLoadActivity.InitCallback) {
                                                ((SdkLoadActivity.InitCallback) CallbackHolder.initListener).onFailure(msg);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                }
                            });
                        }
                    }).start();

                } else {
                    // Posted through mainHandler so the Toast is shown on the main thread whatever
                    // thread delivers the load result.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(appContext, "初始化失败 " + failMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.e("shell", "sdk load failed " + failMsg);
                    // sdk stays null after a failed load, so isInstanceAlive keeps returning false
                    // and runOnUiThread posts nothing.
                    if (CallbackHolder.initListener instanceof SdkLoadActivity.InitCallback) {
                        ((SdkLoadActivity.InitCallback) CallbackHolder.initListener).onFailure(failMsg);
                    }
                }
            }
        });
    }

    /**
     * Runs the same load-then-init sequence as the constructor, but takes the credentials as
     * parameters and leaves the static credential fields unchanged.
     */
    private void loadSdk(final String merchantId, final String appId, final String serverSeqNum, final String appKey) {
        PluginCompat.loadSdk(appContext, new PluginCompat.SdkLoadCallback() {
            @Override
            public void onSdkLoaded(IDorrevikSdk s, String failMsg) {
                sdk = s;
                if (sdk != null) {
                    final Map<String, Object> sdkParams = new HashMap<String, Object>();
                    sdkParams.put("MERCHANT_ID", merchantId);
                    sdkParams.put("APP_ID", appId);
                    sdkParams.put("SERVER_SEQ_NUM", serverSeqNum);
                    sdkParams.put("APP_KEY", appKey);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long start = System.currentTimeMillis();
                            Context context = RePlugin.fetchContext("com.downjoyimpl");
                            Log.d("shell", "fetchContext cost " + (System.currentTimeMillis() - start)
                                    + ", ctx=" + context);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sdk.init(appContext, sdkParams, new Callback<Void>() {
                                        @Override
                                        public void onSuccess(Void var) {
                                            initFlag = true;
                                            if (CallbackHolder.initListener != null) {
                                                CallbackHolder.initListener.onInitComplete();
                                            }
                                        }

                                        @Override
                                        public void onFailed(String msg) {
                                            if (CallbackHolder.initListener instanceof SdkLoadActivity.InitCallback) {
                                                ((SdkLoadActivity.InitCallback) CallbackHolder.initListener).onFailure(msg);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                }
                            });
                        }
                    }).start();

                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(appContext, "初始化失败 " + failMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.e("shell", "sdk load failed " + failMsg);
                    if (CallbackHolder.initListener instanceof SdkLoadActivity.InitCallback) {
                        ((SdkLoadActivity.InitCallback) CallbackHolder.initListener).onFailure(failMsg);
                    }
                }
            }
        });
    }

    public void openLoginDialog(final Activity activity, final CallbackListener<LoginInfo> callback) {
        // A blocked call returns before anything is stored, so the previous login callback stays
        // in CallbackHolder.
        if (DeviceInfo.shouldBlockCall()) {
            return;
        }
        CallbackHolder.loginCallback = callback;
        // Posted even when already on the main thread; runOnUiThread drops it if the singleton or
        // sdk is gone.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again when the post runs, since destroy or clearInstance may have
                // happened between posting and running.
                if (!isInstanceAlive()) {
                    return;
                }
                sdk.login(activity, new Callback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        // Results map to 2000 with the LoginInfo, 2001 with a LoginInfo built from
                        // the message, and 2002 with null, so callers must null-check on cancel.
                        callback.callback(2000, loginInfo);
                    }

                    @Override
                    public void onFailed(String msg) {
                        callback.callback(2001, new LoginInfo(msg));
                    }

                    @Override
                    public void onCancel() {
                        callback.callback(2002, null);
                    }
                });
            }
        });
    }

    public void openMemberCenterDialog(final Activity activity) {
        if (DeviceInfo.shouldBlockCall()) {
            return;
        }
        // Called directly on the caller's thread, not posted like login.
        sdk.openUserCenter(activity);
    }

    /**
     * Shared by every logout call; it starts at 0, so the first call sees a large gap and passes.
     */
    private static long lastCallTime;

    /**
     * Returns true when the last accepted call was 1 to 499 ms ago; a rejected call does not move
     * lastCallTime. Example: accepted at 1000, a call at 1300 gives 300 and is rejected, a call at
     * 1600 gives 600 and is accepted. A gap of 0 ms, or a negative one after a clock change, is
     * accepted.
     */
    private static boolean isRapidCall() {
        long currentTimeMillis = System.currentTimeMillis();
        long timeDiff = currentTimeMillis - lastCallTime;
        if (0 < timeDiff && timeDiff < 500) {
            // 快速调用
            return true;
        }
        lastCallTime = currentTimeMillis;
        return false;
    }

    public void logout(Context context) {
        logout(context, null);
    }

    public void logout(Context context, final LogoutListener listener) {
        // 快速点击判断
        if (isRapidCall()) {
            return;
        }

        // The throttle runs first, so a call with a null context still counts as accepted and
        // blocks logout for the next 500 ms.
        if (context == null) {
            return;
        }

        // context must be an Activity; any other Context fails this cast with ClassCastException.
        sdk.logout((Activity)context, new Callback<Void>() {
            @Override
            public void onSuccess(Void var) {
                if (listener != null) {
                    listener.onLogoutSuccess();
                }
            }

            @Override
            public void onFailed(String msg) {
                // Failures go to both the global listener from setLogoutListener and this call's
                // listener; success goes only to this call's listener.
                if (CallbackHolder.logoutListener != null) {
                    CallbackHolder.logoutListener.onLogoutError(msg);
                }
                if (listener != null) {
                    listener.onLogoutError(msg);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void openServerPaymentDialog(final Activity activity, String orderNo,
            final CallbackListener<String> callback) {
        if (DeviceInfo.shouldBlockCall()) {
            return;
        }
        // The server-side order number travels under the key "orderNo", with null put as-is.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderNo", orderNo);
        sdk.serverPay(activity, params, new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                callback.callback(2000, s);
            }

            @Override
            public void onFailed(String msg) {
                callback.callback(2001, msg);
            }

            @Override
            public void onCancel() {
                // Cancel reports 2002 with a fixed text rather than null, unlike login.
                callback.callback(2002, "取消支付");
            }
        });
    }

    public String openPaymentDialog(final Activity activity, float money, String productId,
            String productName, String body, String transNo, String ext, String zoneId,
            String zoneName, String roleId, String roleName, String cpSign,
            final CallbackListener<String> callback) {
        // Returns null when blocked, before the callback is stored.
        if (DeviceInfo.shouldBlockCall()) {
            return null;
        }
        CallbackHolder.payCallback = callback;

        // Each argument is copied into PayParams unchanged; no amount or signature checks happen
        // in this class.
        PayParams payParams = new PayParams();
        payParams.setMoney(money);
        payParams.setProductId(productId);
        payParams.setProductName(productName);
        payParams.setBody(body);
        payParams.setTransNo(transNo);
        payParams.setExt(ext);
        payParams.setZoneId(zoneId);
        payParams.setZoneName(zoneName);
        payParams.setRoleId(roleId);
        payParams.setRoleName(roleName);
        payParams.setCpSign(cpSign);

        sdk.pay(activity, payParams, new Callback<String>() {
            @Override
            public void onSuccess(String orderNo) {
                callback.callback(2000, orderNo);
            }

            @Override
            public void onFailed(String errMsg) {
                callback.callback(2001, errMsg);
            }

            @Override
            public void onCancel() {
                callback.callback(2002, "支付取消");
            }
        });

        // Returns the caller's own transNo at once, before any payment result; the sdk's order
        // number arrives only through the callback with code 2000.
        return transNo;
    }


    public void openExitDialog(final Activity activity, final CallbackListener<String> callback) {
        if (DeviceInfo.shouldBlockCall()) {
            return;
        }

        // A null activity or callback returns silently, with no callback and no change to
        // CallbackHolder.exitCallback.
        if (activity == null || callback == null) {
            return;
        }
        CallbackHolder.exitCallback = callback;

        sdk.exit(activity, new Callback<Void>() {
            @Override
            public void onSuccess(Void var) {
                callback.callback(2000, "exit game");
            }

            @Override
            public void onFailed(String msg) {
                // Failure reports 2001 with an empty string; the sdk's msg is not passed on.
                callback.callback(2001, "");
            }

            @Override
            public void onCancel() {
                callback.callback(2002, "cancel exit");
            }
        });
    }


    @Deprecated
    public void getInfo(Context context, final CallbackListener<UserInfo> callback) {
        if (DeviceInfo.shouldBlockCall()) {
            return;
        }

        // context is only null-checked; the request itself is sent with mActivity.
        if (context == null || callback == null) {
            return;
        }

        sdk.getUserInfo(mActivity, new Callback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                callback.callback(2000, info);
            }

            @Override
            public void onFailed(String msg) {
                callback.callback(2001, new UserInfo(msg));
            }

            @Override
            public void onCancel() {
                callback.callback(2002, new UserInfo("cancel"));
            }
        });
    }



    /**
     * Posts even when called on the main thread, so a live action always runs later; when
     * isInstanceAlive is false the action is dropped without notice.
     */
    public void runOnUiThread(Runnable action) {
        if (isInstanceAlive()) {
            mainHandler.post(action);
        }
    }

    /**
     * Needs both the singleton and sdk; a warning is logged each time either is missing.
     */
    private static boolean isInstanceAlive() {
        if (instance == null || sdk == null) {
            Log.w("Dorrevik", "Downjoy实例已经被销毁");
            return false;
        }
        return true;
    }


    /**
     * 登录之后是否显示Downjoy悬浮图标
     */
    public void showDorrevikIconAfterLogined(boolean showIcon) {
        // Stored locally as well as forwarded to the sdk.
        this.showIconAfterLogin = showIcon;
        sdk.showFloatViewAfterLogin(showIcon);
    }

    public int getInitLocation() {
        return initLocation;
    }

    /**
     * 设置浮标默认位置
     */
    public void setInitLocation(int location) {
        // location is expected to be one of the LOCATION_* values, 0 to 5; no range check is done
        // here.
        this.initLocation = location;
        sdk.setFloatViewInitLocation(location);
    }

    @Deprecated
    public void setReqNetworkMothd(boolean isRealNameRegister) {
    }

    /**
     * 设置不同的serverSeqNum
     */
    @Deprecated
    public void setServerSeqNum(String serverSeqNum) {
        // Replaces the shared value without the digit check getInstance performs; the params map
        // already given to sdk.init keeps the earlier string.
        Dorrevik.serverSeqNum = serverSeqNum;
    }

    private void initHandler() {
        // Builds a fresh main-looper Handler, as the constructor does.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setLogoutListener(final LogoutListener logoutListener) {
        // Stored first because the wrapper below reads CallbackHolder.logoutListener at event
        // time, so a later setLogoutListener call redirects events to the newest listener.
        CallbackHolder.logoutListener = logoutListener;
        sdk.setLogoutListener(new Callback<Void>() {
            @Override
            public void onSuccess(Void var) {
                if (CallbackHolder.logoutListener != null) {
                    CallbackHolder.logoutListener.onLogoutSuccess();
                }
            }

            @Override
            public void onFailed(String msg) {
                if (CallbackHolder.logoutListener != null) {
                    CallbackHolder.logoutListener.onLogoutError(msg);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private static void checkMainThread(String methodName) {
        // Compares loopers, so a background thread that has its own Looper still fails the check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(
                    methodName + " must be invoked from the main thread.");
        }
    }

    public void submitGameRoleData(String serverId, String serverName, String roleId, String roleName,
            long roleCreateTime, long roleLevelUpTime, String roleLevel, int type,
            final ResultListener listener) {


        // type should be TYPE_ENTER_GAME (1), TYPE_CREATE_NEW_ROLE (2) or TYPE_LEVEL_UP (3);
        // listener must not be null, since it receives the string "true" on success and "false" on
        // failure or cancel.
        RoleInfo info = new RoleInfo();
        info.setServerID(serverId);
        info.setServerName(serverName);
        info.setRoleID(roleId);
        info.setRoleName(roleName);
        info.setRoleCreateTime(roleCreateTime);
        info.setRoleLevelUpTime(roleLevelUpTime);
        info.setRoleLevel(roleLevel);

        // Sent with mActivity, so an activity must have been recorded by resume or onCreate,
        // onRestart or onStart.
        sdk.submitRoleInfo(mActivity, info, type, new Callback<String>() {
            @Override
            public void onSuccess(String var) {
                listener.onResult("true");
            }

            @Override
            public void onFailed(String msg) {
                listener.onResult("false");
                Log.d("dorrevik", "submitGameRoleData failed, " + msg);
            }

            @Override
            public void onCancel() {
                listener.onResult("false");
            }
        });
    }

    /**
     * 获取application context
     */
    @Deprecated
    public static Context getContext() {
        // Returns null until getInstance has built the singleton, and again after it is cleared.
        if (instance == null) {
            return null;
        }
        return instance.appContext;
    }

    public void onCreate(Activity activity) {
        Log.d("dorrevik", "onCreate " + activity);
        // onCreate, onRestart and onStart record the activity before forwarding so later calls
        // without an Activity use it; onStop, onNewIntent and onActivityResult only forward.
        this.mActivity = activity;
        sdk.getLifecycleListener().onCreate(activity);
    }

    public void onRestart(Activity activity) {
        Log.d("dorrevik", "onRestart " + activity);
        this.mActivity = activity;
        sdk.getLifecycleListener().onRestart(activity);
    }

    public void onStart(Activity activity) {
        Log.d("dorrevik", "onStart " + activity);
        this.mActivity = activity;
        sdk.getLifecycleListener().onStart(activity);
    }

    public void onStop(Activity activity) {
        Log.d("dorrevik", "onStop " + activity);
        sdk.getLifecycleListener().onStop(activity);
    }

    public void onNewIntent(Activity activity, Intent intent){
        Log.d("dorrevik", "onNewIntent " + activity + ", intent=" + intent);
        sdk.getLifecycleListener().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("dorrevik", "onActivityResult " + activity + ", requestCode=" + requestCode + ", resultCode=" + resultCode
                + ", data=" + data);
        sdk.getLifecycleListener().onActivityResult(activity, requestCode, resultCode, data);

    }
}
