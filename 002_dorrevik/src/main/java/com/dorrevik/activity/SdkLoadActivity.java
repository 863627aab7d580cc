/*
 * Runs the SDK's loading screen. onCreate reads the merchant and app settings and sets up the
 * splash views. 200 ms later it checks the SDK version in assets/dorrevik_sdk_ver. A valid version
 * leads to initSdk, which sends the plugin update request; its reply reaches PluginUpdateCallback
 * or PluginUpdateErrorCallback. A bad version stops at a non-cancelable error dialog. The
 * callbacks and runnables use the shared handler and initMsgView to post the next step and write
 * status text.
 */
package com.dorrevik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.InitListener;
import com.dorrevik.model.PluginUpdateInfo;
import com.dorrevik.download.DownloadManager;
import com.dorrevik.download.DownloadTask;
import com.dorrevik.request.RequestDispatcher;
import com.dorrevik.request.SdkRequest;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.update.DeviceInfo;
import com.dorrevik.update.PluginCompat;
import com.dorrevik.update.PluginUpdateUrl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK 加载界面：检查配置并更新插件。
 */
public class SdkLoadActivity extends Activity {

    /**
     * Status line for progress, errors and the retry link. It is null until initViews runs.
     */
    TextView initMsgView;

    /**
     * 初始化结果回调接口
     */
    public interface InitCallback extends InitListener {
        /**
         * 初始化结果回调方法。
         *
         * @param msg 描述
         */
        void onFailure(String msg);

        void onSuccess();
    }

    /**
     * Filled by loadCpInfo before any request is built. If the manifest lookup fails or the
     * activity has no meta-data they stay null.
     */
    String merchantId;
    String appId;
    String appKey;
    String serverSeqNum;
    String cpActivity;

