/*
 * Builds the request URL for a plugin-update check. init reads device and app details once into
 * static fields, and each call to buildPluginUpdateUrl appends those fields as query parameters.
 * That call also adds per-request values: the app id, signatures derived from the key, the server
 * id and package version codes. init must run first, or the URL carries the field defaults, and
 * channelId and screenSize are still null.
 */
package com.dorrevik.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.dorrevik.Dorrevik;
import com.dorrevik.db.DatabaseUtil;

import java.util.Locale;

/**
 * 类PluginUpdateUrl.java的实现描述：插件更新地址构造
 */
public final class PluginUpdateUrl {
    /**
     * Every URL is built from this base; buildPluginUpdateUrl appends the endpoint path to it.
     */
    private static final Uri baseUri = Uri.parse("https://plugin-service.example/");
    private static String channelId;
    private static String screenSize = null;
    private static String platform = "1";
    private static String sdkVersion = "1.0";
    private static String deviceId = "";
    private static String oldDeviceId = "";
    private static String systemInfo = "";
    private static Context appContext;
    private static String appVersion = "";
    private static String udidSuffix = "";
    private static String emulated = "0";
    private static String language = "cn";

    private PluginUpdateUrl() {

    }

    /**
     * Overwrites every device-derived field, so calling it again refreshes them; it also keeps ctx
     * in appContext for the language and app-version lookups.
     */
    public static void init(Context ctx) {
        appContext = ctx;
        channelId = DeviceInfo.getChannelId(ctx);
        //device info
        int screenWidth = DeviceInfo.getScreenWidth(ctx);
        int screenHeight = DeviceInfo.getScreenHeight(ctx);
        // For example, a width of 1080 and a height of 1920 give "1080x1920".
        screenSize = screenWidth + "x" + screenHeight;
        // sdk version
        sdkVersion = DatabaseUtil.getVersion();
        if (EmulatorChecker.isEmulator(ctx)) {
            emulated = "1";
        } else {
            emulated = "0";
        }
        // Only the language code from the configuration locale; the "local" parameter instead
        // sends the full default Locale string.
        language = appContext.getResources().getConfiguration().locale.getLanguage();
        appVersion = DeviceInfo.getAppVersion(appContext);
        // device ids
        deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        oldDeviceId = Build.SERIAL;
        systemInfo = Build.MODEL + "|" + Build.VERSION.RELEASE;
        // The ANDROID_ID is kept a second time here, and the URL builder joins it with appKey.
        udidSuffix = deviceId;
    }

    public static String buildPluginUpdateUrl(final Context ctx, final String appId, final String appKey, String serverId) {
        Uri uri = Uri.withAppendedPath(baseUri, "api/common/pluginUpdate");
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("version", appVersion);
        builder.appendQueryParameter("cid", channelId);
        // device info
        builder.appendQueryParameter("ss", screenSize);
        builder.appendQueryParameter("pf", platform);
        builder.appendQueryParameter("appid", appId);

        // appKey never appears in the query as plain text, only through this signature of
        // "appId|appKey" and through the encrypted udid.
        String signature = DeviceInfo.sign(appId + "|" + appKey);
        builder.appendQueryParameter("sig", signature);
        builder.appendQueryParameter("sov", sdkVersion);
        builder.appendQueryParameter("di", deviceId);
        builder.appendQueryParameter("old_di", oldDeviceId);

        builder.appendQueryParameter("sinfo", systemInfo);
        // For example, appKey "k" and suffix "abc" give "k&abc" before it is passed to
        // DatabaseUtil.sdkEncrypt.
        String sdk_udid = appKey + "&" + udidSuffix;
        sdk_udid = DatabaseUtil.sdkEncrypt(sdk_udid);
        builder.appendQueryParameter("udid", sdk_udid);
        builder.appendQueryParameter("server_id", serverId);
        builder.appendQueryParameter("emu", emulated);
        builder.appendQueryParameter("language", language);
        builder.appendQueryParameter("local", Locale.getDefault().toString());
        String pkgNameStr = ctx.getPackageName();
        // If the package lookup fails, this stays 0 and game_vcode is sent as "0" instead of
        // aborting the build.
        int gameVersionCode = 0;
        try {
            gameVersionCode = ctx.getPackageManager().getPackageInfo(pkgNameStr, PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int ver = DeviceInfo.getPluginVersionCode(ctx);
        builder.appendQueryParameter("game_pkg_name",pkgNameStr);
        builder.appendQueryParameter("game_vcode", gameVersionCode + "");

        builder.appendQueryParameter("plugin_vcode", ver + "");
        builder.appendQueryParameter("framework_version", Dorrevik.FRAME_VERSION_NAME);
        // par_sig is computed from only some of the query values; old_di, sig, udid, server_id,
        // emu, language and local are not passed to it.
        String par_sig = DatabaseUtil.buildParamSignature(appVersion, channelId, screenSize, platform, appId, sdkVersion, deviceId, systemInfo, pkgNameStr, gameVersionCode + "", Dorrevik.FRAME_VERSION_NAME, ver + "");
        builder.appendQueryParameter("par_sig", par_sig);
        return builder.toString();
    }
}
