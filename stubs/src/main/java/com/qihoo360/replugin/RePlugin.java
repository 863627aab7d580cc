package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the RePlugin plugin framework (not served by the registries). It loads no dex:
 * an installed plugin's classes resolve through the host's class loader, which the host allows
 * with setUseHostClassIfNotFound(true). A plugin that was never installed is not found.
 */
public class RePlugin {

    private static Application application;
    private static RePluginConfig config;
    private static final Map<String, File> installed = new HashMap<String, File>();

    /**
     * Installs the plugin archive at path under name, where it lies. Returns false when the
     * framework is not attached or the archive is missing.
     */
    public static synchronized boolean install(String name, String path) {
        File file = new File(path);
        if (application == null || !file.isFile()) {
            return false;
        }
        installed.put(name, file);
        return true;
    }

    public static synchronized void uninstall(String name) {
        installed.remove(name);
    }

    public static synchronized ClassLoader fetchClassLoader(String name) {
        if (!installed.containsKey(name) || !config.useHostClassIfNotFound) {
            return null;
        }
        return application.getClassLoader();
    }

    public static synchronized Context fetchContext(String name) {
        return installed.containsKey(name) ? application : null;
    }

    /**
     * Hooks the host's Application calls.
     */
    public static class App {

        public static void attachBaseContext(Application app, RePluginConfig c) {
            synchronized (RePlugin.class) {
                application = app;
                config = c;
            }
        }

        // This replacement keeps no process, memory or configuration state to update.
        public static void onCreate() {
        }

        public static void onLowMemory() {
        }

        public static void onTrimMemory(int level) {
        }

        public static void onConfigurationChanged(Configuration newConfig) {
        }
    }
}