    /**
     * Created in onCreate on the main thread, so every runnable posted to it, including the
     * callbacks' next-step posts, runs on that thread.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId("dcn_sdk_splash", "layout"));
        // Must come before checkSdkVersion, since initSdk builds the update URL from appId, appKey
        // and serverSeqNum.
        loadCpInfo();
        // Sets up PluginCompat before any compatibility check in the update callback or download
        // listener can run.
        PluginCompat.init(this);
        initViews();
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                checkSdkVersion();
            }
        }, 200);
    }

    /**
     * Looks up resources by name in the app's own package. Resources.getIdentifier returns 0 when
     * no such resource exists.
     */
    final int getResourceId(String resName, String resType) {
        return getResources().getIdentifier(resName, resType, getPackageName());
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        ImageView imgLoad = findViewById(getResourceId("dcn_init_img", "id"));
        loadSplashImage(imgLoad);
        LinearLayout splashIns = findViewById(getResourceId("dcn_splash_linear", "id"));
        // LayoutListener waits for splashIns to get a height, then moves imgLoad below it.
        splashIns.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, splashIns, imgLoad));
        ImageView animImg = findViewById(getResourceId("dcn_splash_img_frame", "id"));
        animImg.setImageResource(getResourceId("dcn_animation_splash", "drawable"));
        // The cast needs dcn_animation_splash to be a frame animation; any other drawable type
        // throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) animImg.getDrawable();
        animationDrawable.start();
        TextView versionTv = findViewById(getResourceId("dcn_version_tv", "id"));
        String appVersion = DeviceInfo.getAppVersion(this);
        //显示字符串，带框架版本号
        String versionStr = getString(getResourceId("dcn_full_version", "string"), appVersion,
                Dorrevik.FRAME_VERSION_NAME);
        versionTv.setText(versionStr);
        initMsgView = findViewById(getResourceId("dcn_init_msg", "id"));
        // LinkMovementMethod routes touches to clickable spans such as the retry link. The
        // transparent highlight hides the press highlight.
        initMsgView.setMovementMethod(LinkMovementMethod.getInstance());
        initMsgView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * 加载splash图片。
     *
     * @param view 显示图片
     */
    private void loadSplashImage(ImageView view) {
        //读取BeginScreen图片，从本地缓存接口中查询
        String screenPath = getSharedPreferences("plugin_PREFS_NAME", Context.MODE_PRIVATE).getString("dj_screen_pic_url", "");
        // An empty or missing preference leaves no URL to look up, so the layout's own image
        // stays.
        if (TextUtils.isEmpty(screenPath)) {
            return;
        }

        File pluginsDir = new File(getFilesDir(), "plugins_v3_data");
        File cacheDir = new File(pluginsDir, "downjoyimpl/cache");
        String fileName = DeviceInfo.fileNameFromUrl(screenPath);
        // The cached file is named by what DeviceInfo.fileNameFromUrl derives from the stored URL.
        // Nothing happens when that file is missing.
        File file = new File(cacheDir, fileName);
        if (file.exists() && file.isFile()) {
            // Posting to the view defers decoding until the view's queue runs it, when
            // SplashImageLoader reads the measured size.
            view.post(new SplashImageLoader(this, view, file));

        }
    }

    private void showMessage(final CharSequence message) {
        runOnUiThread(new MessageRunnable(this, message));
    }

    private void loadCpInfo() {
        //优先加载Bundle中CPINFO配置
        Bundle initInfo = getIntent().getBundleExtra("CPINFO");
        //读取AndroidManifest中CPINFO配置
        if (initInfo == null) {
            try {
                ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(),
                        PackageManager.GET_META_DATA);
                if (activityInfo.metaData != null) {
                    // Bundle.getInt returns 0 for a missing key, so a missing number becomes the
                    // string "0". The two getString reads give null instead.
                    merchantId = activityInfo.metaData.getInt("MERCHANT_ID") + "";
                    appId = activityInfo.metaData.getInt("APP_ID") + "";
                    appKey = activityInfo.metaData.getString("APP_KEY");
                    serverSeqNum = activityInfo.metaData.getInt("SERVER_SEQ_NUM") + "";
                    cpActivity = activityInfo.metaData.getString("CP_ACTIVITY");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Log.e("dorrevik", "请检查当乐AndroidMainfest参数配置：MERCHANT_ID，APP_ID，APP_KEY，SERVER_SEQ_NUM，CP_ACTIVITY");
            }
        } else {
            // The Bundle path reads all four values as strings and never sets cpActivity, which
            // stays null here.
            merchantId = initInfo.getString("MERCHANT_ID");
            appId = initInfo.getString("APP_ID");
            appKey = initInfo.getString("APP_KEY");
            serverSeqNum = initInfo.getString("SERVER_SEQ_NUM");
        }
    }

    /**
     * Back presses do nothing, so the loading screen cannot be left with the back key.
     */
    @Override
    public void onBackPressed() {
        // back键失效
    }

    /**
     * 检查sdk的版本号和应用配置信息，并获取插件更新链接
     */
    private void checkSdkVersion() {
        boolean result = false;
        String msg = "";
        // try-with-resources closes the asset stream whether loading succeeds or throws.
        try (InputStream in = getAssets().open("dorrevik_sdk_ver")) {
            Properties properties = new Properties();
            properties.load(in);
            String version = properties.getProperty("sdkversion");
            if (!TextUtils.isEmpty(version)) {
                String[] lines = version.split("\\.");
                if (lines != null && lines.length >= 4) {//"4.8.5.1"
                    String sdkVersion = lines[0] + "." + lines[1] + "." + lines[2];
                    String sdkFixVersion = lines[3];
                    if ("4.8.5".equals(sdkVersion) && TextUtils.isDigitsOnly(sdkFixVersion)) {
                        result = true;
                    }
                }
            }
            if (!result) {
                msg = "assets/dorrevik_sdk_ver文件配置错误";
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset or a read error lands here, with a message separate from the
            // bad-version case.
            msg = "assets/dorrevik_sdk_ver文件缺失或配置错误";
        }

        if (result) {
            initSdk();
        } else {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            // The dialog cannot be cancelled, so only its button, handled by ConfigErrorListener,
            // leaves it.
            builder.setCancelable(false)
                    .setTitle("配置错误")
                    .setMessage(msg)
                    .setPositiveButton("确定", new ConfigErrorListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
            // Before Lollipop the window background is cleared after show, and only when the
            // dialog has a window.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
            }
        }
    }

    /**
     * 初始化SDK
     */
    private void initSdk() {
        // The database and URL helpers are initialized before the URL is built and the request is
        // dispatched.
        DatabaseUtil.init(this);
        PluginUpdateUrl.init(getApplicationContext());
        String url = PluginUpdateUrl.buildPluginUpdateUrl(this, appId, appKey, serverSeqNum);
        PluginUpdateCallback callback = new PluginUpdateCallback(this);
        PluginUpdateErrorCallback errCallback = new PluginUpdateErrorCallback(this);
        // The reply is parsed as PluginUpdateInfo. Success goes to PluginUpdateCallback, and any
        // error goes to PluginUpdateErrorCallback.
        SdkRequest<PluginUpdateInfo> request = new SdkRequest<>(url, callback, errCallback, PluginUpdateInfo.class);
        RequestDispatcher.dispatch(this, request);
    }

    /**
     * Starts a download of info's plugin with a PluginDownloadListener, the same steps
     * DownloadErrorSpanRunnable and PluginUpdateCallback perform inline.
     */
    private void updatePlugin(PluginUpdateInfo info) {
        // Downloads land in the dorrevik folder beside files, under the URL's file name.
        // PluginDownloadListener renames the file to dorrevik.apk only after its checks pass.
        File pluginsDir = new File(getFilesDir().getParentFile(), "dorrevik");
        if (!pluginsDir.exists()) {
            pluginsDir.mkdirs();
        }
        File pluginApk = new File(pluginsDir, DeviceInfo.fileNameFromUrl(info.getUrl()));
        String path = pluginApk.getAbsolutePath();
        DownloadTask task = new DownloadTask();
        task.url = info.getUrl();
        task.name = info.getFileName();
        task.savePath = path;
        DownloadManager.getInstance().startDownload(task, new PluginDownloadListener(this, info, pluginsDir));
    }

    private void scheduleNextStep() {
        // Uses the same 100 ms delay as the callbacks' next-step posts.
        handler.postDelayed(new NextStepRunnable(this), 100);
    }
}
