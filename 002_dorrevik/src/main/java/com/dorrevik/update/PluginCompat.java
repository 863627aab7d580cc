/*
 * Works in a fixed order: checkCompatibility reads plugin.properties from the archive and compares
 * framework_version with Dorrevik.FRAME_VERSION_CODE; loadSdk then installs the archive through
 * RePlugin, fetches its class loader and instantiates the class named by sdk_class. Every failure
 * reaches the callback as a null sdk plus a text; release uninstalls by the same plugin name.
 */
package com.dorrevik.update;

import android.content.Context;

import com.dorrevik.Dorrevik;
import com.dorrevik.base.IDorrevikSdk;
import com.qihoo360.replugin.RePlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs the downloaded plugin (dorrevik/dorrevik.apk beside the files dir) through RePlugin
 * and creates its IDorrevikSdk. The archive's plugin.properties names the framework it was built
 * for, its version and its IDorrevikSdk class.
 */
public final class PluginCompat {

    /**
     * The same name keys install, fetchClassLoader and uninstall, so all three must agree.
     */
    static final String PLUGIN_NAME = "com.downjoyimpl";

    public enum CompatResult {
        SUCCESS("兼容"),
        MISSING("插件不存在"),
        UNREADABLE("插件无法读取"),
        /**
         * Built once when the enum is initialised; with FRAME_VERSION_CODE "103" the text starts
         * "插件与框架103".
         */
        INCOMPATIBLE("插件与框架" + Dorrevik.FRAME_VERSION_CODE + "不兼容");

        public final String description;

        CompatResult(String description) {
            this.description = description;
        }
    }

    public interface SdkLoadCallback {
        /**
         * @param sdk     the plugin's SDK, null when loading failed
         * @param failMsg why loading failed
         */
        void onSdkLoaded(IDorrevikSdk sdk, String failMsg);
    }

    private PluginCompat() {
    }

    public static void init(Context context) {
        // Creates the dorrevik directory so a download can be written into it; the result of
        // mkdirs is not checked.
        pluginPath(context).getParentFile().mkdirs();
    }

    static File pluginPath(Context context) {
        // Lies beside the files dir, under its parent app data directory.
        return new File(context.getFilesDir().getParentFile(), "dorrevik/dorrevik.apk");
    }

    /**
     * The zip is closed in the finally block even when the entry is missing; the stream is read
     * fully before that close.
     */
    static Properties readManifest(File file) throws IOException {
        ZipFile zip = new ZipFile(file);
        try {
            ZipEntry entry = zip.getEntry("plugin.properties");
            if (entry == null) {
                throw new IOException("plugin.properties missing in " + file);
            }
            Properties manifest = new Properties();
            InputStream in = zip.getInputStream(entry);
            manifest.load(in);
            in.close();
            return manifest;
        } finally {
            zip.close();
        }
    }

    public static CompatResult checkCompatibility(Context context, String path) {
        File file = new File(path);
        // A directory, like an absent path, counts as missing.
        if (!file.isFile()) {
            return CompatResult.MISSING;
        }
        try {
            // An absent key gives null, and equals(null) is false, so the result is INCOMPATIBLE.
            String framework = readManifest(file).getProperty("framework_version");
            return Dorrevik.FRAME_VERSION_CODE.equals(framework) ? CompatResult.SUCCESS : CompatResult.INCOMPATIBLE;
        } catch (IOException e) {
            // A file that is not a zip throws a ZipException, an IOException, and so reads as
            // UNREADABLE.
            return CompatResult.UNREADABLE;
        }
    }

    /**
     * Answers on the calling thread: the plugin's SDK, or null with the reason.
     */
    public static void loadSdk(Context context, SdkLoadCallback callback) {
        File file = pluginPath(context);
        // The manifest is read here and again for sdk_class below, so the archive is opened twice.
        CompatResult result = checkCompatibility(context, file.getAbsolutePath());
        if (result != CompatResult.SUCCESS) {
            callback.onSdkLoaded(null, result.description);
            return;
        }
        IDorrevikSdk sdk;
        try {
            // A failed install leaves the loader null; fetchClassLoader returning null is handled
            // the same way.
            ClassLoader loader = RePlugin.install(PLUGIN_NAME, file.getAbsolutePath())
                    ? RePlugin.fetchClassLoader(PLUGIN_NAME) : null;
            if (loader == null) {
                callback.onSdkLoaded(null, "插件安装失败");
                return;
            }
            // A missing sdk_class, a class without a no-argument constructor or one that is not an
            // IDorrevikSdk all throw and end in the catch below.
            String sdkClass = readManifest(file).getProperty("sdk_class");
            sdk = (IDorrevikSdk) loader.loadClass(sdkClass).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            callback.onSdkLoaded(null, "插件加载失败 " + e);
            return;
        }
        // Outside the try, so an exception thrown by the callback is not reported as a load
        // failure.
        callback.onSdkLoaded(sdk, null);
    }

    public static void release() {
        RePlugin.uninstall(PLUGIN_NAME);
    }
}
