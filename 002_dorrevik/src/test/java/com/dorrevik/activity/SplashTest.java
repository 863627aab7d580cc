/*
 * Drives the splash activity under Robolectric against StandInServer and StandInSdk. Each test
 * resets shared state and sets the server's answers, keyed by request name (update JSON, a 404 or
 * 500 status, or the offered plugin framework). It then builds the splash and waits on its status
 * line, a dialog or isFinishing. Archives written by installPlugin, and their md5 values, decide
 * whether the installed plugin matches and whether a download passes its checks. Status texts are
 * compared exactly as the splash shows them, in Chinese.
 */
package com.dorrevik.activity;

import static com.dorrevik.TestSupport.installPlugin;
import static com.dorrevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.TestSupport;
import com.dorrevik.update.DeviceInfo;
import com.dorrevik.update.PluginUpdateUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Application app;
    /**
     * A one-element array, because the init listener lambda can only capture effectively final
     * variables and still needs to record that it ran.
     */
    private final boolean[] done = new boolean[1];

    /** A splash whose assets are given by the test. */
    public static class OtherAssetsSplash extends SdkLoadActivity {
        /**
         * Static because Robolectric constructs the activity itself, so the test sets this before
         * each build and getAssets then serves it in place of the app's assets.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Puts the four credentials in a CPINFO bundle extra; without one, as
     * withoutBundleOrMetaDataCredentialsStayNull shows, appKey and merchantId stay null.
     */
    private Intent cpInfo(Class<? extends SdkLoadActivity> splash) {
        Bundle bundle = new Bundle();
        bundle.putString("MERCHANT_ID", "1");
        bundle.putString("APP_ID", "2");
        bundle.putString("SERVER_SEQ_NUM", "3");
        bundle.putString("APP_KEY", "key");
        return new Intent(app, splash).putExtra("CPINFO", bundle);
    }

    /**
     * setup() takes the activity through create, start and resume, so the splash has begun its
     * work when this returns.
     */
    private SdkLoadActivity splash() {
        return Robolectric.buildActivity(SdkLoadActivity.class, cpInfo(SdkLoadActivity.class)).setup().get();
    }

    private static String message(SdkLoadActivity splash) {
        return splash.initMsgView.getText().toString();
    }

    /**
     * Builds the pluginUpdate answer with code 2000; for example update(0, "", "") gives
     * updateMode 0 with empty md5 and sign, and a download that StandInServer answers under the
     * key p.zip.
     */
    private static String update(int mode, String md5, String sign) {
        return "{\"code\":2000,\"type\":1,\"updateMode\":" + mode + ",\"fileName\":\"p.zip\","
                + "\"url\":\"https://plugin-service.example/plugin/p.zip\",\"md5\":\"" + md5
                + "\",\"sign\":\"" + sign + "\"}";
    }

    @Test
    public void initDorrevikShowsSplashWaitsForUpdateAndHandsOver() throws Exception {
        // initDorrevik only records a start of the splash; Robolectric does not launch it, so the
        // test builds it from that intent.
        Dorrevik.initDorrevik(app, "1", "2", "3", "key", () -> done[0] = true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SdkLoadActivity splash = Robolectric.buildActivity(SdkLoadActivity.class, intent).setup().get();
        TextView version = splash.findViewById(splash.getResourceId("dcn_version_tv", "id"));
        assertEquals("版本 1.0.3（框架 1.0.3）", version.getText().toString());
        ImageView frame = splash.findViewById(splash.getResourceId("dcn_splash_img_frame", "id"));
        // The frame animation must already be running while the update is in progress.
        assertTrue(((AnimationDrawable) frame.getDrawable()).isRunning());
        // done turns true once the splash hands over, after which it shows the finish text and
        // finishes itself.
        waitFor(() -> done[0]);
        assertEquals("插件更新完成", message(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutBundleOrMetaDataCredentialsStayNull() {
        // Built without an intent, so there is no CPINFO bundle to read credentials from.
        SdkLoadActivity splash = Robolectric.buildActivity(SdkLoadActivity.class).setup().get();
        assertNull(splash.appKey);
        assertNull(splash.merchantId);
    }

    @Test
    public void updateUrlIsHttpsAndCarriesDeviceIds() {
        // The Android ID is written before PluginUpdateUrl.init so that it comes back as the di
        // query parameter.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        PluginUpdateUrl.init(app);
        Uri url = Uri.parse(PluginUpdateUrl.buildPluginUpdateUrl(app, "2", "key", "3"));
        assertEquals("https", url.getScheme());
        assertEquals("a1b2", url.getQueryParameter("di"));
        assertEquals(Build.MODEL + "|" + Build.VERSION.RELEASE, url.getQueryParameter("sinfo"));
    }

    @Test
    public void cachedSplashImageIsShown() throws Exception {
        // The picture URL goes into preferences and the bitmap into the cache folder under the
        // name the URL ends with, so the splash can show it without a download.
        app.getSharedPreferences("plugin_PREFS_NAME", Context.MODE_PRIVATE).edit()
                .putString("dj_screen_pic_url", "http://cdn.example/pic/screen.png").commit();
        File cache = new File(app.getFilesDir(), "plugins_v3_data/downjoyimpl/cache");
        cache.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(cache, "screen.png"));
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        SdkLoadActivity splash = splash();
        // soon(0) runs what the splash posted to the main looper, where the image is set.
        TestSupport.soon(0);
        ImageView image = splash.findViewById(splash.getResourceId("dcn_init_img", "id"));
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void missingOrBadVersionAssetShowsConfigError() throws Exception {
        // A zip holding only assets/dorrevik_sdk_ver, with content the splash rejects, gives the
        // second case.
        File bad = new File(app.getCacheDir(), "bad.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bad));
        zip.putNextEntry(new ZipEntry("assets/dorrevik_sdk_ver"));
        zip.write("sdkversion=4.8.6.1\n".getBytes("UTF-8"));
        zip.close();
        // AssetManager's no-argument constructor and addAssetPath are hidden platform API, so
        // reflection creates a manager that reads the zip.
        AssetManager badAssets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(badAssets, bad.getPath());
        // Index 0, the system assets, has no dorrevik_sdk_ver at all and expects the
        // missing-or-wrong message; index 1 expects the wrong-config message.
        AssetManager[] assetManagers = {Resources.getSystem().getAssets(), badAssets};
        String[] messages = {"assets/dorrevik_sdk_ver文件缺失或配置错误", "assets/dorrevik_sdk_ver文件配置错误"};
        for (int i = 0; i < 2; i++) {
            OtherAssetsSplash.assets = assetManagers[i];
            SdkLoadActivity splash = Robolectric.buildActivity(OtherAssetsSplash.class,
                    cpInfo(OtherAssetsSplash.class)).setup().get();
            // 300 ms gives the splash time to read the asset and show its dialog.
            TestSupport.soon(300);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("配置错误", shadowOf(dialog).getTitle().toString());
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(messages[i], shadowOf(dialog).getMessage().toString());
            // The dialog cannot be cancelled, so its positive button is the only way on, and
            // pressing it closes the splash.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.soon(0);
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void modeZeroGoesOnAtOnceUnlessInstalledPluginIsIncompatible() throws Exception {
        // With an installed plugin of this build's framework and mode 0, the splash finishes with
        // an empty status line, even though p.zip would answer 404.
        installPlugin(app, Dorrevik.FRAME_VERSION_CODE);
        StandInServer.answers.put("pluginUpdate", update(0, "", ""));
        StandInServer.answers.put("p.zip", 404);
        SdkLoadActivity splash = splash();
        waitFor(splash::isFinishing);
        assertEquals("", message(splash));

        // installPlugin writes the same path each time, so the call inside update only supplies
        // the md5 of a framework-103 archive, and the next call puts the 102 archive back. With
        // 102 installed, mode 0 ends in the finish text instead.
        TestSupport.reset();
        installPlugin(app, "102");
        StandInServer.answers.put("pluginUpdate", update(0, DeviceInfo.md5(installPlugin(app, "103")), ""));
        installPlugin(app, "102");
        splash = splash();
        waitFor(splash::isFinishing);
        assertEquals("插件更新完成", message(splash));
    }

    @Test
    public void failedChecksOfferRetryLink() throws Exception {
        // md5 of an archive with this build's framework, taken before the 102 archive replaces it,
        // so every case has to download.
        String md5 = DeviceInfo.md5(installPlugin(app, Dorrevik.FRAME_VERSION_CODE));
        installPlugin(app, "102");
        // In order: md5 "0" fails the check, a non-empty sign fails the signature, and the third
        // case matches both but p.zip answers 404. The 404 is set only on the last round because
        // answers persist between rounds.
        String[][] cases = {
                {update(1, "0", ""), "插件校验失败，重试"},
                {update(1, md5, "ab12"), "插件签名错误，重试"},
                {update(1, md5, ""), "插件下载失败，重试"}};
        for (String[] c : cases) {
            StandInServer.answers.put("pluginUpdate", c[0]);
            if (c[1].startsWith("插件下载")) {
                StandInServer.answers.put("p.zip", 404);
            }
            SdkLoadActivity splash = splash();
            waitFor(() -> message(splash).equals(c[1]));
            Spanned text = (Spanned) splash.initMsgView.getText();
            // The retry word's two characters carry the DownloadErrorSpan; clicking it restarts
            // from 0.0%, and with unchanged answers the update fails the same way.
            DownloadErrorSpan[] retry = text.getSpans(c[1].length() - 2, c[1].length(), DownloadErrorSpan.class);
            retry[0].onClick(splash.initMsgView);
            TestSupport.soon(0);
            assertEquals("正在更新插件 0.0%", message(splash));
            waitFor(() -> message(splash).equals(c[1]));
            // A failed check leaves the splash open for another retry.
            assertFalse(splash.isFinishing());
        }
    }

    @Test
    public void incompatibleDownloadOrFailedQueryEndsInInitFailure() throws Exception {
        // With nothing installed and the server offering only a framework-102 plugin, init fails
        // and a toast is shown.
        StandInServer.pluginFramework = "102";
        SdkLoadActivity splash = splash();
        waitFor(() -> message(splash).equals("初始化失败，插件不存在"));
        assertNotNull(ShadowToast.getLatestToast());

        TestSupport.reset();
        // A 500 answer to the update query leads to the same init failure.
        StandInServer.answers.put("pluginUpdate", 500);
        SdkLoadActivity second = splash();
        waitFor(() -> message(second).equals("初始化失败，插件不存在"));
    }
}
