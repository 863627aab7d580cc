/*
 * Declares hooks that follow an Activity's lifecycle and its result, new-intent, configuration and
 * permission events, each taking that Activity as the first argument.
 * IDorrevikSdk.getLifecycleListener returns an implementation, so the host Activity can forward
 * each of these events to it.
 */
package com.dorrevik.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 生命周期监听
 */
public interface LifecycleListener {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

}
