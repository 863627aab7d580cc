/*
 * Plugs RePlugin into the app lifecycle. attachBaseContext lets the platform set the base first,
 * then onAttachBaseContext checks it: if it is null or not the platform's android.app.ContextImpl,
 * it unwraps ContextWrapper layers to the innermost context and writes that into the mBase field
 * by reflection. RePlugin.App.attachBaseContext runs only after this repair. The other callbacks
 * forward onCreate, low-memory, trim-memory and configuration events to RePlugin.App. The helpers
 * are public static and take the Application as an argument, so other Application classes can call
 * them from their own callbacks.
 */
package com.dorrevik;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;

import java.lang.reflect.Field;

public class DorrevikApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onAppCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        onAppLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        onAppTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onAppConfigurationChanged(newConfig);
    }

    /**
     * Example: if the base is a ContextWrapper around a ContextImpl, the class-name check fails,
     * findRootContext returns the inner ContextImpl, and that replaces application.mBase. If
     * unwrapping ends at the application itself, the base is only logged and left alone.
     */
    public static void onAttachBaseContext(Application application, Context realContext) {

        Context appBase = application.getBaseContext();
        boolean invalid = false;
        // getBaseContext is null only when no base was set; realContext is then checked instead.
        if (appBase == null) {
            Log.e("DorrevikApp", "application.baseContext is null !");
            invalid = true;
            appBase = realContext;
        }

        String contextImplClass = "android.app.ContextImpl";
        if(!contextImplClass.equals(appBase.getClass().getName())) {
            Log.e("DorrevikApp", "application.baseContext is Application!! " + application + " may be a fake proxyApplication!");
            appBase = findRootContext(appBase);
            invalid = true;
        }

        if(invalid) {
            if(application == appBase) {
                Log.wtf("DorrevikApp", "R U Kidding Me! application == appBase! " + application);
            } else {
                Log.e("DorrevikApp", "set real contextImpl " + appBase + " to " +  application + ".mBase");
                setBaseContext(application, appBase);
            }
        }

        RePluginConfig c = new RePluginConfig();
        c.setMoveFileWhenInstalling(false);
        // 使用ClassLoader的findClass()及loadClass()仍然找不到类时，使用宿主的类进行加载
        c.setUseHostClassIfNotFound(true);
        // Runs after the base repair, so RePlugin receives the application with its repaired base
        // context.
        RePlugin.App.attachBaseContext(application, c);
    }

    /**
     * Stops at the first non-wrapper, at a wrapper with a null base, or at a wrapper whose base is
     * itself, which would otherwise loop forever.
     */
    private static Context findRootContext(Context contextImpl) {
        while (true) {
            if(!(contextImpl instanceof ContextWrapper)) {
                return contextImpl;
            }

            Context baseContext = ((ContextWrapper) contextImpl).getBaseContext();
            if(baseContext == null) {
                return contextImpl;
            }

            if(contextImpl == baseContext) {
                Log.wtf("DorrevikApp","getContextImpl endless loop! " + contextImpl + ".baseContext == self");
                return contextImpl;
            }

            contextImpl = baseContext;
        }
    }

    /**
     * A missing field or denied access is only printed, leaving the original base in place.
     */
    private static void setBaseContext(ContextWrapper wrapper, Context base) {
        try {
            Field f = ContextWrapper.class.getDeclaredField("mBase");
            f.setAccessible(true);
            f.set(wrapper, base);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    public static void onAppCreate() {
        RePlugin.App.onCreate();
    }

    public static void onAppLowMemory() {
        RePlugin.App.onLowMemory();
    }

    public static void onAppTrimMemory(int level) {
        RePlugin.App.onTrimMemory(level);
    }

    public static void onAppConfigurationChanged(Configuration newConfig) {
        RePlugin.App.onConfigurationChanged(newConfig);
    }
}
