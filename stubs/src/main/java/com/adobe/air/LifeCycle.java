package com.adobe.air;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Stand-in for the Adobe AIR runtime: what an extension hears of the AIR activity.
 */
public interface LifeCycle {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityStateChanged(AndroidActivityWrapper.ActivityState state);

    void onConfigurationChanged(Configuration configuration);
}
